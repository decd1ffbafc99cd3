/*
 * Stores season archives as JSON text in the archives table and reads them back by season through
 * the shared Database.
 */
package com.elredex.memory.database;

import com.elredex.memory.model.Archive;

import java.sql.Timestamp;
import java.util.List;

public class ArchiveRepository {

    private final Database database;

    public ArchiveRepository(Database database) {
        this.database = database;
    }

    public int getCurrentSeason() {
        // Gives one more than the highest stored season, so 1 on an empty table and 4 after
        // seasons 1 to 3 were saved.
        return database.count("SELECT COALESCE(MAX(season), 0) + 1 FROM archives");
    }

    public void save(int season, String json) {
        database.update("INSERT INTO archives (season, archive_data, archived_at) VALUES (?, ?, ?)",
            season, json, new Timestamp(System.currentTimeMillis()));
    }

    public List<Archive> findBySeason(int season) {
        return database.query("SELECT * FROM archives WHERE season = ?", row -> new Archive(
            row.getInt("id"),
            row.getInt("season"),
            row.getString("archive_data"),
            new Timestamp(row.getLong("archived_at"))
        ), season);
    }
}
