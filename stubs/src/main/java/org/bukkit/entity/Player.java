// Stand-in for Bukkit's Player: a name, an inventory and whether it is online
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.Inventory;

public class Player extends Entity {

    private final String name;
    /**
     * Holder is null here; in Bukkit a player's inventory holder is the player.
     */
    private final Inventory inventory = new Inventory(null);
    private boolean online;

    public Player(String name, Location location) {
        super(EntityType.PLAYER, location);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
