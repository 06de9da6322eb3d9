// Stand-in for the Paper 1.21.11 server API (org.bukkit.scoreboard.Objective): only the members the plugin and the stand-in call.
package org.bukkit.scoreboard;

public interface Objective {
    org.bukkit.scoreboard.Score getScore(java.lang.String arg0);
    void displayName(net.kyori.adventure.text.Component arg0);
    void numberFormat(io.papermc.paper.scoreboard.numbers.NumberFormat arg0);
    void setDisplaySlot(org.bukkit.scoreboard.DisplaySlot arg0);
}
