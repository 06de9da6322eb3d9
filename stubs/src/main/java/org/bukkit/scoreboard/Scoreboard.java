// Stand-in for the Paper 1.21.11 server API (org.bukkit.scoreboard.Scoreboard): only the members the plugin and the stand-in call.
package org.bukkit.scoreboard;

public interface Scoreboard {
    org.bukkit.scoreboard.Objective registerNewObjective(java.lang.String name, org.bukkit.scoreboard.Criteria criteria,
            net.kyori.adventure.text.Component displayName, org.bukkit.scoreboard.RenderType renderType) throws java.lang.IllegalArgumentException;

    default org.bukkit.scoreboard.Objective registerNewObjective(java.lang.String name, org.bukkit.scoreboard.Criteria criteria,
            net.kyori.adventure.text.Component displayName) throws java.lang.IllegalArgumentException {
        return registerNewObjective(name, criteria, displayName, RenderType.INTEGER);
    }

    org.bukkit.scoreboard.Objective getObjective(java.lang.String name);

    org.bukkit.scoreboard.Objective getObjective(org.bukkit.scoreboard.DisplaySlot slot);

    org.bukkit.scoreboard.Team registerNewTeam(java.lang.String name);

    org.bukkit.scoreboard.Team getTeam(java.lang.String name);

    java.util.Set<org.bukkit.scoreboard.Team> getTeams();

    org.bukkit.scoreboard.Team getEntryTeam(java.lang.String entry);

    void resetScores(java.lang.String entry);
}
