// Stand-in for the Paper 1.21.11 server API (org.bukkit.Server): only the members the plugin and the stand-in call.
package org.bukkit;

public interface Server {
    org.bukkit.plugin.PluginManager getPluginManager();
    org.bukkit.scheduler.BukkitScheduler getScheduler();
}
