/*
 * Wraps the plug-in's single SQLite connection. The constructor opens the file and creates the
 * four tables if they are missing, and update, query and count run parameterised SQL, turning each
 * SQLException into an IllegalStateException. prepare converts parameters on the way in, so
 * callers pass UUIDs, enums and Timestamps directly, while row mappers convert them back. update
 * and query are synchronized on this object, so statements from different threads take turns on
 * the shared connection.
 */
package com.elredex.memory.database;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Database {

    private final Connection connection;

    /**
     * Called once per result row with the cursor already on that row; a mapper reads columns and
     * must not move the cursor, or query would skip rows.
     */
    public interface RowMapper<T> {
        T map(ResultSet row) throws SQLException;
    }

    public Database(File file) {
        try {
            // SQLite creates a missing file, and IF NOT EXISTS lets an existing database be
            // reopened with its data kept.
            connection = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
            try (Statement statement = connection.createStatement()) {
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS players (uuid TEXT PRIMARY KEY, username TEXT, "
                    + "first_join INTEGER, last_seen INTEGER, reputation_score INTEGER)");
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS memories (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "player_uuid TEXT, type TEXT, timestamp INTEGER, world TEXT, x REAL, y REAL, z REAL, "
                    + "related_player TEXT, item_data TEXT, metadata TEXT)");
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS reputations (uuid TEXT PRIMARY KEY, score INTEGER, tags TEXT)");
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS archives (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "season INTEGER, archive_data TEXT, archived_at INTEGER)");
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Could not open the database " + file, e);
        }
    }

    public synchronized void update(String sql, Object... params) {
        try (PreparedStatement statement = prepare(sql, params)) {
            statement.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized <T> List<T> query(String sql, RowMapper<T> mapper, Object... params) {
        try (PreparedStatement statement = prepare(sql, params); ResultSet rows = statement.executeQuery()) {
            List<T> result = new ArrayList<>();
            while (rows.next()) {
                result.add(mapper.map(rows));
            }
            return result;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads column 1 of the first row. The SQL must yield at least one row, since an empty result
     * makes get(0) throw; the COUNT and MAX queries used here always return exactly one row.
     */
    public int count(String sql, Object... params) {
        return query(sql, row -> row.getInt(1), params).get(0);
    }

    /**
     * After this, every update or query fails with IllegalStateException, because the connection
     * is final and never reopened.
     */
    public void close() {
        try {
            connection.close();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private PreparedStatement prepare(String sql, Object... params) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            // UUIDs and enums are stored by name, timestamps as epoch milliseconds
            Object param = params[i] instanceof Timestamp time ? time.getTime() : params[i];
            // JDBC parameter indexes start at 1, hence i + 1, and a Timestamp has already become a
            // long before the UUID and enum check.
            statement.setObject(i + 1, param instanceof UUID || param instanceof Enum ? param.toString() : param);
        }
        return statement;
    }
}
