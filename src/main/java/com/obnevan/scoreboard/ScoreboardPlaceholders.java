package com.obnevan.scoreboard;

import com.obnevan.ObneVan;
import com.obnevan.commands.HiddenCommand;
import com.obnevan.config.UHCConfig;
import com.obnevan.game.BorderManager;
import com.obnevan.game.GameState;
import com.obnevan.game.HostManager;
import com.obnevan.game.OpeningScheduler;
import com.obnevan.game.TeamManager;
import com.obnevan.listeners.game.DeathListener;
import com.obnevan.listeners.game.DoNotDisturbListener;
import com.obnevan.stats.PlayerStats;
import com.obnevan.stats.RankingFormula;
import com.obnevan.utils.Language;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Live values for the sidebar lines ({key} tokens, and <rank> / <elo> from the cached stats) and
 * for the per-player MiniPlaceholders tags.
 */
public final class ScoreboardPlaceholders {

    private static final Pattern TOKEN = Pattern.compile("\\{([a-z_]+)}");

    private ScoreboardPlaceholders() {
    }

    /**
     * Tokens with no value here are left as written. Never returns null.
     */
    public static String apply(Player player, String line) {
        if (line == null || line.isEmpty()) {
            return "";
        }

        Matcher matcher = TOKEN.matcher(line);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            String value = resolve(player, matcher.group(1));
            matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? matcher.group() : value));
        }
        matcher.appendTail(result);

        String text = result.toString();
        if (text.contains("<rank>") || text.contains("<elo>")) {
            int elo = stats(player).elo();
            text = text.replace("<rank>", RankingFormula.rank(elo)).replace("<elo>", Integer.toString(elo));
        }
        return text;
    }

    /**
     * An unknown key gives an empty string.
     */
    public static String value(Player player, String key) {
        String value = resolve(player, key);
        return value == null ? "" : value;
    }

    private static String resolve(Player player, String key) {
        GameState state = GameState.getInstance();
        TeamManager teams = TeamManager.getInstance();
        return switch (key) {
            case "opening_status" -> openingStatus();
            case "online_players" -> Integer.toString(Bukkit.getOnlinePlayers().size());
            case "mode" -> teams.getGameModeLabel();
            // GameState holds the host of the game once it starts; before that, the /host choice.
            case "host" -> state.isGameStarted() ? state.getHostName() : HostManager.getInstance().getHostName();
            case "time_status" -> timeStatus();
            case "elapsed_time" -> clock(state.getElapsedSeconds());
            case "next_event" -> nextEventText();
            case "highlight_label" -> highlight().label();
            case "highlight_value" -> highlight().value();
            case "winner" -> winner();
            case "alive" -> Integer.toString(state.getAlivePlayerCount());
            case "match_kills" -> Integer.toString(DeathListener.getMatchKillCount(player.getUniqueId()));
            case "match_assists" -> Integer.toString(DeathListener.getMatchAssistCount(player.getUniqueId()));
            case "team_kills" -> Integer.toString(DeathListener.getTeamKillCount(player));
            case "team" -> teams.getTeamLabel(player);
            case "team_id" -> Integer.toString(teams.getTeamId(player));
            case "team_display" -> teams.getTeamDisplay(player);
            case "team_color" -> teamColor(player);
            case "do_not_disturb_link" -> doNotDisturbLink(player);
            case "do_not_disturb_players" -> DoNotDisturbListener.linkStatus(player)
                    .map(DoNotDisturbListener.LinkStatus::opponents).orElse("-");
            case "do_not_disturb_time" -> DoNotDisturbListener.linkStatus(player)
                    .map(status -> Long.toString(status.secondsLeft())).orElse("0");
            default -> null;
        };
    }

    /**
     * The announced time (e.g. "16h01") until the whitelist opens, then the start countdown.
     */
    private static String openingStatus() {
        OpeningScheduler scheduler = openingScheduler();
        if (scheduler == null) {
            return "Not announced";
        }
        String status = scheduler.statusText();
        return status.startsWith("Opening in") ? scheduler.getOpeningLabel() : status;
    }

    /**
     * The game clock while a game runs; before it, the time left to the automatic start ("-" when
     * none is pending).
     */
    private static String timeStatus() {
        GameState state = GameState.getInstance();
        if (state.isGameEnded()) {
            return "Ended";
        }
        if (state.isGameStarted()) {
            return clock(state.getElapsedSeconds());
        }
        OpeningScheduler scheduler = openingScheduler();
        return scheduler == null ? "-" : scheduler.autoStartStatusText();
    }

    private static String nextEventText() {
        GameState state = GameState.getInstance();
        if (!state.isGameStarted() || state.isGameEnded()) {
            return "-";
        }
        NextEvent next = nextEvent(state.getElapsedSeconds());
        return next == null ? "None" : next.label() + " in " + clock(next.secondsLeft());
    }

    /**
     * The sidebar's highlighted pair: the next event and the time left to it, the winner once the
     * game has ended, or the final border size when nothing is left to come.
     */
    private static Highlight highlight() {
        GameState state = GameState.getInstance();
        if (state.isGameEnded()) {
            return new Highlight("Winner", winner());
        }
        if (!state.isGameStarted()) {
            return new Highlight("Next Event", "-");
        }
        NextEvent next = nextEvent(state.getElapsedSeconds());
        if (next == null) {
            return new Highlight("Border", Integer.toString(BorderManager.getCurrentOverworldSize()));
        }
        return new Highlight(next.label(), clock(next.secondsLeft()));
    }

    /**
     * The soonest of final heal, PvP, the nether opening (when enabled) and the next border step
     * that still lies ahead; null when none does.
     */
    private static NextEvent nextEvent(long elapsed) {
        UHCConfig config = UHCConfig.getInstance();
        List<NextEvent> events = new ArrayList<>();
        events.add(new NextEvent("Final Heal", config.getFinalHealTime() * 60L - elapsed));
        events.add(new NextEvent("PvP", config.getPvpTime() * 60L - elapsed));
        if (config.isNetherEnabled()) {
            events.add(new NextEvent("Nether", config.getNetherOpenTime() * 60L - elapsed));
        }

        // With no smaller step left the border stays as it is, so there is no border event.
        int target = BorderManager.getNextPhaseTargetSize();
        if (target < BorderManager.getCurrentOverworldSize()) {
            String label = BorderManager.hasShrinkStarted(elapsed)
                    ? "Border Phase " + (BorderManager.getCurrentPhase(elapsed) + 1)
                    : "Border Shrink";
            events.add(new NextEvent(label + " (" + target + ")", BorderManager.getSecondsUntilNextPhase(elapsed)));
        }

        return events.stream()
                .filter(event -> event.secondsLeft() > 0L)
                .min(Comparator.comparingLong(NextEvent::secondsLeft))
                .orElse(null);
    }

    private static String winner() {
        List<String> winners = GameState.getInstance().getWinners();
        return winners.isEmpty() ? "-" : String.join(", ", winners);
    }

    private static String teamColor(Player player) {
        TeamManager.GameTeam team = TeamManager.getInstance().getTeamOf(player);
        // Gray, as getTeamDisplay shows a player without a team.
        return team == null ? "#AAAAAA" : team.getHexColor();
    }

    /**
     * A whole sidebar line while the player's side is linked to a fight, otherwise empty, which
     * leaves a blank row.
     */
    private static String doNotDisturbLink(Player player) {
        return DoNotDisturbListener.linkStatus(player)
                .map(status -> Language.raw("scoreboard.do-not-disturb-link",
                        " <bold><gold><reset> <red>Linked <white>> <white>{players} <gray>({seconds}s)",
                        Language.placeholder("players", status.opponents()),
                        Language.placeholder("seconds", status.secondsLeft())))
                .orElse("");
    }

    private static PlayerStats stats(Player player) {
        ObneVan plugin = ObneVan.getInstance();
        String name = HiddenCommand.realName(player);
        if (plugin == null || plugin.getStatsDatabase() == null) {
            return PlayerStats.empty(player.getUniqueId(), name);
        }
        return plugin.getStatsDatabase().getCached(player.getUniqueId(), name);
    }

    private static OpeningScheduler openingScheduler() {
        ObneVan plugin = ObneVan.getInstance();
        return plugin == null ? null : plugin.getOpeningScheduler();
    }

    /**
     * For example, 754 gives "12:34" and 3725 gives "1:02:05".
     */
    private static String clock(long seconds) {
        long hours = seconds / 3600L;
        long minutes = seconds % 3600L / 60L;
        long remainingSeconds = seconds % 60L;
        return hours > 0L
                ? String.format("%d:%02d:%02d", hours, minutes, remainingSeconds)
                : String.format("%02d:%02d", minutes, remainingSeconds);
    }

    private record NextEvent(String label, long secondsLeft) {
    }

    private record Highlight(String label, String value) {
    }
}
