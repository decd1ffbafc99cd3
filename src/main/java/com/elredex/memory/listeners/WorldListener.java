package com.elredex.memory.listeners;

import com.elredex.memory.PlayerMemoryLedgerPlugin;
import com.elredex.memory.model.MemoryType;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.generator.structure.Structure;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.StructureSearchResult;

/**
 * Listens for movement to detect rare structure discovery and check for legendary items.
 * Uses caching and rate-limiting.
 */
public class WorldListener implements Listener {

    private final PlayerMemoryLedgerPlugin plugin;
    /**
     * Start time of each player's last check, in epoch ms. It drives the one-minute cooldown.
     */
    private final Map<UUID, Long> lastStructureCheck = new ConcurrentHashMap<>();
    /**
     * Structures each player is known to have found. This is seeded from the repository on a
     * player's first check and kept while the listener lives.
     */
    private final Map<UUID, Set<String>> sessionDiscoveryCache = new ConcurrentHashMap<>();
    /**
     * Keyed "world:structure". Only false is ever stored, and an entry skips that structure in
     * that world from then on.
     */
    private final Map<String, Boolean> structureAvailability = new ConcurrentHashMap<>();

    // Structure availability by dimension (immutable lookup)
    private static final Map<World.Environment, Set<String>> WORLD_STRUCTURES = Map.of(
        World.Environment.NORMAL, Set.of("ANCIENT_CITY", "MANSION", "STRONGHOLD", "TRIAL_CHAMBERS"),
        World.Environment.NETHER, Set.of(),
        World.Environment.THE_END, Set.of("END_CITY")
    );

    public WorldListener(PlayerMemoryLedgerPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        if (event.getTo() == null) return;
        // Only a change of horizontal block counts. Vertical moves and turning in place are
        // ignored, which keeps this per-movement handler cheap.
        if (event.getFrom().getBlockX() == event.getTo().getBlockX() &&
            event.getFrom().getBlockZ() == event.getTo().getBlockZ()) {
            return; // Same block column, skip
        }

        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();

        // Rate-limit structure checks per player
        long now = System.currentTimeMillis();
        // At most one check per player per 60000 ms. The timestamp is stored before the work runs,
        // so a check that finds nothing still starts the cooldown.
        if (lastStructureCheck.containsKey(uuid) && 
            (now - lastStructureCheck.get(uuid)) < 60000) { // 1-minute cooldown per player
            return;
        }

        lastStructureCheck.put(uuid, now);
        // The structure search is deferred to a scheduled task instead of running inside the move
        // event.
        plugin.getServer().getScheduler().runTask(plugin, () -> {
            checkRareStructure(player);
        });

        // The item scan shares the same cooldown and runs immediately.
        checkLegendaryItem(player);
    }

    /**
     * Detects if player discovered a rare structure.
     * Uses session caching and a limited search radius.
     */
    private void checkRareStructure(Player player) {
        Location loc = player.getLocation();
        World world = loc.getWorld();
        if (world == null) return;

        // Get expected structures for this dimension
        Set<String> expectedStructures = WORLD_STRUCTURES.get(world.getEnvironment());
        if (expectedStructures == null || expectedStructures.isEmpty()) {
            return; // Skip non-available dimensions
        }

        UUID uuid = player.getUniqueId();

        // Check session discovery cache (already discovered this session)
        Set<String> sessionCache = sessionDiscoveryCache.computeIfAbsent(uuid, k -> {
            Set<String> fromDb = ConcurrentHashMap.newKeySet();
            // Load from database for first check this session
            for (String rareName : plugin.getConfigManager().getRareStructures()) {
                if (plugin.getMemoryRepository().hasDiscoveredStructure(uuid, rareName)) {
                    fromDb.add(rareName);
                }
            }
            return fromDb;
        });

        // Check only the rare structures AND only those available in this dimension
        for (String structureName : plugin.getConfigManager().getRareStructures()) {
            // The dimension match ignores case, but the session cache uses the name exactly as
            // configured.
            if (!expectedStructures.contains(structureName.toUpperCase()) || 
                sessionCache.contains(structureName)) {
                continue;
            }

            // Check structure availability cache to avoid repeated "not found" attempts
            String cacheKey = world.getName() + ":" + structureName;
            Boolean available = structureAvailability.get(cacheKey);
            if (available != null && !available) {
                continue; // Structure not available
            }

            Structure structure = getStructure(structureName);
            if (structure == null) {
                // An unknown name is marked unavailable, so the registry is not asked again.
                structureAvailability.put(cacheKey, false);
                continue;
            }

            // Search radius of 30 chunks
            Location nearest = null;
            try {
                // The radius is 30 chunks. Passing false means structures that were already
                // explored are still returned.
                StructureSearchResult result = 
                    world.locateNearestStructure(loc, structure, 30, false);
                if (result != null) {
                    nearest = result.getLocation();
                }
            } catch (Exception e) {
                // Any failure disables this structure for this world for the listener's lifetime.
                structureAvailability.put(cacheKey, false); // Mark as unavailable
                continue;
            }

            if (nearest == null) {
                // Nothing is cached here, so this player's next check searches again.
                continue; // None near this player; others may still find one
            }

            double distance = loc.distance(nearest);
            // Straight-line distance to the located position: 20 blocks counts as a discovery, 30
            // does not.
            if (distance < 25) { // Within 25 blocks of structure
                // Cached before recording so later checks skip it. The repository is not written
                // here.
                sessionCache.add(structureName);
                // Record memory on the main thread
                plugin.getServer().getScheduler().runTask(plugin, () -> {
                    plugin.getMemoryService().recordMemory(
                        player,
                        MemoryType.DISCOVERED_RARE_STRUCTURE,
                        null,
                        null,
                        "{\"structure\":\"" + structureName + "\"}"
                    );
                });
            }
        }
    }

    /**
     * Gets a Structure object from the registry by name.
     */
    private Structure getStructure(String name) {
        try {
            // A config name such as "ANCIENT_CITY" becomes the key minecraft:ancient_city. A key
            // that fails validation ends up as null.
            NamespacedKey key = NamespacedKey.minecraft(name.toLowerCase());
            return Registry.STRUCTURE.get(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Checks if player has obtained a legendary item.
     */
    private void checkLegendaryItem(Player player) {
        // Only storage slots are scanned; armour and off-hand are not.
        for (ItemStack item : player.getInventory().getStorageContents()) {
            if (item == null) continue;

            if (plugin.getConfigManager().getLegendaryItems().contains(item.getType())) {
                // Record memory
                if (!plugin.getMemoryService().hasMemory(player.getUniqueId(), MemoryType.LEGENDARY_FIND)) {
                    plugin.getMemoryService().recordMemory(
                        player,
                        MemoryType.LEGENDARY_FIND,
                        null,
                        item
                    );
                }
                // Stops at the first legendary item, whether or not it was recorded.
                break; // Only check once
            }
        }
    }
}
