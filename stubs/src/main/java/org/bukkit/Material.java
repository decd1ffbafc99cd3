// Stand-in for Bukkit's Material: the containers and legendary items the plug-in names
package org.bukkit;

public enum Material {
    CHEST, TRAPPED_CHEST, BARREL, SHULKER_BOX, HOPPER, DISPENSER, DROPPER,
    ELYTRA, NETHER_STAR, DRAGON_EGG, TOTEM_OF_UNDYING, TRIDENT
}
