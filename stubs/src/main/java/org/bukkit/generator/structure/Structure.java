// Stand-in for Bukkit's Structure: the rare structures config.yml names
package org.bukkit.generator.structure;

import org.bukkit.NamespacedKey;

public final class Structure {

    /**
     * Only five constants here; Bukkit's Structure declares many more.
     */
    public static final Structure ANCIENT_CITY = new Structure("ancient_city");
    public static final Structure MANSION = new Structure("mansion");
    public static final Structure STRONGHOLD = new Structure("stronghold");
    public static final Structure TRIAL_CHAMBERS = new Structure("trial_chambers");
    public static final Structure END_CITY = new Structure("end_city");

    private final NamespacedKey key;

    private Structure(String key) {
        this.key = NamespacedKey.minecraft(key);
    }

    public NamespacedKey getKey() {
        return key;
    }
}
