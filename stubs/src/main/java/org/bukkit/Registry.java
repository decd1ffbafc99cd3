// Stand-in for Bukkit's registries: only the structure registry, which knows the structures the stand-in holds
package org.bukkit;

import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.generator.structure.Structure;

public interface Registry<T> {

    /**
     * Knows only five structures, unlike Bukkit's full registry.
     */
    Registry<Structure> STRUCTURE = Stream.of(Structure.ANCIENT_CITY, Structure.MANSION, Structure.STRONGHOLD,
            Structure.TRIAL_CHAMBERS, Structure.END_CITY)
        .collect(Collectors.toMap(Structure::getKey, Function.identity()))::get;

    T get(NamespacedKey key);
}
