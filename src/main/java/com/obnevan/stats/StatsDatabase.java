/*
 * Keeps UHC player statistics in a local cache and, when MySQL is enabled in the config, mirrors
 * changes into a stats table plus a history table that records every applied change so the last
 * game can be undone. Game events (games played, deaths, wins) are applied to playerCache at once
 * on the caller's thread and remembered in the in-memory history. Then, with MySQL on, the same
 * deltas are queued on a single worker thread that upserts rows, increments columns, writes
 * history rows and rebuilds leaderboardCache. Reads come only from the caches, while fetchStats
 * and the admin methods answer through callbacks scheduled on the server's main thread. start
 * reads the config and sets table names, connection settings and leaderboard size, so it comes
 * before the other calls; stop drains the queue.
 */
package com.obnevan.stats;

import com.obnevan.commands.HiddenCommand;
import com.obnevan.config.UHCConfig;
import com.obnevan.game.GameState;
import com.obnevan.utils.Language;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * State is shared between caller threads, the Bukkit async timer and the executor thread. The two
 * maps are concurrent maps, and inMemoryHistory is guarded by synchronizing on the list itself.
 */
public class StatsDatabase {

    /**
     * Stats accepted by isValidColumn while Elo is off. Column names are concatenated into SQL
     * text in loadLeaderboard, increment and setValue, and each of those checks isValidColumn
     * first, so only names from these fixed lists reach the query text.
     */
    private static final List<String> BASE_LEADERBOARD_COLUMNS = List.of(
            "kills",
            "deaths",
            "assists",
            "wins",
            "games_played"
    );
    /**
     * The same list with elo appended. statColumns picks between the two lists on every call, so
     * turning Elo on or off in UHCConfig changes the valid stats immediately.
     */
    private static final List<String> ELO_LEADERBOARD_COLUMNS = List.of(
            "kills",
            "deaths",
            "assists",
            "wins",
            "games_played",
            "elo"
    );

    private final JavaPlugin plugin;
    private final FileConfiguration config;
    /**
     * One worker thread, so queued database tasks run one at a time in submission order. A write
     * queued before a refresh is therefore visible to that refresh.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Current totals per player. Writes update it immediately, and loadPlayer overwrites an entry
     * with the database row when MySQL is on.
     */
    private final Map<UUID, PlayerStats> playerCache = new ConcurrentHashMap<>();
    /**
     * Leaderboards keyed by column name. Each list is replaced whole on refresh, so a reader never
     * sees a half-built list.
     */
    private final Map<String, List<LeaderboardEntry>> leaderboardCache = new ConcurrentHashMap<>();
    /**
     * Game deltas grouped by game id, newest last; only undoLastGame's memory branch consumes it.
     * Every access synchronizes on this list.
     */
    private final LinkedList<GameHistory> inMemoryHistory = new LinkedList<>();

    /**
     * Read from the config in start, and switched to false on the worker thread if MySQL setup
     * fails. Nearly every method branches on it to choose between memory-only and database work.
     */
    private boolean enabled;
    private String jdbcUrl;
    private String username;
    private String password;
    private String table;
    private String historyTable;
    private int leaderboardSize;
    private BukkitTask refreshTask;
    /**
     * Game id stamped on game deltas and history rows. recordGamePlayed replaces it, activeGameId
     * creates one lazily, and clearAll resets it to null.
     */
    private UUID currentGameId;

    public StatsDatabase(JavaPlugin plugin, FileConfiguration config) {
        this.plugin = plugin;
        this.config = config;
    }

