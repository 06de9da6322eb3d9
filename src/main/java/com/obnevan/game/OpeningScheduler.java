/*
 * Runs a two-stage timed opening. At the next occurrence of a daily clock time it turns the
 * whitelist off and announces it, then ten minutes later it tries to start the game by dispatching
 * the console "start" command. If too few eligible players are online at that moment, the start is
 * pushed back five minutes and retried, repeating until enough players are ready or a game is
 * already under way. Each pending Bukkit task is kept together with its target instant, so
 * statusText can show a countdown and cancel can clear both stages. schedule cancels first, so at
 * most one opening is pending.
 */
package com.obnevan.game;

import com.obnevan.ObneVan;
import com.obnevan.config.UHCConfig;
import com.obnevan.utils.Language;

import java.io.IOException;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitTask;

public class OpeningScheduler {

    /**
     * 600 seconds, i.e. ten minutes between opening the whitelist and the first start attempt.
     */
    private static final int OPENING_TO_START_SECONDS = 600;
    /**
     * 300 seconds, i.e. five minutes added each time too few players are ready.
     */
    private static final int MISSING_PLAYERS_DELAY_SECONDS = 300;

    private final ObneVan plugin;
    private BukkitTask openingTask;
    private BukkitTask autoStartTask;
    /**
     * Non-null only while the matching task is pending; statusText uses these to choose which
     * countdown to show.
     */
    private Instant openingAt;
    private Instant autoStartAt;
    private String openingLabel = "Unknown";

    public OpeningScheduler(ObneVan plugin) {
        this.plugin = plugin;
    }

    public void schedule(LocalTime openingTime, String openingLabel) {
        cancel();
        this.openingLabel = openingLabel;

        // Uses the server's default time zone, so the opening follows local wall-clock time.
        ZonedDateTime now = ZonedDateTime.now(ZoneId.systemDefault());
        ZonedDateTime scheduled = now.withHour(openingTime.getHour())
                .withMinute(openingTime.getMinute())
                .withSecond(0)
                .withNano(0);
        // Within the scheduled minute: open right away instead of waiting a day
        if (scheduled.isBefore(now) && scheduled.plusMinutes(1).isAfter(now)) {
            scheduled = now;
        } else if (scheduled.isBefore(now)) {
            // A time already more than a minute past rolls to tomorrow: asking for 08:00 at 09:15
            // schedules 08:00 the next day.
            scheduled = scheduled.plusDays(1);
        }

        openingAt = scheduled.toInstant();
        // The delay is converted to server ticks, since runTaskLater counts ticks rather than
        // milliseconds.
        openingTask = Bukkit.getScheduler().runTaskLater(plugin, this::openWhitelist, ticksUntil(openingAt));
    }

    public void cancel() {
        if (openingTask != null) {
            openingTask.cancel();
            openingTask = null;
        }
        if (autoStartTask != null) {
            autoStartTask.cancel();
            autoStartTask = null;
        }
        openingAt = null;
        autoStartAt = null;
    }

    public String getOpeningLabel() {
        return openingLabel;
    }

    /**
     * A running game takes precedence over the start countdown, which takes precedence over the
     * opening countdown.
     */
    public String statusText() {
        if (GameState.getInstance().isGameStarted() && !GameState.getInstance().isGameEnded()) {
            return "Game running";
        }
        if (autoStartAt != null) {
            return "Start in " + fmt(secondsUntil(autoStartAt));
        }
        if (openingAt != null) {
            return "Opening in " + fmt(secondsUntil(openingAt));
        }
        return "Not announced";
    }

    public String autoStartStatusText() {
        return autoStartAt == null ? "-" : fmt(secondsUntil(autoStartAt));
    }

    private void openWhitelist() {
        // The task has already fired, so clearing these stops statusText from showing a finished
        // opening countdown.
        openingTask = null;
        openingAt = null;
        disableWhitelist();
        Language.broadcast("announce.opened", "{announce_prefix}<white>Whitelist disabled. Automatic start in {time}.",
                Language.placeholder("time", fmt(OPENING_TO_START_SECONDS)));
        scheduleAutoStart(OPENING_TO_START_SECONDS);
    }

    private void scheduleAutoStart(int delaySeconds) {
        // Cancelling the old task prevents two start attempts from being pending at once.
        if (autoStartTask != null) {
            autoStartTask.cancel();
        }
        autoStartAt = Instant.now().plusSeconds(delaySeconds);
        // 20 ticks per second, so 300 seconds becomes 6000 ticks.
        autoStartTask = Bukkit.getScheduler().runTaskLater(plugin, this::attemptAutoStart, delaySeconds * 20L);
    }

    private void attemptAutoStart() {
        autoStartTask = null;
        GameState state = GameState.getInstance();
        // If a game is already under way, the automatic start is dropped without announcing
        // anything.
        if (state.isRunning() || (state.isGameStarted() && !state.isGameEnded())) {
            autoStartAt = null;
            return;
        }

        int required = UHCConfig.getInstance().getRequiredPlayers();
        int online = HostManager.getInstance().eligibleParticipantCount(Bukkit.getOnlinePlayers());
        // A required count of 0 or less disables the check. With 8 required and 5 eligible, the
        // start is delayed and attempted again in five minutes.
        if (required > 0 && online < required) {
            Language.broadcast("announce.delay",
                    "{announce_prefix}<red>Only {players}/{required} players are ready. Start delayed by {delay}.",
                    Language.placeholder("players", online),
                    Language.placeholder("required", required),
                    Language.placeholder("delay", fmt(MISSING_PLAYERS_DELAY_SECONDS)));
            scheduleAutoStart(MISSING_PLAYERS_DELAY_SECONDS);
            return;
        }

        // Cleared before dispatching, so the status no longer shows a start countdown.
        autoStartAt = null;
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "start");
    }

    /**
     * Updates the plugin's config object, the server whitelist and the saved uhc.yml value. A
     * failed save is only logged, so the whitelist stays open for the current run.
     */
    private void disableWhitelist() {
        UHCConfig.getInstance().setWhitelist(false);
        Bukkit.setWhitelist(false);
        Bukkit.setWhitelistEnforced(false);
        if (plugin.getUhcConfig() != null) {
            plugin.getUhcConfig().set("gameplay.whitelist", false);
            try {
                plugin.saveUhcConfig();
            } catch (IOException exception) {
                plugin.getLogger().warning("Could not save uhc.yml after opening whitelist: " + exception.getMessage());
            }
        }
    }

    private long ticksUntil(Instant instant) {
        long millis = Math.max(0L, Duration.between(Instant.now(), instant).toMillis());
        // Rounds up to whole 50 ms ticks: 120 ms becomes (120 + 49) / 50 = 3 ticks. The minimum of
        // 1 tick makes an instant in the past run on the next tick.
        return Math.max(1L, (millis + 49L) / 50L);
    }

    private long secondsUntil(Instant instant) {
        // getSeconds truncates, and a past instant shows 0.
        return Math.max(0L, Duration.between(Instant.now(), instant).getSeconds());
    }

    /**
     * For example, 3725 seconds gives "01h02m05s", and 600 seconds gives "10m00s" because the hour
     * part is dropped when it is zero.
     */
    private String fmt(long seconds) {
        long hours = seconds / 3600L;
        long minutes = seconds % 3600L / 60L;
        long remainingSeconds = seconds % 60L;
        if (hours > 0L) {
            return String.format("%02dh%02dm%02ds",
                    hours,
                    minutes,
                    remainingSeconds);
        }
        return String.format("%02dm%02ds",
                minutes,
                remainingSeconds);
    }
}
