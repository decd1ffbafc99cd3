// Stand-in for Bukkit's EntityType: the kinds the plug-in tells apart
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ZOMBIE, ENDER_DRAGON, WITHER, WARDEN
}
