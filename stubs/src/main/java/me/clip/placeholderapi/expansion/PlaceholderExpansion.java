// Stand-in for PlaceholderAPI's PlaceholderExpansion: a plug-in's placeholders under one identifier
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }

    /**
     * Always true here; PlaceholderAPI's own register returns false when registration fails.
     */
    public boolean register() {
        PlaceholderAPI.registerExpansion(this);
        return true;
    }
}
