// Stand-in for Paper: the score of one entry on one objective.
package standin;

import io.papermc.paper.scoreboard.numbers.NumberFormat;

import org.bukkit.scoreboard.Score;

/**
 * Holds only the objective and entry; every read and write goes through the objective's maps.
 */
public final class StandinScore implements Score {
    private final StandinObjective objective;
    private final String entry;

    StandinScore(StandinObjective objective, String entry) {
        this.objective = objective;
        this.entry = entry;
    }

    @Override
    public String getEntry() {
        return entry;
    }

    @Override
    public int getScore() {
        Integer value = objective.value(entry);
        return value == null ? 0 : value;
    }

    @Override
    public void setScore(int score) {
        objective.value(entry, score);
    }

    @Override
    public boolean isScoreSet() {
        return objective.value(entry) != null;
    }

    @Override
    public NumberFormat numberFormat() {
        return objective.format(entry);
    }

    @Override
    public void numberFormat(NumberFormat format) {
        objective.format(entry, format);
    }
}
