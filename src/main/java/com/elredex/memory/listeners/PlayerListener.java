/*
 * Each handler fetches MemoryService or InferenceEngine from the plugin at event time. Every
 * player death records a memory for the victim; only a death caused by another player also records
 * the killer's side and reaches the inference engine, victim first. A non-player death counts only
 * when a player killed it: three boss types become memories, and each such kill goes to the rescue
 * check.
 */
package com.elredex.memory.listeners;

import com.elredex.memory.PlayerMemoryLedgerPlugin;
import com.elredex.memory.model.MemoryType;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Feeds joins and deaths to the memory service and the inference engine.
 */
public class PlayerListener implements Listener {

    private final PlayerMemoryLedgerPlugin plugin;

    public PlayerListener(PlayerMemoryLedgerPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        plugin.getMemoryService().ensurePlayerData(event.getPlayer());
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player victim = event.getEntity();
        Player killer = victim.getKiller();
        // killer is null for a death not caused by a player, and the victim's memory then has no
        // related player.
        plugin.getMemoryService().recordMemory(victim, MemoryType.PLAYER_DEATH, killer != null ? killer.getUniqueId() : null);
        if (killer == null) return;

        plugin.getMemoryService().recordMemory(killer, MemoryType.PLAYER_KILL, victim.getUniqueId());
        plugin.getInferenceEngine().recordDeath(victim, killer);
        plugin.getInferenceEngine().recordKill(killer, victim);
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        Player killer = event.getEntity().getKiller();
        if (killer == null) return;

        // Any other entity type maps to null and records no memory, though it still reaches
        // checkMobKillForRescue below.
        MemoryType bossKill = switch (event.getEntity().getType()) {
            case ENDER_DRAGON -> MemoryType.DRAGON_KILL;
            case WITHER -> MemoryType.WITHER_KILL;
            case WARDEN -> MemoryType.WARDEN_KILL;
            default -> null;
        };
        if (bossKill != null) {
            plugin.getMemoryService().recordMemory(killer, bossKill);
        }
        plugin.getInferenceEngine().checkMobKillForRescue(killer, event.getEntity());
    }
}
