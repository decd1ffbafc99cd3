// Stand-in for the Minecraft server that runs the plug-in: online players, a scheduler, a plugin manager,
// and the host's part: loading a plug-in from plugin.yml, players joining, moving and dying, shutting down
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final List<JavaPlugin> plugins = new ArrayList<>();

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Player getPlayer(UUID uuid) {
        return players.get(uuid);
    }

    /**
     * Returns every player ever passed to join, even one later marked offline, whereas Bukkit
     * lists only online players.
     */
    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    /**
     * Loads and enables in one call, unlike Bukkit's PluginManager.loadPlugin, which only loads
     * and leaves enabling to enablePlugin.
     */
    public JavaPlugin loadPlugin(File dataFolder) throws ReflectiveOperationException {
        PluginDescriptionFile description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, dataFolder);
        plugin.onEnable();
        plugins.add(plugin);
        return plugin;
    }

    public void shutdown() {
        plugins.forEach(pluginManager::disablePlugin);
        plugins.clear();
    }

    public void join(Player player) {
        players.put(player.getUniqueId(), player);
        player.setOnline(true);
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    public void move(Player player, Location to) {
        Location from = player.getLocation();
        player.setLocation(to);
        pluginManager.callEvent(new PlayerMoveEvent(player, from, to));
    }

    public void kill(Entity entity, Player killer) {
        entity.setKiller(killer);
        entity.setHealth(0);
        pluginManager.callEvent(entity instanceof Player player ? new PlayerDeathEvent(player) : new EntityDeathEvent(entity));
    }
}