    public void start() {
        enabled = config.getBoolean("mysql.enabled", false);
        // Both values are floored: a configured size of 0 becomes 1, and a refresh interval of 5
        // seconds becomes 10.
        leaderboardSize = Math.max(1, config.getInt("leaderboards.size", 10));
        int refreshSeconds = Math.max(10, config.getInt("leaderboards.refresh-seconds", 60));
        // The prefix is stripped to letters, digits and underscores because it is concatenated
        // into every table name. For example, "my-srv_" becomes "mysrv_", giving the tables
        // mysrv_player_stats and mysrv_stats_history.
        String prefix = sanitizeIdentifier(config.getString("mysql.table-prefix", "uhc_"));
        table = prefix + "player_stats";
        historyTable = prefix + "stats_history";

        // Memory mode builds leaderboards from the cache now and schedules no timer. Each later
        // write rebuilds them itself.
        if (!enabled) {
            plugin.getLogger().warning("MySQL stats are disabled in database.yml. Stats will be cached in memory only.");
            refreshLeaderboards();
            return;
        }

        String host = config.getString("mysql.host", "localhost");
        int port = config.getInt("mysql.port", 3306);
        String database = config.getString("mysql.database", "enhanced_uhc");
        boolean useSsl = config.getBoolean("mysql.useSSL", false);
        username = config.getString("mysql.username", "root");
        password = config.getString("mysql.password", "");
        jdbcUrl = "jdbc:mysql://" + host + ":" + port + "/" + database +
                "?useSSL=" + useSsl + "&allowPublicKeyRetrieval=true&characterEncoding=utf8";

        // Schema setup runs on the worker thread, so every database task queued after it,
        // including timer refreshes, waits until the tables exist.
        runAsync(() -> {
            try {
                // Loads the MySQL JDBC driver class. If the class is missing, the exception
                // reaches the catch below and the instance falls back to memory mode.
                Class.forName("com.mysql.cj.jdbc.Driver");
                try (Connection connection = connection();
                     Statement statement = connection.createStatement()) {
                    statement.executeUpdate("""
                            CREATE TABLE IF NOT EXISTS %s (
                              uuid CHAR(36) PRIMARY KEY,
                              name VARCHAR(16) NOT NULL,
                              kills INT NOT NULL DEFAULT 0,
                              deaths INT NOT NULL DEFAULT 0,
                              assists INT NOT NULL DEFAULT 0,
                              wins INT NOT NULL DEFAULT 0,
                              games_played INT NOT NULL DEFAULT 0,
                              points INT NOT NULL DEFAULT 0,
                              elo INT NOT NULL DEFAULT 1000,
                              updated_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP
                            ) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4
                            """.formatted(table));
                    // CREATE TABLE IF NOT EXISTS leaves an existing table as it is, so these calls
                    // add points and elo to a table that lacks them.
                    ensureColumn(connection, table, "points", "INT NOT NULL DEFAULT 0");
                    ensureColumn(connection, table, "elo", "INT NOT NULL DEFAULT 1000");
                    // One row per applied delta. undone marks rows that undoLastGame has already
                    // reversed, and game_id may be null; rows with a null game_id are never picked
                    // for undo.
                    statement.executeUpdate("""
                            CREATE TABLE IF NOT EXISTS %s (
                              id BIGINT AUTO_INCREMENT PRIMARY KEY,
                              game_id CHAR(36) NULL,
                              uuid CHAR(36) NOT NULL,
                              name VARCHAR(16) NOT NULL,
                              stat VARCHAR(32) NOT NULL,
                              amount INT NOT NULL,
                              undone BOOLEAN NOT NULL DEFAULT FALSE,
                              created_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
                              INDEX idx_game_id (game_id),
                              INDEX idx_undone_game (undone, game_id)
                            ) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4
                            """.formatted(historyTable));
                }
                // This call is the public overload; with enabled still true it queues a refresh
                // behind this task instead of running one inline.
                refreshLeaderboards();
                plugin.getLogger().info("MySQL stats connected.");
            } catch (Exception exception) {
                // Any failure, including a missing driver, puts the instance into memory mode.
                // Later writes then touch only the cache.
                enabled = false;
                plugin.getLogger().log(Level.SEVERE, "Could not initialize MySQL stats. Falling back to memory cache.", exception);
            }
        });

        // Bukkit counts in ticks, 20 per second, so a 60-second interval gives a 1200-tick delay
        // and period. The timer only queues work onto the executor. If setup fails, these ticks
        // take the memory branch and rebuild from the cache.
        refreshTask = plugin.getServer().getScheduler().runTaskTimerAsynchronously(
                plugin,
                () -> refreshLeaderboards(),
                refreshSeconds * 20L,
                refreshSeconds * 20L
        );
    }

