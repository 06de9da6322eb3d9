// Stand-in for the Paper 1.21.11 server API (org.bukkit.scoreboard.ScoreboardManager): only the members the plugin and the stand-in call.
package org.bukkit.scoreboard;

public interface ScoreboardManager {
    org.bukkit.scoreboard.Scoreboard getMainScoreboard();

    org.bukkit.scoreboard.Scoreboard getNewScoreboard();
}
