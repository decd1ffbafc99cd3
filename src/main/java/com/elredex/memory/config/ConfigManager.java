/*
 * Reads the plug-in's settings from the configuration the plug-in held at construction. Legendary
 * item names are parsed once, in the constructor, into a set of materials. Every other getter
 * reads its key again on each call, and a missing numeric key gives 0 unless the configuration's
 * defaults supply one.
 */
package com.elredex.memory.config;

import com.elredex.memory.PlayerMemoryLedgerPlugin;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {

    private final FileConfiguration config;
    /**
     * Filled only by the constructor, and handed out by getLegendaryItems as this same mutable
     * set.
     */
    private final Set<Material> legendaryItems = EnumSet.noneOf(Material.class);

    public ConfigManager(PlayerMemoryLedgerPlugin plugin) {
        this.config = plugin.getConfig();
        for (String name : config.getStringList("legendary-items")) {
            try {
                // Upper-casing lets "elytra" match ELYTRA; an unmatched name makes valueOf throw,
                // and that entry is only logged and skipped.
                legendaryItems.add(Material.valueOf(name.toUpperCase()));
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Unknown legendary item in config.yml: " + name);
            }
        }
    }

    public List<String> getRareStructures() {
        return config.getStringList("rare-structures");
    }

    public Set<Material> getLegendaryItems() {
        return legendaryItems;
    }

    public int getBetrayalWindowMinutes() {
        return config.getInt("windows.betrayal-minutes");
    }

    public int getRevengeWindowMinutes() {
        return config.getInt("windows.revenge-minutes");
    }

    public int getStreakWindowMinutes() {
        return config.getInt("windows.streak-minutes");
    }

    // In hearts; a player has two health points to a heart
    public double getRescueHealthThreshold() {
        return config.getDouble("rescue.health-threshold");
    }

    public int getRescueSurvivalSeconds() {
        return config.getInt("rescue.survival-seconds");
    }

    public int getReputationThreshold(String tag, String key) {
        return config.getInt("reputation-thresholds." + tag + "." + key);
    }
}
