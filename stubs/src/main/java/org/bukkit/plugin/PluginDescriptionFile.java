// Stand-in for the Paper 1.21.11 server API (org.bukkit.plugin.PluginDescriptionFile): only the members the plugin and the stand-in call.
package org.bukkit.plugin;

public final class PluginDescriptionFile {
    public java.lang.String getVersion() {
        throw new UnsupportedOperationException("TODO");
    }
}
