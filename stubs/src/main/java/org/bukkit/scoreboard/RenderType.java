// Stand-in for the Paper 1.21.11 server API (org.bukkit.scoreboard.RenderType): only the members the plugin and the stand-in call.
package org.bukkit.scoreboard;

public enum RenderType {
    INTEGER,
    HEARTS;
}
