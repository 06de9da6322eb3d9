/*
 * Static Elo helpers: a win delta scaled by how unexpected the win was, and fixed tier names
 * chosen by rating threshold.
 */
package com.obnevan.stats;

public final class RankingFormula {
    public static final int STARTING_ELO = 1000;
    public static final int MAX_ELO_DELTA = 32;

    private RankingFormula() {
    }

    public static int eloDeltaForWin(int winnerElo, int loserElo) {
        double expected = expectedScore(winnerElo, loserElo);
        // An upset earns more: equal ratings give expected 0.5, so round(32 × 0.5) = 16; a winner
        // rated 400 higher has expected about 0.91, giving round(2.9) = 3.
        int delta = (int) Math.round(MAX_ELO_DELTA * (1.0D - expected));
        return clamp(delta, 0, MAX_ELO_DELTA);
    }

    /**
     * Thresholds are checked from the highest down, so 1999 is Diamond and anything under 1200,
     * negatives included, is Copper.
     */
    public static String rank(int elo) {
        if (elo >= 2000) {
            return "Netherite";
        }
        if (elo >= 1800) {
            return "Diamond";
        }
        if (elo >= 1600) {
            return "Emerald";
        }
        if (elo >= 1400) {
            return "Gold";
        }
        if (elo >= 1200) {
            return "Silver";
        }
        return "Copper";
    }

    private static double expectedScore(int playerElo, int opponentElo) {
        return 1.0D / (1.0D + Math.pow(10.0D, (opponentElo - playerElo) / 400.0D));
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