    /**
     * Cancelling the timer first keeps it from queueing refreshes onto an executor that is
     * shutting down.
     */
    public void stop() {
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        // Tasks already queued, such as the last game's writes, still run; the stop waits for
        // them up to 10 seconds.
        executor.shutdown();
        try {
            executor.awaitTermination(10, TimeUnit.SECONDS);
        } catch (InterruptedException exception) {
            // Restores the interrupt flag so the caller can still see that the wait was cut short.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Never stores the fallback: a player absent from the cache gets a new PlayerStats.empty with
     * fallbackName on each call.
     */
    public PlayerStats getCached(UUID uuid, String fallbackName) {
        return playerCache.getOrDefault(uuid, PlayerStats.empty(uuid, fallbackName));
    }

    /**
     * In memory mode this answers from the cache. With MySQL on, it first reloads the player's row
     * into the cache on the worker thread, and the callback then runs on the main thread.
     */
    public void fetchStats(UUID uuid, String fallbackName, Consumer<PlayerStats> callback) {
        if (!enabled) {
            completeStats(callback, getCached(uuid, fallbackName));
            return;
        }

        runAsync(() -> {
            try (Connection connection = connection()) {
                loadPlayer(connection, uuid, fallbackName);
                completeStats(callback, getCached(uuid, fallbackName));
            } catch (SQLException exception) {
                // A failed query still answers the callback, using whatever the cache held.
                completeStats(callback, getCached(uuid, fallbackName));
            }
        });
    }

    /**
     * Returns an empty list for an unknown column, or for one not refreshed yet, such as right
     * after start with MySQL on before the first refresh finishes.
     */
    public List<LeaderboardEntry> getLeaderboard(String column) {
        if (!isValidColumn(column)) {
            return List.of();
        }
        return leaderboardCache.getOrDefault(column, List.of());
    }

    public List<String> statColumns() {
        return eloEnabled() ? ELO_LEADERBOARD_COLUMNS : BASE_LEADERBOARD_COLUMNS;
    }

    public boolean isValidColumn(String column) {
        return statColumns().contains(column);
    }

    /**
     * Makes sure the player has a cache entry, and with MySQL on, a row under their current name,
     * which puts them on memory leaderboards even with zero stats.
     */
    public void touch(Player player) {
        UUID uuid = player.getUniqueId();
        String name = HiddenCommand.realName(player);
        PlayerStats cached = playerCache.get(uuid);
        // Only seeds a missing entry; existing cached stats, name included, stay until a later
        // write or load replaces them.
        if (cached == null) {
            playerCache.put(uuid, PlayerStats.empty(uuid, name));
        }
        if (!enabled) {
            return;
        }
        runAsync(() -> {
            try (Connection connection = connection()) {
                // Upserting first guarantees the row exists and carries the current name. Reading
                // it back then puts the stored totals into the cache.
                upsertPlayer(connection, uuid, name);
                loadPlayer(connection, uuid, name);
            } catch (SQLException exception) {
                plugin.getLogger().log(Level.WARNING, "Could not touch stats for " + name, exception);
            }
        });
    }

    /**
     * Starts a new game: a fresh id becomes currentGameId, and each listed player gets one
     * games_played. Later deaths and wins are stamped with this same id until the next call.
     */
    public void recordGamePlayed(Collection<? extends Player> players) {
        UUID gameId = UUID.randomUUID();
        currentGameId = gameId;
        List<StatDelta> deltas = players.stream()
                .map(this::target)
                .map(target -> new StatDelta(target.uuid(), target.name(), "games_played", 1))
                .toList();
        // The cache is updated first, on the calling thread, so readers see the change before the
        // queued database write finishes.
        applyCacheDeltas(deltas);
        rememberGame(gameId, deltas);
        if (!enabled) {
            // Memory mode has no timer, so leaderboards are rebuilt here from the cache.
            refreshLeaderboards();
            return;
        }
        runAsync(() -> {
            try (Connection connection = connection()) {
                applyDeltas(connection, gameId, deltas);
                refreshLeaderboards(connection);
            } catch (SQLException exception) {
                plugin.getLogger().log(Level.WARNING, "Could not record games played.", exception);
            }
        });
    }

    /**
     * Builds one death for the victim, one kill plus an optional Elo transfer when there is a
     * killer, and one assist per assistant, all under the active game id. A null killer yields
     * only the death and the assists.
     */
    public void recordDeath(Player victim, Player killer, Collection<Player> assistants) {
        StatTarget victimTarget = target(victim);
        StatTarget killerTarget = killer == null ? null : target(killer);
        List<StatTarget> assistantTargets = assistants.stream()
                .map(this::target)
                .toList();
        UUID gameId = activeGameId();

        List<StatDelta> deltas = new ArrayList<>();
        deltas.add(new StatDelta(victimTarget.uuid(), victimTarget.name(), "deaths", 1));
        if (killerTarget != null) {
            deltas.add(new StatDelta(killerTarget.uuid(), killerTarget.name(), "kills", 1));
            if (eloEnabled()) {
                // Ratings are read from the cache before this death's deltas are applied, so the
                // transfer uses the totals from before the kill.
                int killerElo = playerCache.getOrDefault(killerTarget.uuid(), PlayerStats.empty(killerTarget.uuid(), killerTarget.name())).elo();
                int victimElo = playerCache.getOrDefault(victimTarget.uuid(), PlayerStats.empty(victimTarget.uuid(), victimTarget.name())).elo();
                int eloDelta = RankingFormula.eloDeltaForWin(killerElo, victimElo);
                // The victim loses exactly what the killer gains. For example, if eloDeltaForWin
                // returns 12, the killer gets +12 and the victim gets -12, but a victim at 5 ends
                // at 0 because the cache and the database both clamp at zero.
                addNonZeroDelta(deltas, killerTarget.uuid(), killerTarget.name(), "elo", eloDelta);
                addNonZeroDelta(deltas, victimTarget.uuid(), victimTarget.name(), "elo", -eloDelta);
            }
        }
        // Each element of assistants adds its own delta, so the same player listed twice gets two
        // assists.
        for (StatTarget assistantTarget : assistantTargets) {
            deltas.add(new StatDelta(assistantTarget.uuid(), assistantTarget.name(), "assists", 1));
        }
        applyCacheDeltas(deltas);
        rememberGame(gameId, deltas);
        if (!enabled) {
            refreshLeaderboards();
            return;
        }
        runAsync(() -> {
            try (Connection connection = connection()) {
                applyDeltas(connection, gameId, deltas);
                refreshLeaderboards(connection);
            } catch (SQLException exception) {
                plugin.getLogger().log(Level.WARNING, "Could not record death stats.", exception);
            }
        });
    }

    /**
     * Gives each winner one win under the active game id. It shares the cache-then-queue flow of
     * recordGamePlayed.
     */
    public void recordWin(Collection<Player> winners) {
        UUID gameId = activeGameId();
        List<StatDelta> deltas = winners.stream()
                .map(this::target)
                .map(target -> new StatDelta(target.uuid(), target.name(), "wins", 1))
                .toList();
        applyCacheDeltas(deltas);
        rememberGame(gameId, deltas);
        if (!enabled) {
            refreshLeaderboards();
            return;
        }
        runAsync(() -> {
            try (Connection connection = connection()) {
                applyDeltas(connection, gameId, deltas);
                refreshLeaderboards(connection);
            } catch (SQLException exception) {
                plugin.getLogger().log(Level.WARNING, "Could not record win stats.", exception);
            }
        });
    }

    /**
     * Records one win per winner under the active game id. It follows the same cache, history and
     * queue steps as recordWin.
     */
    public void recordMatchResult(GameState state,
                                  Collection<Player> winners,
                                  Map<UUID, Integer> kills,
                                  Map<UUID, Integer> assists) {
        UUID gameId = activeGameId();
        List<StatDelta> deltas = new ArrayList<>();
        for (Player winner : winners) {
            deltas.add(new StatDelta(winner.getUniqueId(), target(winner).name(), "wins", 1));
        }
        // With no winners, nothing is cached, remembered or queued, and leaderboards are not
        // rebuilt.
        if (deltas.isEmpty()) {
            return;
        }

        applyCacheDeltas(deltas);
        rememberGame(gameId, deltas);
        if (!enabled) {
            refreshLeaderboards();
            return;
        }
        runAsync(() -> {
            try (Connection connection = connection()) {
                applyDeltas(connection, gameId, deltas);
                refreshLeaderboards(connection);
            } catch (SQLException exception) {
                plugin.getLogger().log(Level.WARNING, "Could not record match result stats.", exception);
            }
        });
    }

    /**
     * In memory mode this rebuilds synchronously on the calling thread; with MySQL on it only
     * queues the work.
     */
    public void refreshLeaderboards() {
        if (!enabled) {
            for (String column : statColumns()) {
                leaderboardCache.put(column, inMemoryLeaderboard(column));
            }
            // Drops lists for columns that are no longer valid, such as elo after Elo is turned
            // off.
            leaderboardCache.keySet().removeIf(staleColumn -> !isValidColumn(staleColumn));
            return;
        }
        runAsync(() -> {
            try (Connection connection = connection()) {
                refreshLeaderboards(connection);
            } catch (SQLException exception) {
                plugin.getLogger().log(Level.WARNING, "Could not refresh leaderboards.", exception);
            }
        });
    }

    /**
     * Empties the caches and history first, so readers see cleared stats at once, even while the
     * database delete is still queued.
     */
    public void clearAll(Consumer<OperationResult> callback) {
        playerCache.clear();
        leaderboardCache.clear();
        // With no current id, the next game event gets a fresh one from activeGameId.
        currentGameId = null;
        synchronized (inMemoryHistory) {
            inMemoryHistory.clear();
        }

        if (!enabled) {
            refreshLeaderboards();
            complete(callback, true, Language.raw("stats-admin.database.clear-memory",
                    "All stats were cleared from the memory cache."));
            return;
        }

        runAsync(() -> {
            try (Connection connection = connection();
                 Statement statement = connection.createStatement()) {
                // Both tables are emptied, so the undo history goes along with the totals. The
                // refresh that follows then fills leaderboardCache from empty tables.
                statement.executeUpdate("DELETE FROM " + historyTable);
                statement.executeUpdate("DELETE FROM " + table);
                refreshLeaderboards(connection);
                complete(callback, true, Language.raw("stats-admin.database.clear-mysql",
                        "All stats were cleared from MySQL."));
            } catch (SQLException exception) {
                complete(callback, false, Language.raw("stats-admin.database.clear-error",
                        "Could not clear stats: {error}", Language.placeholder("error", exception.getMessage())));
            }
        });
    }

    /**
     * Adds a signed amount to one stat outside any game. No history row is written, so
     * undoLastGame never reverses it.
     */
    public void adjustStat(UUID uuid, String name,
                           String column, int amount,
                           Consumer<OperationResult> callback) {
        if (!isValidColumn(column)) {
            complete(callback, false, Language.raw("stats-admin.database.unknown-stat",
                    "Unknown stat: {stat}", Language.placeholder("stat", column)));
            return;
        }

        // The cache change is immediate. With MySQL on, loadPlayer below later replaces it with
        // the clamped database value.
        applyCacheDelta(new StatDelta(uuid, name, column, amount));
        if (!enabled) {
            refreshLeaderboards();
            complete(callback, true, Language.raw("stats-admin.database.updated",
                    "Updated {stat} for {player} by {amount}.",
                    Language.placeholder("stat", column),
                    Language.placeholder("player", name),
                    Language.placeholder("amount", amount)));
            return;
        }

        runAsync(() -> {
            try (Connection connection = connection()) {
                upsertPlayer(connection, uuid, name);
                increment(connection, uuid, column, amount);
                refreshLeaderboards(connection);
                // Re-reads the row so the cache matches the database after GREATEST clamps the
                // value.
                loadPlayer(connection, uuid, name);
                complete(callback, true, Language.raw("stats-admin.database.updated",
                        "Updated {stat} for {player} by {amount}.",
                        Language.placeholder("stat", column),
                        Language.placeholder("player", name),
                        Language.placeholder("amount", amount)));
            } catch (SQLException exception) {
                complete(callback, false, Language.raw("stats-admin.database.update-error",
                        "Could not update stats: {error}", Language.placeholder("error", exception.getMessage())));
            }
        });
    }

    /**
     * Overwrites one stat outside any game. Like adjustStat, it leaves no history, so undo does
     * not restore the old value.
     */
    public void setStat(UUID uuid, String name,
                        String column, int value,
                        Consumer<OperationResult> callback) {
        if (!isValidColumn(column)) {
            complete(callback, false, Language.raw("stats-admin.database.unknown-stat",
                    "Unknown stat: {stat}", Language.placeholder("stat", column)));
            return;
        }

        // Negative targets are floored, so a request of -5 stores 0 in both the cache and the
        // database.
        int sanitizedValue = Math.max(0, value);
        setCacheValue(uuid, name, column, sanitizedValue);
        if (!enabled) {
            refreshLeaderboards();
            complete(callback, true, Language.raw("stats-admin.database.set",
                    "Set {stat} for {player} to {value}.",
                    Language.placeholder("stat", column),
                    Language.placeholder("player", name),
                    Language.placeholder("value", sanitizedValue)));
            return;
        }

        runAsync(() -> {
            try (Connection connection = connection()) {
                upsertPlayer(connection, uuid, name);
                setValue(connection, uuid, column, sanitizedValue);
                refreshLeaderboards(connection);
                loadPlayer(connection, uuid, name);
                complete(callback, true, Language.raw("stats-admin.database.set",
                        "Set {stat} for {player} to {value}.",
                        Language.placeholder("stat", column),
                        Language.placeholder("player", name),
                        Language.placeholder("value", sanitizedValue)));
            } catch (SQLException exception) {
                complete(callback, false, Language.raw("stats-admin.database.set-error",
                        "Could not set stats: {error}", Language.placeholder("error", exception.getMessage())));
            }
        });
    }

    /**
     * Reverses the newest game by applying the negation of its deltas. Memory mode uses
     * inMemoryHistory, and MySQL mode uses history rows not yet marked undone.
     */
    public void undoLastGame(Consumer<OperationResult> callback) {
        if (!enabled) {
            GameHistory history;
            synchronized (inMemoryHistory) {
                // Removing the entry means repeated undos step back one game at a time.
                history = inMemoryHistory.pollLast();
            }
            if (history == null) {
                complete(callback, false, Language.raw("stats-admin.database.no-history",
                        "No game history is available to undo."));
                return;
            }
            // Negation does not restore values that were clamped. If a game gave 1 kill and an
            // admin then set kills to 0, the -1 rollback leaves kills at 0.
            List<StatDelta> rollback = history.deltas().stream()
                    .map(delta -> new StatDelta(delta.uuid(), delta.name(), delta.column(), -delta.amount()))
                    .toList();
            applyCacheDeltas(rollback);
            refreshLeaderboards();
            complete(callback, true, Language.raw("stats-admin.database.undo-memory",
                    "Last game stats were cancelled from the memory cache."));
            return;
        }

        runAsync(() -> {
            try (Connection connection = connection()) {
                // The reversal and the undone marking commit together, or not at all.
                connection.setAutoCommit(false);
                try {
                    UUID gameId = latestUndoableGame(connection);
                    if (gameId == null) {
                        // The return still passes through the finally below, which restores
                        // auto-commit before the connection closes.
                        connection.rollback();
                        complete(callback, false, Language.raw("stats-admin.database.no-history",
                                "No game history is available to undo."));
                        return;
                    }

                    // Rows are summed per player and stat, so one game's three kill rows come back
                    // as a single delta of 3.
                    List<StatDelta> deltas = loadGameDeltas(connection, gameId);
                    List<StatDelta> rollback = deltas.stream()
                            .map(delta -> new StatDelta(delta.uuid(), delta.name(), delta.column(), -delta.amount()))
                            .toList();
                    // The upsert recreates a row deleted since the game. A stored elo delta is
                    // skipped by increment, and later by applyCacheDelta, when Elo is off at undo
                    // time, yet its rows are still marked undone below.
                    for (StatDelta delta : rollback) {
                        upsertPlayer(connection, delta.uuid(), delta.name());
                        increment(connection, delta.uuid(), delta.column(), delta.amount());
                    }
                    // Marking the rows excludes this game from latestUndoableGame, so the next
                    // undo reaches the game before it.
                    try (PreparedStatement statement = connection.prepareStatement(
                            "UPDATE " + historyTable + " SET undone = TRUE WHERE game_id = ? AND undone = FALSE")) {
                        statement.setString(1, gameId.toString());
                        statement.executeUpdate();
                    }
                    connection.commit();
                    // The cache changes only after the commit, so a failed transaction leaves the
                    // cache untouched.
                    applyCacheDeltas(rollback);
                    refreshLeaderboards(connection);
                    complete(callback, true, Language.raw("stats-admin.database.undo-mysql",
                            "Cancelled stats for the last game: {game_id}.",
                            Language.placeholder("game_id", gameId)));
                } catch (SQLException exception) {
                    // The rollback discards partial increments, and the rethrow sends the error to
                    // the outer catch, which reports it through the callback.
                    connection.rollback();
                    throw exception;
                } finally {
                    connection.setAutoCommit(true);
                }
            } catch (SQLException exception) {
                complete(callback, false, Language.raw("stats-admin.database.undo-error",
                        "Could not cancel last game stats: {error}", Language.placeholder("error", exception.getMessage())));
            }
        });
    }

    /**
     * Skips zero amounts so no empty history row is written, for example when eloDeltaForWin
     * returns 0.
     */
    private void addNonZeroDelta(List<StatDelta> deltas, UUID uuid, String name, String column, int amount) {
        if (amount != 0) {
            deltas.add(new StatDelta(uuid, name, column, amount));
        }
    }

    /**
     * Checks JDBC metadata for the column in the connection's catalog and issues ALTER TABLE only
     * when no match is found. The definition is concatenated as given.
     */
    private void ensureColumn(Connection connection, String tableName, String columnName, String definition) throws SQLException {
        try (ResultSet columns = connection.getMetaData().getColumns(connection.getCatalog(), null, tableName, columnName)) {
            if (columns.next()) {
                return;
            }
        }
        try (Statement statement = connection.createStatement()) {
            statement.executeUpdate("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + definition);
        }
    }

    /**
     * Runs on the calling thread, normally the worker; it fills every current column, then drops
     * stale ones.
     */
    private void refreshLeaderboards(Connection connection) throws SQLException {
        for (String column : statColumns()) {
            leaderboardCache.put(column, loadLeaderboard(connection, column));
        }
        leaderboardCache.keySet().removeIf(staleColumn -> !isValidColumn(staleColumn));
    }

    /**
     * Ties are ordered by name ascending, and at most leaderboardSize rows are returned as an
     * unmodifiable list.
     */
    private List<LeaderboardEntry> loadLeaderboard(Connection connection, String column) throws SQLException {
        if (!isValidColumn(column)) {
            return List.of();
        }
        String sql = "SELECT uuid, name, " + column + " AS value FROM " + table +
                " ORDER BY " + column + " DESC, name ASC LIMIT ?";
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setInt(1, leaderboardSize);
            try (ResultSet rs = statement.executeQuery()) {
                List<LeaderboardEntry> entries = new ArrayList<>();
                while (rs.next()) {
                    entries.add(new LeaderboardEntry(
                            UUID.fromString(rs.getString("uuid")),
                            rs.getString("name"),
                            rs.getInt("value")
                    ));
                }
                return List.copyOf(entries);
            }
        }
    }

    /**
     * Mirrors the SQL ordering: value descending, then name in String order, limited to
     * leaderboardSize. Every cached player takes part, including those seeded by touch.
     */
    private List<LeaderboardEntry> inMemoryLeaderboard(String column) {
        return playerCache.values().stream()
                .map(stats -> new LeaderboardEntry(stats.uuid(), stats.name(), value(stats, column)))
                .sorted(Comparator.comparingInt(LeaderboardEntry::value).reversed().thenComparing(LeaderboardEntry::name))
                .limit(leaderboardSize)
                .toList();
    }

    /**
     * Maps a column name to its PlayerStats field; any name not listed yields 0.
     */
    private int value(PlayerStats stats, String column) {
        return switch (column) {
            case "kills" -> stats.kills();
            case "deaths" -> stats.deaths();
            case "assists" -> stats.assists();
            case "wins" -> stats.wins();
            case "games_played" -> stats.gamesPlayed();
            case "points" -> stats.points();
            case "elo" -> stats.elo();
            default -> 0;
        };
    }

    /**
     * MySQL's ON DUPLICATE KEY UPDATE keeps the stats of an existing row and only refreshes the
     * name. A new row takes the schema defaults, such as elo 1000.
     */
    private void upsertPlayer(Connection connection, UUID uuid, String name) throws SQLException {
        try (PreparedStatement statement = connection.prepareStatement("""
                INSERT INTO %s (uuid, name) VALUES (?, ?)
                ON DUPLICATE KEY UPDATE name = VALUES(name)
                """.formatted(table))) {
            statement.setString(1, uuid.toString());
            statement.setString(2, name);
            statement.executeUpdate();
        }
    }

    /**
     * GREATEST keeps the stored value at zero or above, so kills of 2 adjusted by -5 become 0.
     * Invalid columns are ignored without an error.
     */
    private void increment(Connection connection, UUID uuid, String column, int amount) throws SQLException {
        if (!isValidColumn(column)) {
            return;
        }
        String sql = "UPDATE " + table + " SET " + column + " = GREATEST(" + column + " + ?, 0) WHERE uuid = ?";
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setInt(1, amount);
            statement.setString(2, uuid.toString());
            statement.executeUpdate();
        }
    }

    /**
     * Clamps again at zero, so this holds even for callers that skip setStat's own floor.
     */
    private void setValue(Connection connection, UUID uuid, String column, int value) throws SQLException {
        if (!isValidColumn(column)) {
            return;
        }
        String sql = "UPDATE " + table + " SET " + column + " = ? WHERE uuid = ?";
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setInt(1, Math.max(0, value));
            statement.setString(2, uuid.toString());
            statement.executeUpdate();
        }
    }

