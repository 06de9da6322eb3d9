// Stand-in for the Paper 1.21.11 server API (org.bukkit.plugin.PluginManager): only the members the plugin and the stand-in call.
package org.bukkit.plugin;

public interface PluginManager {
    boolean isPluginEnabled(java.lang.String arg0);
    void registerEvents(org.bukkit.event.Listener arg0, org.bukkit.plugin.Plugin arg1);
}
