/*
 * Infers higher-level memories (betrayal, revenge kill, kill streak, rescue) from raw trade, kill,
 * death and mob-kill events and records them through MemoryService. All state is held in memory,
 * in concurrent maps keyed by player UUID. The order of events matters: a recordTrade before a
 * kill lets checkBetrayal match it, and recordDeath sets the death time and killer that a later
 * recordKill needs to see revenge. A rescue is confirmed by a delayed scheduler task, which
 * rewards every rescuer gathered for that victim.
 */
package com.elredex.memory.service;

import com.elredex.memory.PlayerMemoryLedgerPlugin;
import com.elredex.memory.config.ConfigManager;
import com.elredex.memory.model.MemoryType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;

public class InferenceEngine {

    private final PlayerMemoryLedgerPlugin plugin;
    private final MemoryService memoryService;
    private final ConfigManager configManager;

    // Betrayal tracking: recent trades per player, then a kill of the partner shortly after
    private final Map<UUID, List<TradeRecord>> recentTrades = new ConcurrentHashMap<>();
    /**
     * Maps killer UUID to victim UUID to the time of that kill; killing the same victim again
     * overwrites the time.
     */
    private final Map<UUID, Map<UUID, Long>> recentKills = new ConcurrentHashMap<>();

    // Revenge tracking
    private final Map<UUID, Long> lastDeathTime = new ConcurrentHashMap<>();
    /**
     * Maps a victim UUID to whoever last killed them; both recordKill and recordDeath write it.
     */
    private final Map<UUID, UUID> lastKiller = new ConcurrentHashMap<>();

    // Rescue tracking
    private final Map<UUID, RescueContext> rescueContexts = new ConcurrentHashMap<>();

    // Streak tracking
    private final Map<UUID, Integer> killStreaks = new ConcurrentHashMap<>();
    /**
     * Start of each killer's current streak window; together with killStreaks it decides whether a
     * kill continues a streak.
     */
    private final Map<UUID, Long> streakStartTime = new ConcurrentHashMap<>();

    public InferenceEngine(PlayerMemoryLedgerPlugin plugin, MemoryService memoryService, ConfigManager configManager) {
        this.plugin = plugin;
        this.memoryService = memoryService;
        this.configManager = configManager;
    }

    // ---- Trade tracking for betrayal detection ----

    public void recordTrade(Player trader, Player partner) {
        // Only the trader's list gets an entry, so betrayal is detected only when the player
        // passed as trader later kills the partner.
        recentTrades.computeIfAbsent(trader.getUniqueId(), k -> new ArrayList<>())
            .add(new TradeRecord(partner.getUniqueId(), System.currentTimeMillis()));
        // Trades older than the betrayal window are pruned only here, when this player trades
        // again.
        cleanupOldTrades(trader.getUniqueId());
    }

    // ---- Kill tracking for betrayal, revenge, streak detection ----

    public void recordKill(Player killer, Player victim) {
        UUID killerId = killer.getUniqueId();
        UUID victimId = victim.getUniqueId();
        long now = System.currentTimeMillis();

        // Check betrayal: killed a player shortly after trading with them
        checkBetrayal(killer, victim);

        if (lastKiller.containsKey(victimId) && lastKiller.get(victimId).equals(killerId)) {
            // Same player killed victim again
        }

        // Check revenge: killed your last killer within window
        if (lastKiller.containsKey(killerId) && lastKiller.get(killerId).equals(victimId)) {
            // Revenge needs the killer's own last death to have come from this victim, within the
            // window: a 10-minute window allows up to 600,000 ms since that death.
            if (lastDeathTime.containsKey(killerId)) {
                long elapsed = now - lastDeathTime.get(killerId);
                if (elapsed <= configManager.getRevengeWindowMinutes() * 60 * 1000L) {
                    memoryService.recordMemory(killer, MemoryType.REVENGE_KILL, victimId);
                }
            }
        }

        // Update last killer
        lastKiller.put(victimId, killerId);

        // Track recent kills
        recentKills.computeIfAbsent(killerId, k -> new HashMap<>()).put(victimId, now);

        // Streak tracking
        int streak = killStreaks.getOrDefault(killerId, 0) + 1;
        // The count goes up before the window check, so a kill outside the window is treated as
        // the first of a new streak below.
        killStreaks.put(killerId, streak);
        // The start time is set once per player and is replaced only when a kill falls outside the
        // window.
        if (!streakStartTime.containsKey(killerId)) {
            streakStartTime.put(killerId, now);
        }

        long streakWindow = configManager.getStreakWindowMinutes() * 60 * 1000L;
        if (now - streakStartTime.get(killerId) <= streakWindow) {
            // Memories fire only on exactly the 5th and 10th kill. With a 10-minute window, kills
            // at minutes 0, 2, 4, 6 and 8 record STREAK_5 on the fifth kill; an 11th or later kill
            // records nothing.
            if (streak == 5) {
                memoryService.recordMemory(killer, MemoryType.STREAK_5);
            } else if (streak == 10) {
                memoryService.recordMemory(killer, MemoryType.STREAK_10);
            }
        } else {
            // Reset streak
            killStreaks.put(killerId, 1);
            // Resetting to 1 with a new start time makes the current kill the first of a new
            // streak.
            streakStartTime.put(killerId, now);
        }
    }

