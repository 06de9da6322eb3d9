// Stand-in for the Paper 1.21.11 server API (org.bukkit.OfflinePlayer): only the members the plugin and the stand-in call.
package org.bukkit;

public interface OfflinePlayer extends org.bukkit.entity.AnimalTamer {
    boolean isOnline();
    java.lang.String getName();
    java.util.UUID getUniqueId();
    org.bukkit.Location getLocation();
}
