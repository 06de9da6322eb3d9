// Stand-in for the Paper 1.21.11 server API (org.bukkit.scoreboard.Objective): only the members the plugin and the stand-in call.
package org.bukkit.scoreboard;

public interface Objective {
    java.lang.String getName();

    net.kyori.adventure.text.Component displayName();

    void displayName(net.kyori.adventure.text.Component displayName);

    org.bukkit.scoreboard.DisplaySlot getDisplaySlot();

    void setDisplaySlot(org.bukkit.scoreboard.DisplaySlot slot);

    io.papermc.paper.scoreboard.numbers.NumberFormat numberFormat();

    void numberFormat(io.papermc.paper.scoreboard.numbers.NumberFormat format);

    org.bukkit.scoreboard.Score getScore(java.lang.String entry);
}