    /**
     * For each delta it upserts the row, increments the stat and writes one history row. Under
     * JDBC's default auto-commit each statement commits on its own, so an exception stops the loop
     * with earlier deltas already stored.
     */
    private void applyDeltas(Connection connection, UUID gameId, List<StatDelta> deltas) throws SQLException {
        for (StatDelta delta : deltas) {
            upsertPlayer(connection, delta.uuid(), delta.name());
            increment(connection, delta.uuid(), delta.column(), delta.amount());
            insertHistory(connection, gameId, delta);
        }
    }

    /**
     * A null game id is stored as SQL NULL; such rows are never chosen by latestUndoableGame.
     */
    private void insertHistory(Connection connection, UUID gameId, StatDelta delta) throws SQLException {
        try (PreparedStatement statement = connection.prepareStatement("""
                INSERT INTO %s (game_id, uuid, name, stat, amount) VALUES (?, ?, ?, ?, ?)
                """.formatted(historyTable))) {
            statement.setString(1, gameId == null ? null : gameId.toString());
            statement.setString(2, delta.uuid().toString());
            statement.setString(3, delta.name());
            statement.setString(4, delta.column());
            statement.setInt(5, delta.amount());
            statement.executeUpdate();
        }
    }

    /**
     * Picks the game whose newest non-undone row has the highest auto-increment id, which is the
     * game written last. Returns null when every row is undone or has no game id.
     */
    private UUID latestUndoableGame(Connection connection) throws SQLException {
        String sql = """
                SELECT game_id, MAX(id) AS latest_id
                FROM %s
                WHERE game_id IS NOT NULL AND undone = FALSE
                GROUP BY game_id
                ORDER BY latest_id DESC
                LIMIT 1
                """.formatted(historyTable);
        try (PreparedStatement statement = connection.prepareStatement(sql);
             ResultSet rs = statement.executeQuery()) {
            if (!rs.next()) {
                return null;
            }
            return UUID.fromString(rs.getString("game_id"));
        }
    }

