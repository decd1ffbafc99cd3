/*
 * A player's mutable reputation: an integer score, a tag list, and a label derived from the score.
 */
package com.elredex.memory.model;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Reputation {

    private final UUID playerUuid;
    private int score;
    private final List<String> tags = new ArrayList<>();

    public Reputation(UUID playerUuid) {
        this.playerUuid = playerUuid;
    }

    public UUID getPlayerUuid() {
        return playerUuid;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Returns the live list, so changes the caller makes alter this reputation.
     */
    public List<String> getTags() {
        return tags;
    }

    public void clearTags() {
        tags.clear();
    }

    public void addTag(String tag) {
        tags.add(tag);
    }

    /**
     * Bands: 100 and up Renowned, 50 to 99 Trusted, -19 to 49 Neutral, -49 to -20 Suspicious, -50
     * and below Outlaw.
     */
    public String getReputationLabel() {
        if (score >= 100) return "<gold>Renowned";
        if (score >= 50) return "<green>Trusted";
        if (score > -20) return "<gray>Neutral";
        if (score > -50) return "<red>Suspicious";
        return "<dark_red>Outlaw";
    }
}
