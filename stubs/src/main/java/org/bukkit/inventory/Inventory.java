// Stand-in for Bukkit's Inventory: its holder and the items the host puts in it
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class Inventory {

    private final InventoryHolder holder;
    private final List<ItemStack> contents = new ArrayList<>();

    public Inventory(InventoryHolder holder) {
        this.holder = holder;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public ItemStack[] getStorageContents() {
        return contents.toArray(new ItemStack[0]);
    }

    public void addItem(ItemStack item) {
        contents.add(item);
    }
}
