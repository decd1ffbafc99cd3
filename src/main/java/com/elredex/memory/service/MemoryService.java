/*
 * Builds Memory records from a player's current location and an optional related player, item and
 * metadata, then saves them on Bukkit async tasks and recalculates reputation after each save. It
 * also provides synchronous read helpers over MemoryRepository. Other methods create or refresh a
 * player's stored record on demand and delete all of a player's stored data.
 */
package com.elredex.memory.service;

import com.elredex.memory.PlayerMemoryLedgerPlugin;
import com.elredex.memory.database.MemoryRepository;
import com.elredex.memory.database.PlayerRepository;
import com.elredex.memory.model.Memory;
import com.elredex.memory.model.MemoryType;
import com.elredex.memory.model.PlayerData;

import java.sql.Timestamp;
import java.time.Instant;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class MemoryService {

    private final PlayerMemoryLedgerPlugin plugin;
    private final MemoryRepository memoryRepository;
    private final PlayerRepository playerRepository;

    public MemoryService(PlayerMemoryLedgerPlugin plugin,
                         MemoryRepository memoryRepository,
                         PlayerRepository playerRepository) {
        this.plugin = plugin;
        this.memoryRepository = memoryRepository;
        this.playerRepository = playerRepository;
    }

    /**
     * The shorter overloads pass null for every field they leave out.
     */
    public void recordMemory(Player player, MemoryType type) {
        recordMemory(player, type, null, null, null);
    }

    public void recordMemory(Player player, MemoryType type, UUID relatedPlayer) {
        recordMemory(player, type, relatedPlayer, null, null);
    }

    public void recordMemory(Player player, MemoryType type, UUID relatedPlayer, ItemStack item) {
        recordMemory(player, type, relatedPlayer, item, null);
    }

    public void recordMemory(Player player, MemoryType type, UUID relatedPlayer,
                             ItemStack item, String metadata) {
        // Location and timestamp are read on the calling thread, so the memory records where and
        // when the event happened, not when the write runs.
        Location loc = player.getLocation();
        // Item data is the material name, plus ":" and the display name when one is set (for
        // example "DIAMOND_SWORD:Blade"); it is null when no item is given.
        String itemData = item != null ? item.getType().name() +
            (item.hasItemMeta() && item.getItemMeta().hasDisplayName() ?
                ":" + item.getItemMeta().getDisplayName() : "") : null;

        Memory memory = new Memory(
            0,
            player.getUniqueId(),
            type,
            Timestamp.from(Instant.now()),
            loc.getWorld().getName(),
            loc.getX(), loc.getY(), loc.getZ(),
            relatedPlayer,
            itemData,
            metadata
        );

        // Reputation is recalculated after the save in the same task, so the new memory is
        // included in the counts.
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            memoryRepository.save(memory);
            plugin.getReputationService().recalculateReputation(player.getUniqueId());
        });
    }

    /**
     * True once at least one memory of this type exists.
     */
    public boolean hasMemory(UUID playerUuid, MemoryType type) {
        return memoryRepository.countByType(playerUuid, type) > 0;
    }

    public List<Memory> getMemories(UUID playerUuid) {
        return memoryRepository.findByPlayer(playerUuid);
    }

    public List<Memory> getMemoriesByCategory(UUID playerUuid, String category) {
        return memoryRepository.findByPlayerAndCategory(playerUuid, category);
    }

    public List<Memory> getRecentMemories(UUID playerUuid, MemoryType type, int minutesBack) {
        return memoryRepository.findRecentByType(playerUuid, type, minutesBack);
    }

    public int getMemoryCount(UUID playerUuid) {
        return memoryRepository.countByPlayer(playerUuid);
    }

    public int getMemoryCountByType(UUID playerUuid, MemoryType type) {
        return memoryRepository.countByType(playerUuid, type);
    }

    public void ensurePlayerData(Player player) {
        // This lookup runs on the caller's thread; only the saves are deferred.
        PlayerData existing = playerRepository.findByUuid(player.getUniqueId());
        // A first-seen player gets first-join and last-seen times of now, a score of 0, and then a
        // FIRST_JOIN memory.
        if (existing == null) {
            PlayerData data = new PlayerData(
                player.getUniqueId(),
                player.getName(),
                Timestamp.from(Instant.now()),
                Timestamp.from(Instant.now()),
                0
            );
            plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
                playerRepository.save(data);
            });
            // recordMemory schedules its own async write, separate from the player save above.
            recordMemory(player, MemoryType.FIRST_JOIN);
        } else {
            // A known player gets their current name and a fresh last-seen time.
            existing.setUsername(player.getName());
            existing.setLastSeen(Timestamp.from(Instant.now()));
            plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
                playerRepository.save(existing);
            });
        }
    }

    public void deletePlayerData(UUID playerUuid) {
        // Memories, then the player record, then the reputation are deleted in that order within
        // one async task.
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            memoryRepository.deleteByPlayer(playerUuid);
            playerRepository.delete(playerUuid);
            plugin.getReputationRepository().delete(playerUuid);
        });
    }
}
