// Stand-in for Paper: the scoreboard manager (one main scoreboard, new ones on request).
package standin;

import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

public final class StandinScoreboardManager implements ScoreboardManager {
    private final StandinScoreboard main = new StandinScoreboard();

    @Override
    public Scoreboard getMainScoreboard() {
        return main;
    }

    @Override
    public Scoreboard getNewScoreboard() {
        return new StandinScoreboard();
    }
}
