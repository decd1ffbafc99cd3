/*
 * Immutable value for one archived record: a numeric id, a season number, the archived content as
 * one string, and the SQL Timestamp of archiving, all set in the constructor and read through
 * getters.
 */
package com.elredex.memory.model;

import java.sql.Timestamp;

public class Archive {
    private final int id;
    private final int season;
    private final String archiveData;
    private final Timestamp archivedAt;

    public Archive(int id, int season, String archiveData, Timestamp archivedAt) {
        this.id = id;
        this.season = season;
        this.archiveData = archiveData;
        this.archivedAt = archivedAt;
    }

    public int getId() {
        return id;
    }

    public int getSeason() {
        return season;
    }

    public String getArchiveData() {
        return archiveData;
    }

    public Timestamp getArchivedAt() {
        return archivedAt;
    }
}
