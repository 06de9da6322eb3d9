/*
 * Plays short games and drives /statsadmin to check how kills, deaths, assists, wins, games and
 * elo are recorded, shown and undone, first in memory and then in a MySQL-protocol database on
 * localhost reached over JDBC. playGame always produces the same result, so the expected numbers
 * in every test follow from it. The database test uses a fresh table prefix, waits with await for
 * results that do not appear at once, and drops its tables at the end.
 */
package com.obnevan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.junit.jupiter.api.Test;

import standin.GameActions;

class StatsTest extends GameSupport {

    /**
     * Shared by the in-memory test and the database test, since both play the same game.
     */
    private static final String ALICE_AFTER_GAME = "Alice kills=2 deaths=0 assists=0 wins=1 games=1 elo=1031 rank=Copper";

    /** Bob (hit by Carl) and then Carl are killed by Alice, who wins. */
    private void playGame() throws Exception {
        startGame("Bob", "Carl");
        aliceKillsBob();
        GameActions.kill(player("Carl"), player("Alice"), DamageCause.ENTITY_ATTACK);
        // Ticks pass before the winners are read.
        tick(2);
        assertEquals(List.of("Alice"), gameState("getWinners"));
    }

    private void get(String name) {
        cmd("Alice", "statsadmin get " + name);
    }

    @Test
    void gameStatsKeptInMemoryAndLastGameUndone() throws Exception {
        dataFile("uhc.yml", QUICK);
        start();
        playGame();
        get("Alice");
        get("Bob");
        get("Carl");
        // The replies to the get commands are read only after a tick.
        tick(1);
        // Elo: 1000 vs 1000 moves 16, then 1016 vs 1000 moves 15.
        assertTrue(received("Alice", "Stats » " + ALICE_AFTER_GAME), String.join("\n", messages("Alice")));
        // Bob and Carl each lose what Alice gained from them: 1000 - 16 = 984 and 1000 - 15 = 985.
        // Carl's assist comes from his hit on Bob.
        assertTrue(received("Alice", "Bob kills=0 deaths=1 assists=0 wins=0 games=1 elo=984"));
        assertTrue(received("Alice", "Carl kills=0 deaths=1 assists=1 wins=0 games=1 elo=985"));

        // Undo reverts the whole last game, so Alice's stats return to the defaults.
        cmd("Alice", "statsadmin undo");
        tick(1);
        assertEquals("Stats » Last game stats were cancelled from the memory cache.", last("Alice"));
        get("Alice");
        tick(1);
        assertTrue(last("Alice").endsWith("Alice kills=0 deaths=0 assists=0 wins=0 games=0 elo=1000 rank=Copper"));
        // undolastgame is accepted as another name for undo, and with the history now empty it
        // refuses.
        cmd("Alice", "statsadmin undolastgame");
        tick(1);
        assertEquals("Stats » No game history is available to undo.", last("Alice"));
    }

    @Test
    void statsAdminChangesAndRefusals() throws Exception {
        // Turning elo off removes it from the stats an admin may change and from the lines that
        // get prints.
        dataFile("uhc.yml", "stats:\n  elo:\n    enabled: false\n");
        start();
        join("Alice", true);
        join("Bob", false);
        cmd("Bob", "statsadmin get Alice");
        assertEquals("You don't have permission to use this command.", last("Bob"));

        player("Alice").clearMessages();
        cmd("Alice", "statsadmin");
        // With no arguments the command prints six help lines, the set usage last.
        assertEquals(6, messages("Alice").size());
        assertEquals("Stats » /statsadmin set <player> <stat> <value>", last("Alice"));
        // Each pair is a subcommand line and the reply expected after the Stats prefix; missing
        // arguments, unknown stats and bad numbers are all refused.
        String[][] refusals = {
                {"get", "Usage: /statsadmin get <player>"},
                {"remove Bob kills", "Usage: /statsadmin remove <player> <stat> <amount>"},
                {"set Bob", "Usage: /statsadmin set <player> <stat> <value>"},
                // Without elo, elo is no stat; points never is.
                {"add Bob elo 1", "Unknown stat. Available: kills, deaths, assists, wins, games_played"},
                {"set Bob points 1", "Unknown stat. Available: kills, deaths, assists, wins, games_played"},
                {"add Bob kills 0", "Amount must be a positive integer."},
                {"remove Bob kills x", "Amount must be a positive integer."},
                {"set Bob wins -1", "Value must be a non-negative integer."},
        };
        for (String[] refusal : refusals) {
            cmd("Alice", "statsadmin " + refusal[0]);
            assertEquals("Stats » " + refusal[1], last("Alice"), refusal[0]);
        }

        player("Alice").clearMessages();
        // Stat names are matched loosely, so Games-Played is taken as games_played. Removing 5
        // from 3 is reported as -5, yet the later get shows 0. Dora has never joined, but her
        // stats can still be set.
        cmd("Alice", "statsadmin add Bob Games-Played 3");
        cmd("Alice", "statsadmin remove Bob games_played 5");
        cmd("Alice", "statsadmin set Dora wins 7");
        get("Bob");
        get("Dora");
        // clear empties the memory cache, so the next get shows zeros for Dora.
        cmd("Alice", "statsadmin clear");
        get("Dora");
        tick(1);
        assertEquals(List.of("Stats » Updated games_played for Bob by 3.", "Stats » Updated games_played for Bob by -5.",
                "Stats » Set wins for Dora to 7.",
                "Stats » Bob kills=0 deaths=0 assists=0 wins=0 games=0",
                "Stats » Dora kills=0 deaths=0 assists=0 wins=7 games=0",
                "Stats » All stats were cleared from the memory cache.",
                "Stats » Dora kills=0 deaths=0 assists=0 wins=0 games=0"), messages("Alice"));
    }

