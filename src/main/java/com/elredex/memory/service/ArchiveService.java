/*
 * Saves a season archive record as pretty-printed JSON and reports how many archive entries exist
 * for a season. Archiving runs on a Bukkit async task, which reads the current season number and
 * saves the record under it. The summary lookup runs on the caller's thread.
 */
package com.elredex.memory.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elredex.memory.PlayerMemoryLedgerPlugin;
import com.elredex.memory.database.ArchiveRepository;
import com.elredex.memory.database.MemoryRepository;
import com.elredex.memory.database.PlayerRepository;
import com.elredex.memory.model.Archive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ArchiveService {

    private final PlayerMemoryLedgerPlugin plugin;
    private final ArchiveRepository archiveRepository;
    private final MemoryRepository memoryRepository;
    private final PlayerRepository playerRepository;
    /**
     * Pretty printing makes the stored JSON indented and spread over several lines.
     */
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    public ArchiveService(PlayerMemoryLedgerPlugin plugin,
                          ArchiveRepository archiveRepository,
                          MemoryRepository memoryRepository,
                          PlayerRepository playerRepository) {
        this.plugin = plugin;
        this.archiveRepository = archiveRepository;
        this.memoryRepository = memoryRepository;
        this.playerRepository = playerRepository;
    }

    public void archiveCurrentSeason() {
        // The method returns before the archive is saved, and the success message is logged from
        // inside the async task.
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            int season = archiveRepository.getCurrentSeason();

            // Only season metadata is stored; player summaries are left empty
            Map<String, Object> archiveData = new LinkedHashMap<>();
            // LinkedHashMap keeps insertion order, so the JSON fields come out as season,
            // archived_at, player_summaries, total_memories.
            archiveData.put("season", season);
            // Epoch milliseconds taken when the task runs, not when the method was called.
            archiveData.put("archived_at", System.currentTimeMillis());
            archiveData.put("player_summaries", new ArrayList<>());
            archiveData.put("total_memories", 0);

            archiveRepository.save(season, gson.toJson(archiveData));
            plugin.getLogger().info("Season " + season + " archived successfully.");
        });
    }

    public String getArchiveSummary(int season) {
        List<Archive> archives = archiveRepository.findBySeason(season);
        // No rows for the season gives this message. Otherwise the reply counts Archive rows, so
        // two rows gives "Season 3 archive contains 2 entries."
        if (archives.isEmpty()) {
            return "No archive found for season " + season;
        }
        return "Season " + season + " archive contains " + archives.size() + " entries.";
    }
}
