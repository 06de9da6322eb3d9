// Stand-in for the Paper 1.21.11 server API (org.bukkit.GameMode): only the members the plugin and the stand-in call.
package org.bukkit;

public enum GameMode {
    CREATIVE,
    SURVIVAL,
    ADVENTURE,
    SPECTATOR;
}
