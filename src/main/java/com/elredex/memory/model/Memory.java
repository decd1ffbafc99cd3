/*
 * Holds one event in a player's history: its type, when and where it happened, an optional second
 * player, and free-text item data and metadata. Its fields are final and set once by the
 * constructor. MemoryRepository writes and reads them one to one with the memories table columns.
 */
package com.elredex.memory.model;

import java.sql.Timestamp;
import java.util.UUID;

public class Memory {

    /**
     * Database row id, which save never writes, so a Memory built before saving can carry any
     * value here.
     */
    private final int id;
    private final UUID playerUuid;
    private final MemoryType type;
    private final Timestamp timestamp;
    private final String world;
    private final double x;
    private final double y;
    private final double z;
    /**
     * null when no other player took part.
     */
    private final UUID relatedPlayer;
    private final String itemData;
    private final String metadata;

    public Memory(int id, UUID playerUuid, MemoryType type, Timestamp timestamp, String world,
                  double x, double y, double z, UUID relatedPlayer, String itemData, String metadata) {
        this.id = id;
        this.playerUuid = playerUuid;
        this.type = type;
        this.timestamp = timestamp;
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.relatedPlayer = relatedPlayer;
        this.itemData = itemData;
        this.metadata = metadata;
    }

    public int getId() {
        return id;
    }

    public UUID getPlayerUuid() {
        return playerUuid;
    }

    public MemoryType getType() {
        return type;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public String getWorld() {
        return world;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public UUID getRelatedPlayer() {
        return relatedPlayer;
    }

    public String getItemData() {
        return itemData;
    }

    public String getMetadata() {
        return metadata;
    }
}
