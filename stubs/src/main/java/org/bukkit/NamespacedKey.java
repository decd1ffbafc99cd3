// Stand-in for Bukkit's NamespacedKey
package org.bukkit;

public record NamespacedKey(String namespace, String key) {

    /**
     * Bukkit validates the key; this stub accepts any text.
     */
    public static NamespacedKey minecraft(String key) {
        return new NamespacedKey("minecraft", key);
    }
}
