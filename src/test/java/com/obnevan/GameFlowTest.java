/*
 * Runs whole games: the start with team filling and scatter, the countdown, the timed PvP, final
 * heal and nether opening, the portals, and the border phases with their wall. The static helpers
 * are shared with DeathAndWinTest. setUp writes the config and joins the players, awaitStart ticks
 * until the game is under way, and elapse moves the start time back so that minutes pass without
 * ticking through them. stat and teamId read the plugin's cached stats and teams by reflection.
 */
package com.obnevan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import standin.GameActions;
import standin.StandinPlayer;
import standin.StandinWorld;

class GameFlowTest extends StandinTestSupport {

    /** Writes uhc.yml, starts the server and lets the players join, the first one op. */
    static void setUp(StandinTestSupport test, String uhcYml, String... names) throws IOException {
        // Written before start(), so the file is in place when the plugin loads.
        test.dataFile("uhc.yml", uhcYml);
        test.start();
        for (String name : names) {
            test.join(name, name.equals(names[0]));
        }
    }

    /** Ticks until the countdown has started the game. */
    static void awaitStart(StandinTestSupport test) {
        // Waits at most 600 ticks, 30 seconds of game time; after that the assertion fails on a
        // countdown that never ends instead of looping forever.
        for (int i = 0; i < 600 && !(boolean) test.gameState("isGameStarted"); i++) {
            test.tick(1);
        }
        assertTrue((boolean) test.gameState("isGameStarted"));
    }

    /** Moves the game's start back, as if the seconds had passed on the clock, then runs a second of ticks. */
    static void elapse(StandinTestSupport test, long seconds) throws ReflectiveOperationException {
        Object state = test.call("com.obnevan.game.GameState", "getInstance");
        Field start = state.getClass().getDeclaredField("gameStartTime");
        start.setAccessible(true);
        // Subtracts from the current value, so calls add up: two calls of 30 leave the game 60
        // seconds in. The 20 ticks then give the game a second to act on the new time.
        start.setLong(state, start.getLong(state) - seconds * 1000);
        test.tick(20);
    }

    static int stat(StandinTestSupport test, String name, String column) {
        // The column is a PlayerStats accessor, such as kills, wins or gamesPlayed.
        Object stats = test.call(test.call(test.server.plugin(), "getStatsDatabase"), "getCached",
                test.player(name).getUniqueId(), name);
        return (int) test.call(stats, column);
    }

    static int teamId(StandinTestSupport test, String name) {
        // The tests treat -1 as no team.
        return (int) test.call(test.call("com.obnevan.game.TeamManager", "getInstance"), "getTeamId", test.player(name));
    }

    /**
     * Counts the matching lines, so a message can be checked to arrive exactly once per game.
     */
    private long count(String name, String text) {
        return messages(name).stream().filter(message -> message.contains(text)).count();
    }

    @Test
    void startFillsTeamsScattersGroupsCountsDownAndStartsTheGame() throws IOException {
        setUp(this, "teams:\n  size: 2\nstart:\n  countdown-seconds: 2\n  scatter-radius: 100\n  cross-team-reminder-seconds: 1\n",
                "Alice", "Bob", "Carol");
        // Before a game Bob holds the BOOK lobby item in slot 4, and /start takes it away.
        assertEquals(Material.BOOK, player("Bob").getInventory().getItem(4).getType());

        cmd("Alice", "start");
        assertNull(player("Bob").getInventory().getItem(4));
        // Twelve ticks in, the scatter is done but the 2-second countdown is still running.
        tick(12);
        StandinPlayer alice = player("Alice");
        StandinPlayer bob = player("Bob");
        // Two of three fill a team of two, the third gets a team of its own; a team lands together.
        assertEquals(teamId(this, "Alice"), teamId(this, "Bob"));
        assertNotEquals(teamId(this, "Alice"), teamId(this, "Carol"));
        assertNotEquals(-1, teamId(this, "Carol"));
        assertEquals("uhc", player("Carol").getWorld().getName());
        assertEquals(alice.getLocation(), bob.getLocation());
        // Players stay blinded while waiting after the scatter, and the start lifts it.
        assertTrue(bob.hasPotionEffect(PotionEffectType.BLINDNESS));
        assertTrue(received("Bob", "The game is starting in 2s..."));
        assertFalse((boolean) gameState("isGameStarted"));

        awaitStart(this);
        assertTrue(received("Carol", "The game has started! Good luck!"));
        assertFalse(bob.hasPotionEffect(PotionEffectType.BLINDNESS));
        assertEquals(GameMode.SURVIVAL, bob.getGameMode());
        // PvP is off in both worlds when the game begins; a timer turns it on later.
        assertFalse(server.world("uhc").getPVP());
        assertFalse(server.world("uhc_nether").getPVP());
        assertEquals(3, gameState("getAlivePlayerCount"));
        assertEquals(1, stat(this, "Carol", "gamesPlayed"));
        // The border size is twice the radius, as the border test shows with a radius of 120
        // giving 240.
        assertEquals(3000.0, server.world("uhc").getWorldBorder().getSize());
        assertEquals(1500.0, server.world("uhc_nether").getWorldBorder().getSize());
        // The cross-team reminder is for FFA games only.
        tick(40);
        assertFalse(received("Bob", "Cross-teaming"));
    }

