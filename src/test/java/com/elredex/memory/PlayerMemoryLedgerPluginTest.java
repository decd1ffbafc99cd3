/*
 * Tests the plug-in end to end on the test server: structure and legendary-item finds made by
 * moving, kept across a restart on the same data folder, filtering by dimension, chest
 * interaction, reputation recalculation seen through placeholders, the memory service's public
 * calls, and season archiving. Each test starts from the fresh plug-in and data folder made by the
 * base class.
 */
package com.elredex.memory;

import com.elredex.memory.model.Memory;
import com.elredex.memory.model.MemoryType;
import com.elredex.memory.service.ArchiveService;
import com.elredex.memory.service.MemoryService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.generator.structure.Structure;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class PlayerMemoryLedgerPluginTest extends PluginTestBase {

    @Test
    void walkingUpToAnAncientCityWithAnElytraRemembersEachFindOnce() throws Exception {
        // Alex's first stop at (290, -40, 290) is about 14.1 blocks from each structure; the later
        // stop at (295, -40, 295) is about 7.1 from the city and 15.8 from the mansion.
        world.placeStructure(Structure.ANCIENT_CITY, new Location(world, 300, -40, 300));
        world.placeStructure(Structure.MANSION, new Location(world, 300, -40, 280));
        // A player far from any city does not hide it from the others
        server.move(join("Sam", 2000, 2000), new Location(world, 2010, 64, 2010));
        Player alex = join("Alex", 0, 0);
        // Added before the move; the finds read later hold ELYTRA once.
        alex.getInventory().addItem(new ItemStack(Material.ELYTRA));
        server.move(alex, new Location(world, 290, -40, 290));
        assertEquals(2, count(alex, MemoryType.DISCOVERED_RARE_STRUCTURE));

        // The same walk after a restart on the same data folder, with a misspelled item in its config, finds nothing new
        server.shutdown();
        Path config = dataFolder.toPath().resolve("config.yml");
        // Adds the unknown name TRIDNET below the TRIDENT entry, so the reload has to get past a
        // bad legendary item; the replace only changes the file if it holds the line "  - TRIDENT"
        // with exactly that indentation.
        Files.writeString(config, Files.readString(config).replace("  - TRIDENT", "  - TRIDENT\n  - TRIDNET"));
        plugin = (PlayerMemoryLedgerPlugin) server.loadPlugin(dataFolder);
        server.move(alex, new Location(world, 295, -40, 295));

        // Still 2: the earlier finds were stored in the data folder and are not recorded again.
        assertEquals(2, count(alex, MemoryType.DISCOVERED_RARE_STRUCTURE));
        List<Memory> finds = plugin.getMemoryService().getRecentMemories(alex.getUniqueId(), MemoryType.LEGENDARY_FIND, 5);
        assertEquals(List.of("ELYTRA"), finds.stream().map(Memory::getItemData).toList());
        // 3 equals the two structure memories plus the one legendary find.
        assertEquals("3", placeholder(alex, "rare_finds"));
    }

    @Test
    void aStructureOfAnotherDimensionIsNotLookedFor() {
        World end = new World(server, "world_the_end", World.Environment.THE_END);
        end.placeStructure(Structure.ANCIENT_CITY, new Location(end, 10, 64, 10));
        Player alex = join("Alex", 0, 0);
        // Alex ends about 7.1 blocks from a city placed in the End, yet nothing is recorded.
        server.move(alex, new Location(end, 5, 64, 5));

        assertEquals(0, count(alex, MemoryType.DISCOVERED_RARE_STRUCTURE));
    }

    @Test
    void rightClickingAChestRecordsNothing() {
        Player alex = join("Alex", 0, 0);
        Block chest = new Block(Material.CHEST, world, 1, 64, 1);
        // Opens the chest's inventory and then right-clicks the chest; together they still leave
        // no suspected theft.
        server.getPluginManager().callEvent(new InventoryOpenEvent(alex, new Inventory(new Chest(chest))));
        server.getPluginManager().callEvent(new PlayerInteractEvent(alex, Action.RIGHT_CLICK_BLOCK, chest));

        assertEquals(0, count(alex, MemoryType.THEFT_SUSPECTED));
    }

    @Test
    void eachMemoryRecalculatesTheReputation() {
        Player alex = join("Alex", 0, 0);
        for (int i = 0; i < 5; i++) {
            plugin.getMemoryService().recordMemory(alex, MemoryType.WARDEN_KILL);
        }
        plugin.getMemoryService().recordMemory(alex, MemoryType.BETRAYAL);

        // Five warden kills at 15, one betrayal at -15
        assertEquals("60", placeholder(alex, "reputation"));
        assertEquals("Trusted", placeholder(alex, "reputation_label"));
        assertEquals("Founder, Betrayer", placeholder(alex, "tags"));
        // 7 is the FIRST_JOIN memory from joining plus the six recorded here.
        assertEquals("7", placeholder(alex, "memories"));
        // The stored score matches the placeholder, so recording a memory also saves the
        // recalculated reputation.
        assertEquals(60, plugin.getPlayerRepository().findByUuid(alex.getUniqueId()).getReputationScore());
        // An unknown name comes back as the raw placeholder text, which setPlaceholders gives when
        // the expansion returns null for it.
        assertEquals("%elredex_unknown%", placeholder(alex, "unknown"));
    }

    @Test
    void otherPluginsRecordQueryAndDeleteThroughTheMemoryService() {
        Player player = join("Alex", 0, 0);
        UUID alex = player.getUniqueId();
        MemoryService memories = plugin.getMemoryService();
        memories.recordMemory(player, MemoryType.ALLIANCE_FORMED);

        // Listed in the order recorded: FIRST_JOIN from the join, then ALLIANCE_FORMED.
        assertEquals(List.of(MemoryType.FIRST_JOIN, MemoryType.ALLIANCE_FORMED),
            memories.getMemories(alex).stream().map(Memory::getType).toList());
        // Only ALLIANCE_FORMED falls in the social category.
        assertEquals(1, memories.getMemoriesByCategory(alex, "social").size());
        assertEquals(1, memories.getRecentMemories(alex, MemoryType.ALLIANCE_FORMED, 5).size());
        assertEquals(2, memories.getMemoryCount(alex));
        assertEquals(4, plugin.getReputationService().getReputation(alex).getScore());

        // Removes the memories and the player record; a reputation asked for afterwards reads 0.
        memories.deletePlayerData(alex);
        assertEquals(0, memories.getMemoryCount(alex));
        assertNull(plugin.getPlayerRepository().findByUuid(alex));
        assertEquals(0, plugin.getReputationService().getReputation(alex).getScore());
    }

    @Test
    void seasonsAreArchivedInTurn() {
        ArchiveService archives = plugin.getArchiveService();
        // Two calls archive seasons 1 and 2, each reported with 1 entry, and season 3 is never
        // made.
        archives.archiveCurrentSeason();
        archives.archiveCurrentSeason();

        assertEquals("Season 1 archive contains 1 entries.", archives.getArchiveSummary(1));
        assertEquals("Season 2 archive contains 1 entries.", archives.getArchiveSummary(2));
        assertEquals("No archive found for season 3", archives.getArchiveSummary(3));
    }
}
