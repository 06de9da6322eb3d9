// Stand-in for the Paper 1.21.11 server API (org.bukkit.Nameable): only the members the plugin and the stand-in call.
package org.bukkit;

public interface Nameable {
    java.lang.String getCustomName();
    void setCustomName(java.lang.String arg0);
}
