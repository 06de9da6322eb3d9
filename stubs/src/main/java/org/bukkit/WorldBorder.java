// Stand-in for the Paper 1.21.11 server API (org.bukkit.WorldBorder): only the members the plugin and the stand-in call.
package org.bukkit;

public interface WorldBorder {
    double getSize();

    void setSize(double newSize);

    org.bukkit.Location getCenter();

    void setCenter(double x, double z);
}