    /**
     * killer may be null when the death has no player killer; the previous lastKiller entry then
     * stays.
     */
    public void recordDeath(Player victim, Player killer) {
        lastDeathTime.put(victim.getUniqueId(), System.currentTimeMillis());
        if (killer != null) {
            lastKiller.put(victim.getUniqueId(), killer.getUniqueId());
        }
        // Reset streak on death
        killStreaks.put(victim.getUniqueId(), 0);
    }

    // ---- Rescue inference ----

    public void checkRescue(Player potentialRescuer, Player victim) {
        // The threshold is doubled before it is compared with Bukkit health, which counts
        // half-hearts, so a threshold of 3 admits victims at 6 health or less.
        if (victim.getHealth() > configManager.getRescueHealthThreshold() * 2) return;
        if (victim.equals(potentialRescuer)) return;

        UUID victimId = victim.getUniqueId();
        UUID rescuerId = potentialRescuer.getUniqueId();

        // This is read before computeIfAbsent, so only the first rescuer of a victim schedules the
        // confirmation; later rescuers just join the same set.
        boolean pending = rescueContexts.containsKey(victimId);
        RescueContext ctx = rescueContexts.computeIfAbsent(victimId, k -> new RescueContext());
        ctx.addRescuer(rescuerId);
        if (pending) return; // Its confirmation is already scheduled

        // Schedule rescue confirmation check
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            // Runs after the survival seconds times 20 ticks (5 seconds is 100 ticks). It then
            // needs the victim still online with health above zero.
            if (victim.isOnline() && victim.getHealth() > 0) {
                for (UUID rescuer : ctx.getRescuers()) {
                    Player rescuerPlayer = plugin.getServer().getPlayer(rescuer);
                    if (rescuerPlayer != null && rescuerPlayer.isOnline()) {
                        // Each online rescuer gets RESCUED_PLAYER, and the victim gets one
                        // RESCUED_BY per rescuer; offline rescuers are skipped.
                        memoryService.recordMemory(rescuerPlayer, MemoryType.RESCUED_PLAYER, victimId);
                        memoryService.recordMemory(victim, MemoryType.RESCUED_BY, rescuer);
                    }
                }
            }
            // The context is removed whether or not the rescue was confirmed, so the next
            // low-health event opens a fresh context.
            rescueContexts.remove(victimId);
        }, configManager.getRescueSurvivalSeconds() * 20L);
    }

    /**
     * Only kills of Monster entities can count as rescues.
     */
    public void checkMobKillForRescue(Player killer, Entity mob) {
        // Check if killer was near a vulnerable player
        if (!(mob instanceof Monster)) return;
        // Only players in the killer's own world are scanned, so Location.distance never compares
        // locations in different worlds. A player qualifies within 10 blocks and at or below the
        // doubled health threshold.
        for (Player nearby : killer.getWorld().getPlayers()) {
            if (nearby.equals(killer)) continue;
            if (nearby.getLocation().distance(killer.getLocation()) <= 10) {
                if (nearby.getHealth() <= configManager.getRescueHealthThreshold() * 2) {
                    checkRescue(killer, nearby);
                }
            }
        }
    }

    // ---- Internal helpers ----

    private void checkBetrayal(Player killer, Player victim) {
        UUID killerId = killer.getUniqueId();
        UUID victimId = victim.getUniqueId();

        // Only trades recorded with the killer as trader are checked.
        List<TradeRecord> trades = recentTrades.get(killerId);
        if (trades == null || trades.isEmpty()) return;

        long window = configManager.getBetrayalWindowMinutes() * 60 * 1000L;
        long now = System.currentTimeMillis();

        for (TradeRecord trade : trades) {
            if (trade.partner().equals(victimId) && now - trade.time() <= window) {
                memoryService.recordMemory(killer, MemoryType.BETRAYAL, victimId);
                memoryService.recordMemory(victim, MemoryType.BETRAYED_BY, killerId);
                // The killer's whole list is cleared after the first match, so one kill uses up
                // all their recent trades; another betrayal of the same partner needs a new trade.
                recentTrades.get(killerId).clear();
                break;
            }
        }
    }

    private void cleanupOldTrades(UUID playerId) {
        List<TradeRecord> trades = recentTrades.get(playerId);
        if (trades == null) return;
        long window = configManager.getBetrayalWindowMinutes() * 60 * 1000L;
        long now = System.currentTimeMillis();
        // A trade exactly at the window edge is kept: with 5 minutes, a trade 300,000 ms old stays
        // and one a millisecond older is removed.
        trades.removeIf(t -> now - t.time() > window);
    }

    private record TradeRecord(UUID partner, long time) {}

    /**
     * Collects the rescuers for one victim; the set drops duplicates, so repeated help from one
     * player is rewarded once.
     */
    private static class RescueContext {
        private final Set<UUID> rescuers = new HashSet<>();
        public void addRescuer(UUID uuid) { rescuers.add(uuid); }
        public Set<UUID> getRescuers() { return rescuers; }
    }
}