    @Test
    void gameStatsStoredInMariaDbAndUndone() throws Exception {
        // A per-run prefix built from the nanosecond clock in base 36 keeps each run's tables
        // apart in the shared test database.
        String prefix = "t6_" + Long.toString(System.nanoTime(), 36) + "_";
        dataFile("database.yml", "mysql:\n  enabled: true\n  host: 127.0.0.1\n  port: 3306\n  database: test\n"
                + "  username: root\n  password: ''\n  table-prefix: " + prefix + "\n");
        dataFile("uhc.yml", QUICK);
        // The test opens its own connection to read the tables the plugin writes.
        try (Connection db = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "")) {
            try {
                start("MiniPlaceholders");
                join("Alice", true);
                join("Bob", false);
                join("Carl", false);
                // Each player gets a row on joining, before any game, so the wait is for three
                // rows.
                await(() -> count(db, prefix + "player_stats") == 3);
                playGame();
                // The leaderboards come from the table.
                await(() -> parse("Bob", "<uhc_top_kills_name> <uhc_top_kills_value> <uhc_top_wins_value>").equals("Alice 2 1"));
                // Columns read kills, deaths, assists, wins, games, elo and match the in-memory
                // numbers of the other test.
                assertEquals("2 0 0 1 1 1031", row(db, prefix, "Alice"));
                assertEquals("0 1 1 0 1 985", row(db, prefix, "Carl"));
                get("Alice");
                await(() -> received("Alice", ALICE_AFTER_GAME));

                // Bob's wins are set by hand after the game; the undo that follows is expected to
                // take back only the game's own changes.
                cmd("Alice", "statsadmin set Bob wins 4");
                await(() -> received("Alice", "Set wins for Bob to 4."));
                cmd("Alice", "statsadmin undo");
                await(() -> received("Alice", "Cancelled stats for the last game: "));
                assertEquals("0 0 0 0 0 1000", row(db, prefix, "Alice"));
                // The admin's change is no game delta.
                assertEquals("0 0 0 4 0 1000", row(db, prefix, "Bob"));
                cmd("Alice", "statsadmin undo");
                await(() -> last("Alice").equals("Stats » No game history is available to undo."));
                cmd("Alice", "statsadmin clear");
                await(() -> last("Alice").equals("Stats » All stats were cleared from MySQL."));
                // Both tables are empty but still exist, so the sum is 0; a missing table would
                // count -1.
                assertEquals(0, count(db, prefix + "player_stats") + count(db, prefix + "stats_history"));

                // Writes still queued when the server stops reach the table.
                for (int i = 0; i < 8; i++) {
                    // Eight new players each add one row to the now empty table, and the count
                    // after stop expects all eight.
                    join("Late" + i, false);
                }
                server.stop();
                assertEquals(8, count(db, prefix + "player_stats"));
            } finally {
                // The finally block stops the server if an earlier step failed and drops both
                // prefixed tables either way.
                if (server != null) {
                    server.stop();
                }
                db.createStatement().executeUpdate("DROP TABLE IF EXISTS " + prefix + "player_stats, " + prefix + "stats_history");
            }
        }
    }

    /**
     * Returns the row count, 0 for an empty result, and -1 when the query fails, as it does while
     * the table has not been created yet.
     */
    private static int count(Connection db, String table) {
        try (ResultSet rs = db.createStatement().executeQuery("SELECT COUNT(*) FROM " + table)) {
            return rs.next() ? rs.getInt(1) : 0;
        } catch (SQLException missingYet) {
            return -1;
        }
    }

    /**
     * Reads one player's row as six space-separated numbers and fails the test if the name has no
     * row.
     */
    private static String row(Connection db, String prefix, String name) throws SQLException {
        try (PreparedStatement statement = db.prepareStatement("SELECT kills, deaths, assists, wins, games_played, elo FROM "
                + prefix + "player_stats WHERE name = ?")) {
            statement.setString(1, name);
            ResultSet rs = statement.executeQuery();
            assertTrue(rs.next(), name);
            return rs.getInt(1) + " " + rs.getInt(2) + " " + rs.getInt(3) + " " + rs.getInt(4) + " " + rs.getInt(5) + " " + rs.getInt(6);
        }
    }
}
