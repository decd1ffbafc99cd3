/*
 * Resolves PlaceholderAPI placeholders of the form %elredex_<param>% for a player. Reputation
 * values come from the ReputationService, and counts and first-join age come from the plugin's
 * memory and player repositories. Each request does a fresh lookup on the calling thread, and
 * nothing is cached here. Unknown params return null, so PlaceholderAPI leaves that placeholder
 * text unchanged.
 */
package com.elredex.memory.placeholder;

import com.elredex.memory.PlayerMemoryLedgerPlugin;
import com.elredex.memory.model.MemoryType;
import com.elredex.memory.model.PlayerData;
import com.elredex.memory.model.Reputation;
import com.elredex.memory.service.ReputationService;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ElreDexExpansion extends PlaceholderExpansion {

    /**
     * Supplies the version string and, on every request, the reputation service and the
     * repositories.
     */
    private final PlayerMemoryLedgerPlugin plugin;

    public ElreDexExpansion(PlayerMemoryLedgerPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    @NotNull
    public String getIdentifier() {
        // This becomes the placeholder prefix, so params arrive without it: %elredex_kills% is
        // passed in as "kills".
        return "elredex";
    }

    @Override
    @NotNull
    public String getAuthor() {
        return "ElreDex Team";
    }

    @Override
    @NotNull
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        // Returning true keeps this expansion registered when PlaceholderAPI reloads its
        // expansions.
        return true;
    }

    @Override
    @Nullable
    public String onPlaceholderRequest(Player player, @NotNull String params) {
        // A request with no player context resolves to an empty string rather than to null.
        if (player == null) {
            return "";
        }

        ReputationService repService = plugin.getReputationService();

        // Matching is case-insensitive, so "KILLS" and "kills" resolve the same way.
        switch (params.toLowerCase()) {
            case "reputation":
                // rep is declared in this case and reused by the next two, because all switch
                // cases share one scope; removing this case means moving the declaration.
                Reputation rep = repService.getReputation(player.getUniqueId());
                return String.valueOf(rep.getScore());

            case "reputation_label":
                rep = repService.getReputation(player.getUniqueId());
                // Removes anything inside angle brackets, so "<gold>Hero</gold>" becomes "Hero".
                return rep.getReputationLabel().replaceAll("<[^>]*>", "");

            case "tags":
                rep = repService.getReputation(player.getUniqueId());
                // An empty tag list yields an empty string.
                return String.join(", ", rep.getTags());

            case "kills":
                return String.valueOf(plugin.getMemoryRepository().countByType(
                    player.getUniqueId(), MemoryType.PLAYER_KILL));

            case "deaths":
                return String.valueOf(plugin.getMemoryRepository().countByType(
                    player.getUniqueId(), MemoryType.PLAYER_DEATH));

            // Adds the dragon, wither and warden kill counts, so 1 + 0 + 2 gives "3".
            case "boss_kills":
                return String.valueOf(
                    plugin.getMemoryRepository().countByType(player.getUniqueId(), MemoryType.DRAGON_KILL) +
                    plugin.getMemoryRepository().countByType(player.getUniqueId(), MemoryType.WITHER_KILL) +
                    plugin.getMemoryRepository().countByType(player.getUniqueId(), MemoryType.WARDEN_KILL)
                );

            case "trades":
                return String.valueOf(plugin.getMemoryRepository().countByType(
                    player.getUniqueId(), MemoryType.FIRST_TRADE));

            case "betrayals":
                return String.valueOf(plugin.getMemoryRepository().countByType(
                    player.getUniqueId(), MemoryType.BETRAYAL));

            case "rescues":
                return String.valueOf(plugin.getMemoryRepository().countByType(
                    player.getUniqueId(), MemoryType.RESCUED_PLAYER));

            // Reports legendary finds and rare-structure discoveries as one combined number.
            case "rare_finds":
                return String.valueOf(
                    plugin.getMemoryRepository().countByType(player.getUniqueId(), MemoryType.LEGENDARY_FIND) +
                    plugin.getMemoryRepository().countByType(player.getUniqueId(), MemoryType.DISCOVERED_RARE_STRUCTURE)
                );

            case "memories":
                return String.valueOf(plugin.getMemoryRepository().countByPlayer(player.getUniqueId()));

            case "age_days":
                // A player with no stored record reports "0".
                PlayerData data = plugin.getPlayerRepository().findByUuid(player.getUniqueId());
                if (data != null) {
                    long diff = System.currentTimeMillis() - data.getFirstJoin().getTime();
                    // Integer division by 86,400,000 ms rounds down to whole days, so 36 hours
                    // since first join gives "1".
                    return String.valueOf(diff / (1000 * 60 * 60 * 24));
                }
                return "0";

            default:
                return null;
        }
    }
}
