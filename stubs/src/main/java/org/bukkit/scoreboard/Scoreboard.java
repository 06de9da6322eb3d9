// Stand-in for the Paper 1.21.11 server API (org.bukkit.scoreboard.Scoreboard): only the members the plugin and the stand-in call.
package org.bukkit.scoreboard;

public interface Scoreboard {
    java.util.Set<org.bukkit.scoreboard.Team> getTeams();
    org.bukkit.scoreboard.Objective getObjective(java.lang.String arg0);
    org.bukkit.scoreboard.Team getTeam(java.lang.String arg0);
    org.bukkit.scoreboard.Team registerNewTeam(java.lang.String arg0);
    void resetScores(java.lang.String arg0);
    default org.bukkit.scoreboard.Objective registerNewObjective(java.lang.String arg0, org.bukkit.scoreboard.Criteria arg1, net.kyori.adventure.text.Component arg2) throws java.lang.IllegalArgumentException {
        throw new UnsupportedOperationException("TODO");
    }
}
