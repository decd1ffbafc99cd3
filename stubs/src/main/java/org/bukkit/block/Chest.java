// Stand-in for Bukkit's Chest: the block that holds a chest's inventory
package org.bukkit.block;

import org.bukkit.inventory.InventoryHolder;

public class Chest implements InventoryHolder {

    private final Block block;

    public Chest(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }
}
