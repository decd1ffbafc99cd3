/*
 * Gives each test a fresh test server, an overworld and the plug-in loaded from a new temporary
 * data folder, and shuts the server down after the test. It also offers helpers to join a player
 * at height 64, read an elredex placeholder and count a player's memories of one type.
 */
package com.elredex.memory;

import com.elredex.memory.model.MemoryType;

import java.io.File;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

// Loads the plug-in from its plugin.yml into the stand-in server, as a server would
abstract class PluginTestBase {

    /**
     * A new folder for each test, so config.yml and stored data never carry over between tests.
     */
    @TempDir
    File dataFolder;
    final Server server = new Server();
    final World world = new World(server, "world", World.Environment.NORMAL);
    PlayerMemoryLedgerPlugin plugin;

    @BeforeEach
    void loadPlugin() throws Exception {
        plugin = (PlayerMemoryLedgerPlugin) server.loadPlugin(dataFolder);
    }

    @AfterEach
    void shutdown() {
        server.shutdown();
    }

    Player join(String name, double x, double z) {
        Player player = new Player(name, new Location(world, x, 64, z));
        server.join(player);
        return player;
    }

    String placeholder(Player player, String name) {
        return PlaceholderAPI.setPlaceholders(player, "%elredex_" + name + "%");
    }

    int count(Player player, MemoryType type) {
        return plugin.getMemoryService().getMemoryCountByType(player.getUniqueId(), type);
    }
}
