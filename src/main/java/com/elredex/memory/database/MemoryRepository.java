/*
 * Persists player memories and answers what other code asks of them: counts by type or by player,
 * a player's history in time order, a category view, recent events of one type, and whether a
 * structure was found. Each read turns rows back into Memory objects through map.
 */
package com.elredex.memory.database;

import com.elredex.memory.model.Memory;
import com.elredex.memory.model.MemoryType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

public class MemoryRepository {

    private final Database database;

    public MemoryRepository(Database database) {
        this.database = database;
    }

    public void save(Memory memory) {
        // id is left out so that SQLite assigns it, and the Memory's own id is never written.
        database.update("INSERT INTO memories (player_uuid, type, timestamp, world, x, y, z, related_player, item_data, metadata) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
            memory.getPlayerUuid(), memory.getType(), memory.getTimestamp(), memory.getWorld(),
            memory.getX(), memory.getY(), memory.getZ(), memory.getRelatedPlayer(), memory.getItemData(), memory.getMetadata());
    }

    public int countByType(UUID playerUuid, MemoryType type) {
        return database.count("SELECT COUNT(*) FROM memories WHERE player_uuid = ? AND type = ?", playerUuid, type);
    }

    public int countByPlayer(UUID playerUuid) {
        return database.count("SELECT COUNT(*) FROM memories WHERE player_uuid = ?", playerUuid);
    }

    public List<Memory> findByPlayer(UUID playerUuid) {
        // Sorting by id after timestamp keeps memories from the same millisecond in insertion
        // order.
        return database.query("SELECT * FROM memories WHERE player_uuid = ? ORDER BY timestamp, id", this::map, playerUuid);
    }

    public List<Memory> findByPlayerAndCategory(UUID playerUuid, String category) {
        // The filter runs in Java over the whole history, not in SQL. Case is ignored, so "Combat"
        // works, and an unknown category gives an empty list rather than an error.
        Predicate<MemoryType> inCategory = switch (category.toLowerCase()) {
            case "combat" -> MemoryType::isCombat;
            case "social" -> MemoryType::isSocial;
            case "progression" -> MemoryType::isProgression;
            case "special" -> MemoryType::isSpecial;
            case "negative" -> MemoryType::isNegative;
            default -> type -> false;
        };
        return findByPlayer(playerUuid).stream().filter(memory -> inCategory.test(memory.getType())).toList();
    }

    public List<Memory> findRecentByType(UUID playerUuid, MemoryType type, int minutesBack) {
        // With minutesBack 5 the cutoff is now minus 300000 ms, and a row at exactly the cutoff is
        // included.
        return database.query("SELECT * FROM memories WHERE player_uuid = ? AND type = ? AND timestamp >= ? ORDER BY timestamp, id",
            this::map, playerUuid, type, System.currentTimeMillis() - minutesBack * 60 * 1000L);
    }

    public void deleteByPlayer(UUID playerUuid) {
        database.update("DELETE FROM memories WHERE player_uuid = ?", playerUuid);
    }

    public boolean hasDiscoveredStructure(UUID playerUuid, String structure) {
        // WorldListener writes the structure's name as the memory's metadata
        return database.count("SELECT COUNT(*) FROM memories WHERE player_uuid = ? AND type = ? AND metadata = ?",
            playerUuid, MemoryType.DISCOVERED_RARE_STRUCTURE, "{\"structure\":\"" + structure + "\"}") > 0;
    }

    /**
     * related_player may be NULL and becomes a null UUID. player_uuid and type must hold valid
     * names, because UUID.fromString and valueOf throw otherwise.
     */
    private Memory map(ResultSet row) throws SQLException {
        String relatedPlayer = row.getString("related_player");
        return new Memory(
            row.getInt("id"),
            UUID.fromString(row.getString("player_uuid")),
            MemoryType.valueOf(row.getString("type")),
            new Timestamp(row.getLong("timestamp")),
            row.getString("world"),
            row.getDouble("x"), row.getDouble("y"), row.getDouble("z"),
            relatedPlayer != null ? UUID.fromString(relatedPlayer) : null,
            row.getString("item_data"),
            row.getString("metadata")
        );
    }
}
