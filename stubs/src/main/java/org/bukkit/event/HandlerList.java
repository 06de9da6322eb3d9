// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.HandlerList): only the members the plugin and the stand-in call.
package org.bukkit.event;

public class HandlerList {
    public static void unregisterAll(org.bukkit.event.Listener arg0) {
        throw new UnsupportedOperationException("TODO");
    }
}