    /**
     * Groups by player and stat and sums the amounts. MAX(name) chooses one name when the player's
     * rows carry different names.
     */
    private List<StatDelta> loadGameDeltas(Connection connection, UUID gameId) throws SQLException {
        String sql = """
                SELECT uuid, MAX(name) AS name, stat, SUM(amount) AS amount
                FROM %s
                WHERE game_id = ? AND undone = FALSE
                GROUP BY uuid, stat
                """.formatted(historyTable);
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, gameId.toString());
            try (ResultSet rs = statement.executeQuery()) {
                List<StatDelta> deltas = new ArrayList<>();
                while (rs.next()) {
                    deltas.add(new StatDelta(
                            UUID.fromString(rs.getString("uuid")),
                            rs.getString("name"),
                            rs.getString("stat"),
                            rs.getInt("amount")
                    ));
                }
                return deltas;
            }
        }
    }

    /**
     * Replaces the cache entry with the database row. When no row exists, it stores
     * PlayerStats.empty with the fallback name.
     */
    private void loadPlayer(Connection connection, UUID uuid, String fallbackName) throws SQLException {
        try (PreparedStatement statement = connection.prepareStatement("SELECT * FROM " + table + " WHERE uuid = ?")) {
            statement.setString(1, uuid.toString());
            try (ResultSet rs = statement.executeQuery()) {
                if (rs.next()) {
                    playerCache.put(uuid, new PlayerStats(
                            uuid,
                            rs.getString("name"),
                            rs.getInt("kills"),
                            rs.getInt("deaths"),
                            rs.getInt("assists"),
                            rs.getInt("wins"),
                            rs.getInt("games_played"),
                            rs.getInt("points"),
                            rs.getInt("elo")
                    ));
                } else {
                    playerCache.put(uuid, PlayerStats.empty(uuid, fallbackName));
                }
            }
        }
    }

    /**
     * Adds each signed part to the player's current totals and floors every result at zero,
     * matching increment's GREATEST. For example, deaths 3 plus -4 gives 0. The stored name
     * becomes the one passed in.
     */
    private void mergeCache(UUID uuid, String name,
                            int kills, int deaths, int assists,
                            int wins, int gamesPlayed,
                            int points, int elo) {
        PlayerStats oldStats = playerCache.getOrDefault(uuid, PlayerStats.empty(uuid, name));
        playerCache.put(uuid, new PlayerStats(
                uuid,
                name,
                Math.max(0, oldStats.kills() + kills),
                Math.max(0, oldStats.deaths() + deaths),
                Math.max(0, oldStats.assists() + assists),
                Math.max(0, oldStats.wins() + wins),
                Math.max(0, oldStats.gamesPlayed() + gamesPlayed),
                Math.max(0, oldStats.points() + points),
                Math.max(0, oldStats.elo() + elo)
        ));
    }

    private void applyCacheDeltas(List<StatDelta> deltas) {
        for (StatDelta delta : deltas) {
            applyCacheDelta(delta);
        }
    }

    /**
     * Routes one delta to the matching mergeCache slot. A column outside the current statColumns
     * is dropped, so points and, with Elo off, elo deltas never change the cache.
     */
    private void applyCacheDelta(StatDelta delta) {
        if (!isValidColumn(delta.column())) {
            return;
        }
        switch (delta.column()) {
            case "kills" -> mergeCache(delta.uuid(), delta.name(), delta.amount(), 0, 0, 0, 0, 0, 0);
            case "deaths" -> mergeCache(delta.uuid(), delta.name(), 0, delta.amount(), 0, 0, 0, 0, 0);
            case "assists" -> mergeCache(delta.uuid(), delta.name(), 0, 0, delta.amount(), 0, 0, 0, 0);
            case "wins" -> mergeCache(delta.uuid(), delta.name(), 0, 0, 0, delta.amount(), 0, 0, 0);
            case "games_played" -> mergeCache(delta.uuid(), delta.name(), 0, 0, 0, 0, delta.amount(), 0, 0);
            case "points" -> mergeCache(delta.uuid(), delta.name(), 0, 0, 0, 0, 0, delta.amount(), 0);
            case "elo" -> mergeCache(delta.uuid(), delta.name(), 0, 0, 0, 0, 0, 0, delta.amount());
            default -> {
            }
        }
    }

    /**
     * Rebuilds the record with a single field replaced by the floored value and the others copied.
     * An unknown column stores the old stats unchanged.
     */
    private void setCacheValue(UUID uuid, String name, String column, int value) {
        PlayerStats oldStats = playerCache.getOrDefault(uuid, PlayerStats.empty(uuid, name));
        int sanitizedValue = Math.max(0, value);
        PlayerStats stats = switch (column) {
            case "kills" -> new PlayerStats(uuid, name, sanitizedValue, oldStats.deaths(), oldStats.assists(),
                    oldStats.wins(), oldStats.gamesPlayed(), oldStats.points(), oldStats.elo());
            case "deaths" -> new PlayerStats(uuid, name, oldStats.kills(), sanitizedValue, oldStats.assists(),
                    oldStats.wins(), oldStats.gamesPlayed(), oldStats.points(), oldStats.elo());
            case "assists" -> new PlayerStats(uuid, name, oldStats.kills(), oldStats.deaths(), sanitizedValue,
                    oldStats.wins(), oldStats.gamesPlayed(), oldStats.points(), oldStats.elo());
            case "wins" -> new PlayerStats(uuid, name, oldStats.kills(), oldStats.deaths(), oldStats.assists(),
                    sanitizedValue, oldStats.gamesPlayed(), oldStats.points(), oldStats.elo());
            case "games_played" -> new PlayerStats(uuid, name, oldStats.kills(), oldStats.deaths(), oldStats.assists(),
                    oldStats.wins(), sanitizedValue, oldStats.points(), oldStats.elo());
            case "points" -> new PlayerStats(uuid, name, oldStats.kills(), oldStats.deaths(), oldStats.assists(),
                    oldStats.wins(), oldStats.gamesPlayed(), sanitizedValue, oldStats.elo());
            case "elo" -> new PlayerStats(uuid, name, oldStats.kills(), oldStats.deaths(), oldStats.assists(),
                    oldStats.wins(), oldStats.gamesPlayed(), oldStats.points(), sanitizedValue);
            default -> oldStats;
        };
        playerCache.put(uuid, stats);
    }

    /**
     * When the newest entry already has this game id, its deltas are merged into one entry. That
     * way an undo reverses all of a game's events, not just the last one.
     */
    private void rememberGame(UUID gameId, List<StatDelta> deltas) {
        synchronized (inMemoryHistory) {
            if (!inMemoryHistory.isEmpty() && inMemoryHistory.getLast().gameId().equals(gameId)) {
                GameHistory previous = inMemoryHistory.removeLast();
                List<StatDelta> merged = new ArrayList<>(previous.deltas());
                merged.addAll(deltas);
                inMemoryHistory.add(new GameHistory(gameId, List.copyOf(merged)));
            } else {
                inMemoryHistory.add(new GameHistory(gameId, List.copyOf(deltas)));
            }
        }
    }

    /**
     * Reuses the id set by recordGamePlayed. Only when none exists, such as after start or
     * clearAll, does it create one, which later events then share.
     */
    private UUID activeGameId() {
        if (currentGameId == null) {
            currentGameId = UUID.randomUUID();
        }
        return currentGameId;
    }

    private StatTarget target(Player player) {
        return new StatTarget(player.getUniqueId(), HiddenCommand.realName(player));
    }

    /**
     * Opens a new connection per task; each caller closes it with try-with-resources.
     */
    private Connection connection() throws SQLException {
        return DriverManager.getConnection(jdbcUrl, username, password);
    }

    /**
     * After stop, the shut-down executor rejects new tasks with a RejectedExecutionException.
     */
    private void runAsync(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Bukkit's runTask runs the callback on the main server thread on a later tick. A null
     * callback is allowed and simply skipped.
     */
    private void complete(Consumer<OperationResult> callback, boolean success, String message) {
        if (callback == null) {
            return;
        }
        plugin.getServer().getScheduler().runTask(plugin,
                () -> callback.accept(new OperationResult(success, message)));
    }

    private void completeStats(Consumer<PlayerStats> callback, PlayerStats stats) {
        if (callback == null) {
            return;
        }
        plugin.getServer().getScheduler().runTask(plugin, () -> callback.accept(stats));
    }

    /**
     * Null, blank, or input with no allowed characters falls back to uhc_.
     */
    private String sanitizeIdentifier(String input) {
        if (input == null || input.isBlank()) {
            return "uhc_";
        }
        String sanitized = input.replaceAll("[^A-Za-z0-9_]", "");
        return sanitized.isBlank() ? "uhc_" : sanitized;
    }

    /**
     * Read from UHCConfig on every call, so the set of valid columns follows live config changes.
     */
    private boolean eloEnabled() {
        return UHCConfig.getInstance().isEloEnabled();
    }

    private record StatTarget(UUID uuid, String name) {
    }

    /**
     * One signed change to one stat of one player, carrying the name that the row and history
     * should store.
     */
    private record StatDelta(UUID uuid, String name, String column, int amount) {
    }

    /**
     * All deltas remembered for one game, as an unmodifiable list built in rememberGame.
     */
    private record GameHistory(UUID gameId, List<StatDelta> deltas) {
    }

    /**
     * Outcome sent to admin callbacks: a success flag and a message from Language.
     */
    public record OperationResult(boolean success, String message) {
    }
}
