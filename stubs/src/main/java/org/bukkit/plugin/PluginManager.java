// Stand-in for the Paper 1.21.11 server API (org.bukkit.plugin.PluginManager): only the members the plugin and the stand-in call.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
    boolean isPluginEnabled(String name);

    void callEvent(Event event) throws IllegalStateException;

    void registerEvents(Listener listener, Plugin plugin);
}
