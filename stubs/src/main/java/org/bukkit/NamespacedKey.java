// Stand-in for the Paper 1.21.11 server API (org.bukkit.NamespacedKey): only the members the plugin and the stand-in call.
package org.bukkit;

public final class NamespacedKey {
    public NamespacedKey(org.bukkit.plugin.Plugin arg0, java.lang.String arg1) {
        throw new UnsupportedOperationException("TODO");
    }
}
