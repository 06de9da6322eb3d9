// Stand-in for the Paper 1.21.11 server API (org.bukkit.ChatColor): only the members the plugin and the stand-in call.
package org.bukkit;

public enum ChatColor {
    AQUA,
    BLACK,
    BLUE,
    DARK_AQUA,
    DARK_BLUE,
    DARK_GRAY,
    DARK_GREEN,
    DARK_PURPLE,
    DARK_RED,
    GOLD,
    GRAY,
    GREEN,
    LIGHT_PURPLE,
    RED,
    RESET,
    WHITE,
    YELLOW;
    public java.lang.String toString() {
        throw new UnsupportedOperationException("TODO");
    }
}
