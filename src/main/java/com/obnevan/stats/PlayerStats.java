package com.obnevan.stats;

import java.util.UUID;

/**
 * One player's stored stats, as cached by StatsDatabase.
 */
public record PlayerStats(UUID uuid, String name, int kills, int deaths, int assists,
                          int wins, int gamesPlayed, int points, int elo) {

    /**
     * A player with no row yet: all counts 0 and the starting elo, as the table's defaults.
     */
    public static PlayerStats empty(UUID uuid, String name) {
        return new PlayerStats(uuid, name, 0, 0, 0, 0, 0, 0, RankingFormula.STARTING_ELO);
    }
}
