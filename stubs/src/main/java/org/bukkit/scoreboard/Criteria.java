// Stand-in for the Paper 1.21.11 server API (org.bukkit.scoreboard.Criteria): only the members the plugin and the stand-in call.
package org.bukkit.scoreboard;

import standin.StandinTypes.CriteriaType;

public interface Criteria {
    org.bukkit.scoreboard.Criteria DUMMY = new CriteriaType("dummy");
}
