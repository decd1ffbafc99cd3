/*
 * Watches container use and records a THEFT_SUSPECTED memory when a player uses a container inside
 * a protected area. onInventoryOpen stamps the time a player opens a chest there. onPlayerInteract
 * handles a right-click on a container there: it stays silent if that stamp is under 60 seconds
 * old, and otherwise records the memory if the player has none yet and stamps again. Both handlers
 * share recentChestOpens, which is keyed by player UUID and holds System.currentTimeMillis values.
 * Both also depend on isInProtectedArea to decide whether a block counts.
 */
package com.elredex.memory.listeners;

import com.elredex.memory.PlayerMemoryLedgerPlugin;
import com.elredex.memory.model.MemoryType;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Listens for potential theft events (opening chests/containers in protected areas).
 */
public class TheftListener implements Listener {

    private final PlayerMemoryLedgerPlugin plugin;
    private final Map<UUID, Long> recentChestOpens = new HashMap<>();

    public TheftListener(PlayerMemoryLedgerPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryOpen(InventoryOpenEvent event) {
        // Inventory viewers are HumanEntity instances, so non-player viewers are dropped here, and
        // the pattern binds the Player for the stamp below.
        if (!(event.getPlayer() instanceof Player player)) return;
        
        // Check if it's a chest/container
        if (event.getInventory().getHolder() instanceof Chest chest) {
            Block block = chest.getBlock();
            
            // Check if block is in protected area
            if (isInProtectedArea(block, player)) {
                recentChestOpens.put(player.getUniqueId(), System.currentTimeMillis());
            }
        }
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Left-clicks and clicks on air are skipped, since only a right-click on a block can open
        // a container.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        if (event.getClickedBlock() == null) return;

        Player player = event.getPlayer();
        Block block = event.getClickedBlock();

        // Check if it's a container
        if (isContainer(block) && isInProtectedArea(block, player)) {
            Long lastOpen = recentChestOpens.get(player.getUniqueId());
            
            // Example: a stamp at 1,000,000 ms and a click at 1,045,000 ms gives 45,000, which is
            // under 60,000, so nothing is recorded. A click at 1,061,000 ms gives 61,000 and goes
            // on.
            if (lastOpen != null && (System.currentTimeMillis() - lastOpen) < 60000) {
                return; // Ignore if opening multiple chests
            }

            // Check if already recorded
            if (!plugin.getMemoryService().hasMemory(player.getUniqueId(), MemoryType.THEFT_SUSPECTED)) {
                plugin.getMemoryService().recordMemory(
                    player,
                    MemoryType.THEFT_SUSPECTED,
                    null,
                    null,
                    "{\"block\":\"" + block.getType().name() + "\",\"location\":\"" + 
                    block.getWorld().getName() + " " + block.getX() + " " + 
                    block.getY() + " " + block.getZ() + "\"}"
                );
                // Restamping after recording starts a fresh 60-second window in which further
                // container clicks by this player are skipped.
                recentChestOpens.put(player.getUniqueId(), System.currentTimeMillis());
            }
        }
    }

    private boolean isContainer(Block block) {
        return switch (block.getType()) {
            case CHEST, TRAPPED_CHEST, BARREL, SHULKER_BOX, HOPPER, DISPENSER, DROPPER -> true;
            default -> false;
        };
    }

    private boolean isInProtectedArea(Block block, Player player) {
        // No region data is available, so no block counts as protected
        return false;
    }
}
