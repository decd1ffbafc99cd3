// Stand-in for Bukkit's StructureSearchResult
package org.bukkit.util;

import org.bukkit.Location;

public interface StructureSearchResult {

    Location getLocation();
}
