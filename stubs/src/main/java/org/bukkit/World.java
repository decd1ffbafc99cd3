// Stand-in for a Bukkit world: its name, environment and players, and structures the host places in it
package org.bukkit;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.generator.structure.Structure;
import org.bukkit.util.StructureSearchResult;

public class World {

    public enum Environment { NORMAL, NETHER, THE_END }

    private final Server server;
    private final String name;
    private final Environment environment;
    private final List<Map.Entry<Structure, Location>> structures = new ArrayList<>();

    public World(Server server, String name, Environment environment) {
        this.server = server;
        this.name = name;
        this.environment = environment;
    }

    public String getName() {
        return name;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public List<Player> getPlayers() {
        return server.getOnlinePlayers().stream().filter(player -> player.getWorld() == this).toList();
    }

    public void placeStructure(Structure structure, Location location) {
        structures.add(Map.entry(structure, location));
    }

    /**
     * findUnexplored is ignored here, whereas in Bukkit true skips explored structures; only
     * structures added through placeStructure are found.
     */
    public StructureSearchResult locateNearestStructure(Location origin, Structure structure, int radius, boolean findUnexplored) {
        // The radius is in chunks of 16 blocks
        return structures.stream()
            .filter(placed -> placed.getKey() == structure && origin.distance(placed.getValue()) <= radius * 16)
            .map(Map.Entry::getValue)
            .min(Comparator.comparingDouble(origin::distance))
            .map(location -> (StructureSearchResult) () -> location)
            .orElse(null);
    }
}
