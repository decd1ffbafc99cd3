/*
 * Enumerates the kinds of memory a player can collect. Each carries a display name and a
 * description that start with angle-bracket colour tags such as <red>, plus a one-character icon.
 * Five predicates sort the constants into negative, combat, social, progression and special groups
 * by fixed switch lists. The groups overlap and leave gaps: SOLO_BOSS_KILL answers true to both
 * isCombat and isSpecial, while RESCUED_PLAYER and RESCUED_BY answer false to all five.
 */
package com.elredex.memory.model;

public enum MemoryType {
    /**
     * Arguments are, in order, display name, description and icon. An icon may be shared, as ☠ is
     * by several death and betrayal entries.
     */
    FIRST_JOIN("<green>First Join", "<gray>Joined the server for the first time", "✍"),
    FIRST_DEATH("<red>First Death", "<gray>First time meeting their demise", "☠"),
    PLAYER_DEATH("<red>Death", "<gray>Died", "☠"),
    FIRST_DIAMOND("<aqua>First Diamond", "<gray>Found their first diamond ore", "♦"),
    FIRST_NETHERITE("<dark_gray>First Netherite", "<gray>Upgraded to netherite gear", "⚔"),
    FIRST_NETHER_ENTER("<dark_red>Nether Explorer", "<gray>Entered the Nether for the first time", "♨"),
    FIRST_END_ENTER("<dark_purple>End Explorer", "<gray>Entered the End for the first time", "✴"),
    
    DRAGON_KILL("<dark_purple>Dragon Slayer", "<gray>Defeated the Ender Dragon", "⚔"),
    WITHER_KILL("<gray>Wither Slayer", "<gray>Defeated the Wither", "☠"),
    WARDEN_KILL("<dark_aqua>Warden Slayer", "<gray>Defeated the Warden", "◉"),

    FIRST_TRADE("<green>First Trade", "<gray>Made their first trade with another player", "↔"),
    ITEM_GIFTED("<yellow>Generous", "<gray>Gifted an item to another player", "♥"),
    ITEM_RECEIVED("<yellow>Recipient", "<gray>Received a gift from another player", "♥"),

    PLAYER_MARRIAGE("<light_purple>Married", "<gray>Tied the knot with another player", "♥"),
    FACTION_JOIN("<blue>Faction Join", "<gray>Joined a faction", "⚔"),
    FACTION_LEAVE("<gray>Faction Leave", "<gray>Left a faction", "➡"),
    ALLIANCE_FORMED("<dark_green>Alliance", "<gray>Formed an alliance", "↔"),

    FIRST_PLAYER_KILL("<red>First Kill", "<gray>Killed another player for the first time", "⚔"),
    PLAYER_KILL("<red>Kill", "<gray>Killed another player", "⚔"),
    REVENGE_KILL("<dark_red>Revenge", "<gray>Got sweet revenge", "⚔"),
    DUEL_WIN("<gold>Duel Victor", "<gray>Won a duel", "✦"),

    STREAK_5("<yellow>Killing Spree", "<gray>Achieved a 5-kill streak", "★"),
    STREAK_10("<gold>Unstoppable", "<gray>Achieved a 10-kill streak", "★"),
    BETRAYAL("<dark_red>Betrayal", "<gray>Betrayed a fellow player", "☠"),
    BETRAYED_BY("<red>Betrayed", "<gray>Was betrayed by another player", "☠"),

    RAID_PARTICIPATION("<dark_gray>Raider", "<gray>Participated in a raid", "⚔"),
    RAID_VICTIM("<red>Raid Victim", "<gray>Fell victim to a raid", "☠"),
    /**
     * TheftListener records this with a JSON detail naming the block type and its world and
     * coordinates, and only when hasMemory reports none for the player.
     */
    THEFT_SUSPECTED("<gray>Suspect", "<gray>Suspected of theft", "⚠"),

    /**
     * WorldListener records this with the matching inventory ItemStack instead of a JSON string,
     * once an item's type is in the configured legendary list.
     */
    LEGENDARY_FIND("<gold>Legendary Find", "<gray>Discovered a legendary item", "✦"),
    SOLO_BOSS_KILL("<dark_purple>Solo Champion", "<gray>Defeated a boss alone", "✦"),
    SERVER_EVENT_WIN("<gold>Event Winner", "<gray>Won a server event", "★"),
    /**
     * WorldListener records this with a detail such as {"structure":"MANSION"} once the player
     * stands within 25 blocks of a located structure.
     */
    DISCOVERED_RARE_STRUCTURE("<aqua>Discovery", "<gray>Discovered a rare structure", "✦"),

    RESCUED_PLAYER("<green>Hero", "<gray>Rescued another player", "♥"),
    RESCUED_BY("<green>Rescued", "<gray>Was rescued by another player", "♥");

    private final String displayName;
    private final String description;
    private final String icon;

    MemoryType(String displayName, String description, String icon) {
        this.displayName = displayName;
        this.description = description;
        this.icon = icon;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Raid participation is grouped with being a raid victim, so both sides of a raid count as
     * negative.
     */
    public boolean isNegative() {
        return switch (this) {
            case BETRAYAL, BETRAYED_BY, RAID_PARTICIPATION, RAID_VICTIM, THEFT_SUSPECTED -> true;
            default -> false;
        };
    }

    /**
     * Includes SOLO_BOSS_KILL, which isSpecial also claims, so tallying entries per category
     * counts it twice.
     */
    public boolean isCombat() {
        return switch (this) {
            case DRAGON_KILL, WITHER_KILL, WARDEN_KILL, FIRST_PLAYER_KILL, PLAYER_KILL, REVENGE_KILL, DUEL_WIN, STREAK_5, STREAK_10, SOLO_BOSS_KILL -> true;
            default -> false;
        };
    }

    public boolean isSocial() {
        return switch (this) {
            case FIRST_TRADE, ITEM_GIFTED, ITEM_RECEIVED, PLAYER_MARRIAGE, FACTION_JOIN, FACTION_LEAVE, ALLIANCE_FORMED -> true;
            default -> false;
        };
    }

    /**
     * Both deaths count as progression here, not as negative or combat.
     */
    public boolean isProgression() {
        return switch (this) {
            case FIRST_JOIN, FIRST_DEATH, PLAYER_DEATH, FIRST_DIAMOND, FIRST_NETHERITE, FIRST_NETHER_ENTER, FIRST_END_ENTER -> true;
            default -> false;
        };
    }

    public boolean isSpecial() {
        return switch (this) {
            case LEGENDARY_FIND, SOLO_BOSS_KILL, SERVER_EVENT_WIN, DISCOVERED_RARE_STRUCTURE -> true;
            default -> false;
        };
    }
}
