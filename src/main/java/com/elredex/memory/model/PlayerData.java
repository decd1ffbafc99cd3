/*
 * Holds one row of the players table. Username and last seen can change through setters, while the
 * UUID, first join and stored reputation score are fixed once built.
 */
package com.elredex.memory.model;

import java.sql.Timestamp;
import java.util.UUID;

public class PlayerData {

    private final UUID uuid;
    private String username;
    private final Timestamp firstJoin;
    private Timestamp lastSeen;
    /**
     * Copy of the score as loaded; PlayerRepository.save does not write it back for an existing
     * player.
     */
    private final int reputationScore;

    public PlayerData(UUID uuid, String username, Timestamp firstJoin, Timestamp lastSeen, int reputationScore) {
        this.uuid = uuid;
        this.username = username;
        this.firstJoin = firstJoin;
        this.lastSeen = lastSeen;
        this.reputationScore = reputationScore;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Timestamp getFirstJoin() {
        return firstJoin;
    }

    public Timestamp getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(Timestamp lastSeen) {
        this.lastSeen = lastSeen;
    }

    public int getReputationScore() {
        return reputationScore;
    }
}
