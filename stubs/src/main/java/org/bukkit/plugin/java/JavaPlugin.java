// Stand-in for the Paper 1.21.11 server API (org.bukkit.plugin.java.JavaPlugin): only the members the plugin and the stand-in call.
package org.bukkit.plugin.java;

public abstract class JavaPlugin extends org.bukkit.plugin.PluginBase {
    public final org.bukkit.Server getServer() {
        throw new UnsupportedOperationException("TODO");
    }
    public final org.bukkit.plugin.PluginDescriptionFile getDescription() {
        throw new UnsupportedOperationException("TODO");
    }
    public java.util.logging.Logger getLogger() {
        throw new UnsupportedOperationException("TODO");
    }
    public JavaPlugin() {
        throw new UnsupportedOperationException("TODO");
    }
}
