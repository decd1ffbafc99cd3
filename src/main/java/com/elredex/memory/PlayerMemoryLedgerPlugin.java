/*
 * Builds and holds every part of the plug-in when the server enables it: the default config, one
 * SQLite database file, the repositories that share that Database, the services built on them, and
 * then the three listeners and the ElreDexExpansion. Other classes reach these objects through the
 * getters, which return null until onEnable has run. onDisable only closes the database.
 */
package com.elredex.memory;

import com.elredex.memory.config.ConfigManager;
import com.elredex.memory.database.ArchiveRepository;
import com.elredex.memory.database.Database;
import com.elredex.memory.database.MemoryRepository;
import com.elredex.memory.database.PlayerRepository;
import com.elredex.memory.database.ReputationRepository;
import com.elredex.memory.listeners.PlayerListener;
import com.elredex.memory.listeners.TheftListener;
import com.elredex.memory.listeners.WorldListener;
import com.elredex.memory.placeholder.ElreDexExpansion;
import com.elredex.memory.service.ArchiveService;
import com.elredex.memory.service.InferenceEngine;
import com.elredex.memory.service.MemoryService;
import com.elredex.memory.service.ReputationService;

import java.io.File;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerMemoryLedgerPlugin extends JavaPlugin {

    private Database database;
    private ConfigManager configManager;
    private MemoryRepository memoryRepository;
    private PlayerRepository playerRepository;
    private ReputationRepository reputationRepository;
    private MemoryService memoryService;
    private ReputationService reputationService;
    private InferenceEngine inferenceEngine;
    private ArchiveService archiveService;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        configManager = new ConfigManager(this);

        // saveDefaultConfig has already created the data folder if it was missing, so SQLite can
        // create memories.db inside it. Every repository below shares this one Database.
        database = new Database(new File(getDataFolder(), "memories.db"));
        memoryRepository = new MemoryRepository(database);
        playerRepository = new PlayerRepository(database);
        reputationRepository = new ReputationRepository(database);

        memoryService = new MemoryService(this, memoryRepository, playerRepository);
        reputationService = new ReputationService(this, reputationRepository, memoryRepository, configManager);
        inferenceEngine = new InferenceEngine(this, memoryService, configManager);
        // The ArchiveRepository is created inline, so no getter here exposes it, and archive work
        // goes through ArchiveService.
        archiveService = new ArchiveService(this, new ArchiveRepository(database), memoryRepository, playerRepository);

        // Listeners are registered after all services exist, because handlers such as
        // PlayerListener's look services up through the getters when events arrive.
        PluginManager pluginManager = getServer().getPluginManager();
        pluginManager.registerEvents(new WorldListener(this), this);
        pluginManager.registerEvents(new TheftListener(this), this);
        pluginManager.registerEvents(new PlayerListener(this), this);

        new ElreDexExpansion(this).register();
    }

    @Override
    public void onDisable() {
        // database is still null if onEnable stopped before or while opening it, and this check
        // keeps onDisable from throwing in that case.
        if (database != null) {
            database.close();
        }
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public MemoryRepository getMemoryRepository() {
        return memoryRepository;
    }

    public PlayerRepository getPlayerRepository() {
        return playerRepository;
    }

    public ReputationRepository getReputationRepository() {
        return reputationRepository;
    }

    public MemoryService getMemoryService() {
        return memoryService;
    }

    public ReputationService getReputationService() {
        return reputationService;
    }

    public InferenceEngine getInferenceEngine() {
        return inferenceEngine;
    }

    public ArchiveService getArchiveService() {
        return archiveService;
    }
}
