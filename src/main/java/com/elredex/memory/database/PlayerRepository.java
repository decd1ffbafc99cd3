/*
 * Reads and writes the players table, one row per UUID holding the name, first join, last seen and
 * a stored reputation score.
 */
package com.elredex.memory.database;

import com.elredex.memory.model.PlayerData;

import java.sql.Timestamp;
import java.util.List;
import java.util.UUID;

public class PlayerRepository {

    private final Database database;

    public PlayerRepository(Database database) {
        this.database = database;
    }

    /**
     * Returns null, not a blank PlayerData, when the UUID has no row.
     */
    public PlayerData findByUuid(UUID uuid) {
        List<PlayerData> found = database.query("SELECT * FROM players WHERE uuid = ?", row -> new PlayerData(
            uuid,
            row.getString("username"),
            new Timestamp(row.getLong("first_join")),
            new Timestamp(row.getLong("last_seen")),
            row.getInt("reputation_score")
        ), uuid);
        return found.isEmpty() ? null : found.get(0);
    }

    public void save(PlayerData data) {
        // For a UUID that already exists only username and last_seen change, so first_join and
        // reputation_score from the passed object count only on the first insert.
        // updateReputationScore is what changes the score later.
        database.update("INSERT INTO players (uuid, username, first_join, last_seen, reputation_score) VALUES (?, ?, ?, ?, ?) "
                + "ON CONFLICT(uuid) DO UPDATE SET username = excluded.username, last_seen = excluded.last_seen",
            data.getUuid(), data.getUsername(), data.getFirstJoin(), data.getLastSeen(), data.getReputationScore());
    }

    public void delete(UUID uuid) {
        database.update("DELETE FROM players WHERE uuid = ?", uuid);
    }

    public void updateReputationScore(UUID uuid, int score) {
        database.update("UPDATE players SET reputation_score = ? WHERE uuid = ?", score, uuid);
    }
}
