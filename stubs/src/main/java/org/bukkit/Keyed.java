// Stand-in for the Paper 1.21.11 server API (org.bukkit.Keyed): only the members the plugin and the stand-in call.
package org.bukkit;

public interface Keyed extends net.kyori.adventure.key.Keyed {
    org.bukkit.NamespacedKey getKey();

    @Override
    default net.kyori.adventure.key.Key key() {
        return getKey();
    }
}
