/*
 * Loads and stores each player's reputation as a score plus a comma-joined tag list in the
 * reputations table.
 */
package com.elredex.memory.database;

import com.elredex.memory.model.Reputation;

import java.util.List;
import java.util.UUID;

public class ReputationRepository {

    private final Database database;

    public ReputationRepository(Database database) {
        this.database = database;
    }

    public Reputation findByUuid(UUID uuid) {
        List<Reputation> found = database.query("SELECT * FROM reputations WHERE uuid = ?", row -> {
            Reputation reputation = new Reputation(uuid);
            reputation.setScore(row.getInt("score"));
            // Tags must not contain commas, since save joins on them and this splits on them.
            // Empty pieces are skipped, so a row saved with no tags loads with none.
            for (String tag : row.getString("tags").split(",")) {
                if (!tag.isEmpty()) reputation.addTag(tag);
            }
            return reputation;
        }, uuid);
        // A player with no stored reputation starts at score 0
        return found.isEmpty() ? new Reputation(uuid) : found.get(0);
    }

    public void save(Reputation reputation) {
        // INSERT OR REPLACE overwrites the whole row, score and tags together.
        database.update("INSERT OR REPLACE INTO reputations (uuid, score, tags) VALUES (?, ?, ?)",
            reputation.getPlayerUuid(), reputation.getScore(), String.join(",", reputation.getTags()));
    }

    public void delete(UUID uuid) {
        database.update("DELETE FROM reputations WHERE uuid = ?", uuid);
    }
}
