/*
 * Works out a player's reputation score and tags from counts of memory types and stores them.
 * recalculateReputation runs on a Bukkit async task. It loads the stored Reputation, replaces its
 * score with a weighted sum of memory counts, rebuilds its tags from thresholds in ConfigManager,
 * saves it and copies the score into the player repository. getReputation only reads the stored
 * record.
 */
package com.elredex.memory.service;

import com.elredex.memory.PlayerMemoryLedgerPlugin;
import com.elredex.memory.config.ConfigManager;
import com.elredex.memory.database.MemoryRepository;
import com.elredex.memory.database.ReputationRepository;
import com.elredex.memory.model.MemoryType;
import com.elredex.memory.model.Reputation;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ReputationService {

    private final PlayerMemoryLedgerPlugin plugin;
    private final ReputationRepository reputationRepository;
    private final MemoryRepository memoryRepository;
    private final ConfigManager configManager;

    public ReputationService(PlayerMemoryLedgerPlugin plugin,
                              ReputationRepository reputationRepository,
                              MemoryRepository memoryRepository,
                              ConfigManager configManager) {
        this.plugin = plugin;
        this.reputationRepository = reputationRepository;
        this.memoryRepository = memoryRepository;
        this.configManager = configManager;
    }

    public void recalculateReputation(UUID playerUuid) {
        // The stored score and tags change after this method has returned.
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            Reputation rep = reputationRepository.findByUuid(playerUuid);
            // Tags are cleared before being re-added, so a tag whose condition no longer holds
            // disappears.
            rep.clearTags();

            // The score is computed before the tags because several tag conditions depend on it.
            int score = calculateBaseScore(playerUuid);
            rep.setScore(score);

            // Determine tags
            List<String> tags = determineTags(playerUuid, score);
            for (String tag : tags) {
                rep.addTag(tag);
            }

            // The reputation is saved first and the player row updated after, so both copies of
            // the score end up equal.
            reputationRepository.save(rep);

            // Also update player data
            plugin.getPlayerRepository().updateReputationScore(playerUuid, score);
        });
    }

    /**
     * Each listed memory type adds its count times a fixed weight. For example, 3 first trades
     * (+6), 1 rescue (+5), 1 betrayal (-15) and 2 player kills (-4) give -8. Unlisted types add
     * nothing.
     */
    private int calculateBaseScore(UUID playerUuid) {
        int score = 0;

        // Positive signals
        score += memoryRepository.countByType(playerUuid, MemoryType.FIRST_TRADE) * 2;
        score += memoryRepository.countByType(playerUuid, MemoryType.ITEM_GIFTED) * 3;
        score += memoryRepository.countByType(playerUuid, MemoryType.RESCUED_PLAYER) * 5;
        score += memoryRepository.countByType(playerUuid, MemoryType.DRAGON_KILL) * 10;
        score += memoryRepository.countByType(playerUuid, MemoryType.WARDEN_KILL) * 15;
        score += memoryRepository.countByType(playerUuid, MemoryType.LEGENDARY_FIND) * 5;
        score += memoryRepository.countByType(playerUuid, MemoryType.DISCOVERED_RARE_STRUCTURE) * 3;
        score += memoryRepository.countByType(playerUuid, MemoryType.WITHER_KILL) * 8;
        score += memoryRepository.countByType(playerUuid, MemoryType.ALLIANCE_FORMED) * 4;

        // Negative signals
        score -= memoryRepository.countByType(playerUuid, MemoryType.BETRAYAL) * 15;
        score -= memoryRepository.countByType(playerUuid, MemoryType.RAID_PARTICIPATION) * 5;
        score -= memoryRepository.countByType(playerUuid, MemoryType.THEFT_SUSPECTED) * 10;
        // Each player kill costs 2, so kills alone bring the score to -50 at 25 kills.
        score -= memoryRepository.countByType(playerUuid, MemoryType.PLAYER_KILL) * 2;

        return score;
    }

    /**
     * Each condition is checked on its own, so a player can hold several tags at once, in the
     * order of these checks. Every check runs its own count query.
     */
    private List<String> determineTags(UUID playerUuid, int score) {
        List<String> tags = new ArrayList<>();

        // Trusted Merchant - many trades
        if (memoryRepository.countByType(playerUuid, MemoryType.FIRST_TRADE)
                >= configManager.getReputationThreshold("trusted_merchant", "trades")) {
            tags.add("Trusted Merchant");
        }

        // Hero - rescued many
        if (memoryRepository.countByType(playerUuid, MemoryType.RESCUED_PLAYER)
                >= configManager.getReputationThreshold("hero", "rescues") && score >= 100) {
            // Hero needs both the configured rescue count and a score of at least 100.
            tags.add("Hero");
        }

        // Explorer - found rare structures
        if (memoryRepository.countByType(playerUuid, MemoryType.DISCOVERED_RARE_STRUCTURE)
                >= configManager.getReputationThreshold("explorer", "rare_structures")) {
            tags.add("Explorer");
        }

        // Dragon Slayer
        if (memoryRepository.countByType(playerUuid, MemoryType.DRAGON_KILL)
                >= configManager.getReputationThreshold("dragon_slayer", "dragon_kills")) {
            tags.add("Dragon Slayer");
        }

        // Loyal Ally - many alliances, no betrayals
        if (memoryRepository.countByType(playerUuid, MemoryType.ALLIANCE_FORMED)
                >= configManager.getReputationThreshold("loyal_ally", "alliances") &&
            memoryRepository.countByType(playerUuid, MemoryType.BETRAYAL) == 0) {
            // The alliance threshold alone is not enough; any recorded betrayal rules this tag
            // out.
            tags.add("Loyal Ally");
        }

        // Protector - many rescues
        if (memoryRepository.countByType(playerUuid, MemoryType.RESCUED_PLAYER)
                >= configManager.getReputationThreshold("protector", "rescue_count")) {
            // Protector reads the same rescue count as Hero, but has its own threshold and no
            // score condition.
            tags.add("Protector");
        }

        // Founder - has a first-join memory and a score above 50
        if (memoryRepository.countByType(playerUuid, MemoryType.FIRST_JOIN) > 0 && score > 50) {
            tags.add("Founder");
        }

        // Betrayer
        if (memoryRepository.countByType(playerUuid, MemoryType.BETRAYAL)
                >= configManager.getReputationThreshold("betrayer", "betrayals")) {
            // Betrayer and Scam Risk both test the betrayal count against separate config keys, so
            // they can apply together or separately.
            tags.add("Betrayer");
        }

        // Raider
        if (memoryRepository.countByType(playerUuid, MemoryType.RAID_PARTICIPATION)
                >= configManager.getReputationThreshold("raider", "raid_participation")) {
            tags.add("Raider");
        }

        // Scam Risk
        if (memoryRepository.countByType(playerUuid, MemoryType.BETRAYAL)
                >= configManager.getReputationThreshold("scam_risk", "betrayals")) {
            tags.add("Scam Risk");
        }

        // Outlaw - very low score or many kills
        if (score <= -50 || memoryRepository.countByType(playerUuid, MemoryType.PLAYER_KILL) >= 20) {
            // These limits are fixed here, not read from config: a score of -50 or lower, or at
            // least 20 player kills, adds Outlaw.
            tags.add("Outlaw");
        }

        // Warmonger - many player kills
        if (memoryRepository.countByType(playerUuid, MemoryType.PLAYER_KILL)
                >= configManager.getReputationThreshold("warmonger", "player_kills")) {
            tags.add("Warmonger");
        }

        // Wanderer - discovered at least one rare structure
        if (memoryRepository.countByType(playerUuid, MemoryType.DISCOVERED_RARE_STRUCTURE) >= 1) {
            // A single rare-structure discovery is enough for Wanderer, with no config threshold.
            tags.add("Wanderer");
        }

        // Collector
        if (memoryRepository.countByType(playerUuid, MemoryType.LEGENDARY_FIND)
                >= configManager.getReputationThreshold("collector", "legendary_finds")) {
            tags.add("Collector");
        }

        return tags;
    }

    /**
     * Reads the stored record on the caller's thread; the placeholder expansion calls this on
     * every reputation request.
     */
    public Reputation getReputation(UUID playerUuid) {
        return reputationRepository.findByUuid(playerUuid);
    }
}
