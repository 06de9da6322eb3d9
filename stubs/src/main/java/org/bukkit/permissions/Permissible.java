// Stand-in for the Paper 1.21.11 server API (org.bukkit.permissions.Permissible): only the members the plugin and the stand-in call.
package org.bukkit.permissions;

public interface Permissible {
    boolean hasPermission(java.lang.String arg0);
}