    @Test
    void startIsRefusedWithoutPlayersAndWhileRunning() throws IOException {
        setUp(this, "start:\n  countdown-seconds: 1\n  scatter-radius: 1\n");
        cmd("console", "start");
        assertTrue(last("console").contains("No players online."));
        assertFalse((boolean) gameState("isRunning"));

        join("Alice", false);
        cmd("Alice", "start");
        // With no dry spot in the scatter area, the scatter still ends.
        flood(server.world("uhc"), 2);
        // The timeout fails the test if the scatter search hangs inside that one tick.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> tick(1));
        assertEquals("uhc", player("Alice").getWorld().getName());
        cmd("Alice", "start");
        assertEquals("The game is already running.", last("Alice"));
        awaitStart(this);
    }

    @Test
    void pvpFinalHealNetherAndReminderComeInEachGameWithoutRestart() throws Exception {
        setUp(this, "timers:\n  pvp-minutes: 1\n  final-heal-minutes: 1\n  nether-open-minutes: 1\n"
                + "start:\n  countdown-seconds: 1\n  scatter-radius: 50\n  cross-team-reminder-seconds: 1\n", "Alice", "Bob");
        call("com.obnevan.scenarios.ScenarioManager", "enable", "Skyhigh");
        StandinPlayer bob = player("Bob");
        // Two games in a row check that the timers are set up afresh each game: every count equals
        // the game number, so each message arrives once per game.
        for (int game = 1; game <= 2; game++) {
            cmd("Alice", "start");
            awaitStart(this);
            tick(20);
            assertTrue(received("Bob", "Cross-teaming"));
            assertFalse(server.world("uhc").getPVP());
            assertFalse(GameActions.portal(bob, World.Environment.NETHER));
            assertEquals(game, count("Bob", "The Nether is currently closed."));

            elapse(this, 30);
            GameActions.damage(bob, null, 6, DamageCause.FALL);
            // Thirty seconds in, the final heal has not come yet, so 6 fall damage leaves Bob at
            // 14.
            assertEquals(14.0, bob.getHealth());
            elapse(this, 30);
            // At 60 seconds, the configured minute, PvP, the final heal and the nether opening all
            // arrive together.
            assertTrue(server.world("uhc").getPVP());
            assertTrue(server.world("uhc_nether").getPVP());
            assertEquals(game, count("Bob", "PvP is now enabled!"));
            assertEquals(game, count("Bob", "Final heal! Everyone has been healed."));
            assertEquals(20.0, bob.getHealth());
            assertEquals(game, count("Bob", "Skyhigh is active"));

            // Through the portals once open: overworld coordinates divided by 8, and back.
            bob.teleport(new Location(server.world("uhc"), 800.5, 64, -160.5));
            assertTrue(GameActions.portal(bob, World.Environment.NETHER));
            assertEquals("uhc_nether", bob.getWorld().getName());
            assertEquals(100.5, bob.getLocation().getX());
            assertEquals(-20.5, bob.getLocation().getZ());
            assertTrue(GameActions.portal(bob, World.Environment.NETHER));
            assertEquals("uhc", bob.getWorld().getName());
            assertEquals(804.5, bob.getLocation().getX());
            assertFalse(GameActions.portal(bob, World.Environment.THE_END));
            assertEquals(game, count("Bob", "The End is disabled for this UHC."));

            // Ending each game by hand lets the loop start the next one.
            cmd("Alice", "finish Bob");
            assertTrue(last("Alice").contains("Game ended with Bob as winner."));
        }
    }

    @Test
    void borderPhasesWarnShrinkBothWorldsAndBuildTheWall() throws Exception {
        // Radii of 120 and 60 give border sizes of 240 and 120; the overworld then shrinks to
        // radius 100 and later 50, with phases 60 seconds apart and a warning 30 seconds before
        // each.
        setUp(this, "worlds:\n  overworld:\n    border-radius: 120\n  nether:\n    border-radius: 60\n"
                + "border:\n  phase-duration-seconds: 60\n  warning-seconds: 30\n  phases: [100, 50]\n"
                + "  wall:\n    height: 3\n    columns-per-tick: 1000\n"
                + "start:\n  countdown-seconds: 1\n  scatter-radius: 50\n", "Alice", "Bob");
        cmd("Alice", "start");
        awaitStart(this);
        StandinWorld uhc = server.world("uhc");
        assertEquals(240.0, uhc.getWorldBorder().getSize());

        // Phase 1 comes 25 minutes in.
        elapse(this, 25 * 60 - 30);
        // Thirty seconds before phase 1, only the warning has arrived.
        assertTrue(received("Bob", "Border phase 1 starts in 30 seconds!"));
        assertFalse(received("Bob", "phase 1 has started"));
        elapse(this, 30);
        assertTrue(received("Bob", "Border phase 1 has started!"));
        assertTrue(received("Bob", "Overworld: 120 -> 100"));
        assertTrue(received("Bob", "Nether: 60 -> 50"));
        // Sizes are twice the new radii: 200 in the overworld and 100 in the nether.
        assertEquals(200.0, uhc.getWorldBorder().getSize());
        assertEquals(100.0, server.world("uhc_nether").getWorldBorder().getSize());
        // At 1000 columns per tick, two ticks are enough to build the wall.
        tick(2);
        // The wall stands on the ground (grass at 63) along the new edge, 3 blocks high.
        assertEquals(Material.BEDROCK, uhc.getType(-100, 64, 0));
        assertEquals(Material.BEDROCK, uhc.getType(99, 66, 99));
        assertEquals(Material.AIR, uhc.getType(-100, 67, 0));
        assertEquals(Material.GRASS_BLOCK, uhc.getType(-99, 63, 0));
        assertEquals(Material.AIR, uhc.getType(-99, 64, 0));

        // One phase duration later, phase 2 brings the overworld to radius 50, which is size 100.
        elapse(this, 60);
        assertTrue(received("Bob", "Border phase 2 has started!"));
        assertEquals(100.0, uhc.getWorldBorder().getSize());
    }
}
