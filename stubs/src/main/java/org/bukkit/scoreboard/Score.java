// Stand-in for the Paper 1.21.11 server API (org.bukkit.scoreboard.Score): only the members the plugin and the stand-in call.
package org.bukkit.scoreboard;

public interface Score {
    java.lang.String getEntry();

    int getScore();

    void setScore(int score);

    boolean isScoreSet();

    io.papermc.paper.scoreboard.numbers.NumberFormat numberFormat();

    void numberFormat(io.papermc.paper.scoreboard.numbers.NumberFormat format);
}
