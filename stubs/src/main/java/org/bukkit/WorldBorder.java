// Stand-in for the Paper 1.21.11 server API (org.bukkit.WorldBorder): only the members the plugin and the stand-in call.
package org.bukkit;

public interface WorldBorder {
    double getSize();
    org.bukkit.Location getCenter();
    void setCenter(double arg0, double arg1);
    void setSize(double arg0);
}
