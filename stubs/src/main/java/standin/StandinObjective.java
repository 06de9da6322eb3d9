// Stand-in for Paper: an objective of a stand-in scoreboard and its scores.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

import io.papermc.paper.scoreboard.numbers.NumberFormat;

import net.kyori.adventure.text.Component;

import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;

/**
 * Keeps an objective's scores and per-entry number formats in insertion-ordered maps that
 * StandinScore reads and writes, while the display slot lives on the owning StandinScoreboard;
 * giving an unscored entry a format also sets its score to 0.
 */
public final class StandinObjective implements Objective {
    private final StandinScoreboard board;
    private final String name;
    private Component displayName;
    private NumberFormat numberFormat;
    private final Map<String, Integer> scores = new LinkedHashMap<>();
    private final Map<String, NumberFormat> scoreFormats = new LinkedHashMap<>();

    StandinObjective(StandinScoreboard board, String name, Component displayName) {
        this.board = board;
        this.name = name;
        this.displayName = displayName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Component displayName() {
        return displayName;
    }

    @Override
    public void displayName(Component displayName) {
        this.displayName = displayName == null ? Component.empty() : displayName;
    }

    @Override
    public DisplaySlot getDisplaySlot() {
        return board.slotOf(this);
    }

    @Override
    public void setDisplaySlot(DisplaySlot slot) {
        board.display(this, slot);
    }

    @Override
    public NumberFormat numberFormat() {
        return numberFormat;
    }

    @Override
    public void numberFormat(NumberFormat format) {
        this.numberFormat = format;
    }

    @Override
    public Score getScore(String entry) {
        if (entry == null) {
            throw new IllegalArgumentException("Entry cannot be null");
        }
        return new StandinScore(this, entry);
    }

    /** The set scores, entry to value. */
    public Map<String, Integer> scores() {
        return new LinkedHashMap<>(scores);
    }

    Integer value(String entry) {
        return scores.get(entry);
    }

    void value(String entry, int value) {
        scores.put(entry, value);
    }

    NumberFormat format(String entry) {
        return scoreFormats.get(entry);
    }

    void format(String entry, NumberFormat format) {
        scores.putIfAbsent(entry, 0);
        if (format == null) {
            scoreFormats.remove(entry);
        } else {
            scoreFormats.put(entry, format);
        }
    }

    void reset(String entry) {
        scores.remove(entry);
        scoreFormats.remove(entry);
    }
}
