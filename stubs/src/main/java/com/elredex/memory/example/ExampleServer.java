// Stand-in host: the example start. It does the server's part only: a world with an ancient city, the plug-in
// loaded from its plugin.yml, two players who play a little, a season archived, and every placeholder printed.
package com.elredex.memory.example;

import com.elredex.memory.PlayerMemoryLedgerPlugin;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.generator.structure.Structure;
import org.bukkit.inventory.ItemStack;

public class ExampleServer {

    private static final List<String> PLACEHOLDERS = List.of("reputation", "reputation_label", "tags", "kills", "deaths",
        "boss_kills", "trades", "betrayals", "rescues", "rare_finds", "memories", "age_days");

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        World world = new World(server, "world", World.Environment.NORMAL);
        world.placeStructure(Structure.ANCIENT_CITY, new Location(world, 400, -40, 400));
        File dataFolder = Files.createTempDirectory("PlayerMemoryLedger").toFile();
        PlayerMemoryLedgerPlugin plugin = (PlayerMemoryLedgerPlugin) server.loadPlugin(dataFolder);

        Player alex = new Player("Alex", new Location(world, 0, 64, 0));
        Player sam = new Player("Sam", new Location(world, 5, 64, 0));
        server.join(alex);
        server.join(sam);

        // Alex kills Sam, and Sam takes revenge
        server.kill(sam, alex);
        sam.setHealth(20);
        server.kill(alex, sam);

        // Alex is back at 2 hearts; Sam kills a zombie beside Alex, who lives on past the rescue time
        alex.setHealth(4);
        server.kill(new Monster(EntityType.ZOMBIE, new Location(world, 3, 64, 0)), sam);
        server.getScheduler().advance(plugin.getConfigManager().getRescueSurvivalSeconds() * 20L);

        // Alex walks up to the ancient city carrying an elytra
        alex.getInventory().addItem(new ItemStack(Material.ELYTRA));
        server.move(alex, new Location(world, 390, -40, 390));

        plugin.getArchiveService().archiveCurrentSeason();
        System.out.println(plugin.getArchiveService().getArchiveSummary(1));
        for (Player player : List.of(alex, sam)) {
            System.out.println(player.getName() + ":");
            for (String name : PLACEHOLDERS) {
                String placeholder = "%elredex_" + name + "%";
                System.out.println("  " + placeholder + " = " + PlaceholderAPI.setPlaceholders(player, placeholder));
            }
        }
        server.shutdown();
    }
}
