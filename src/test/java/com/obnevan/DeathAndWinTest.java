/*
 * Checks what happens when players die and when a game ends: death messages, kill and assist
 * counts, stored stats, spectators, winners and victory titles, in solo games, in team games and
 * through /finish. Setup, start and moving the clock forward come from GameFlowTest's static
 * helpers. GAME sets PvP at minute 0 and a one-second countdown, so once awaitStart returns and 20
 * seconds have passed the invincibility, players can kill each other at once.
 */
package com.obnevan;

import static com.obnevan.GameFlowTest.awaitStart;
import static com.obnevan.GameFlowTest.elapse;
import static com.obnevan.GameFlowTest.setUp;
import static com.obnevan.GameFlowTest.stat;
import static com.obnevan.GameFlowTest.teamId;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.junit.jupiter.api.Test;

import standin.GameActions;

class DeathAndWinTest extends StandinTestSupport {

    private static final String GAME = "timers:\n  pvp-minutes: 0\nstart:\n  countdown-seconds: 1\n  scatter-radius: 50\n";

    /**
     * A null killer means a death with no player behind it; the single tick lets the game react
     * before the assertions run.
     */
    private void kill(String victim, String killer, DamageCause cause) {
        GameActions.kill(player(victim), killer == null ? null : player(killer), cause);
        tick(1);
    }

    /**
     * Calls the static DeathListener counter by reflection, passing the player's UUID.
     */
    private int matchCount(String method, String name) {
        return (int) call("com.obnevan.listeners.game.DeathListener", method, player(name).getUniqueId());
    }

    @Test
    void deathsGiveMessagesCountsSpectatorsStatsAndTheLastPlayerWins() throws Exception {
        setUp(this, GAME, "Alice", "Bob", "Carol", "Dave");
        cmd("Alice", "start");
        awaitStart(this);
        // Past the start invincibility.
        elapse(this, 20);

        kill("Dave", null, DamageCause.FALL);
        String fall = last("Alice");
        // A fall death picks its wording from several variants, so any of these four phrases
        // passes, as long as it follows the name and a bracket of 0.
        assertTrue(fall.startsWith("Dave [0] ") && List.of("gravity", "tried to fly", "tactical descent", "one with the floor")
                .stream().anyMatch(fall::contains), fall);
        assertEquals(GameMode.SPECTATOR, player("Dave").getGameMode());
        // The dead player is moved to 0, 100, 0 in the uhc world.
        assertEquals(new Location(server.world("uhc"), 0, 100, 0), player("Dave").getLocation());
        assertEquals(3, gameState("getAlivePlayerCount"));

        // Bob's earlier hit on Carol earns him the assist when Alice lands the kill.
        GameActions.damage(player("Carol"), player("Bob"), 2, DamageCause.ENTITY_ATTACK);
        kill("Carol", "Alice", DamageCause.ENTITY_ATTACK);
        // The bracket after the killer's name is Alice's kill count in this match: 1 here, 2
        // below.
        assertEquals("Carol was defeated by Alice [1]", last("Bob"));
        assertEquals(1, matchCount("getMatchKillCount", "Alice"));
        assertEquals(1, matchCount("getMatchAssistCount", "Bob"));
        assertEquals(1, stat(this, "Alice", "kills"));
        assertEquals(1, stat(this, "Bob", "assists"));
        assertEquals(1, stat(this, "Carol", "deaths"));
        assertFalse((boolean) gameState("isGameEnded"));

        // The second kill of a life takes the next tier.
        kill("Bob", "Alice", DamageCause.ENTITY_ATTACK);
        assertTrue(received("Carol", "Bob was slain by Alice [2]"));
        // With only Alice alive the game ends, and even the dead Dave gets the winner line and the
        // title.
        assertTrue((boolean) gameState("isGameEnded"));
        assertEquals(List.of("Alice"), gameState("getWinners"));
        assertTrue(received("Dave", "WINNER!"));
        assertTrue(player("Dave").titles().contains("Victory! / Alice"));
        assertEquals(1, stat(this, "Alice", "wins"));
        assertEquals(0, stat(this, "Bob", "wins"));
    }

    @Test
    void theLastTeamStandingWins() throws Exception {
        setUp(this, "teams:\n  size: 2\n" + GAME, "Alice", "Bob", "Carol", "Dave");
        cmd("Alice", "start");
        awaitStart(this);
        elapse(this, 20);
        // A team size of 2 with four players gives two full teams.
        assertEquals(teamId(this, "Alice"), teamId(this, "Bob"));
        assertEquals(teamId(this, "Carol"), teamId(this, "Dave"));

        kill("Carol", "Alice", DamageCause.ENTITY_ATTACK);
        // Carol's death leaves Dave alive on her team, so the game goes on until he dies too.
        assertFalse((boolean) gameState("isGameEnded"));
        kill("Dave", null, DamageCause.LAVA);
        assertTrue(received("Alice", "Dave [0] "));
        assertTrue((boolean) gameState("isGameEnded"));
        // Both members of the surviving team win; their order is not fixed, hence the set
        // comparison.
        assertEquals(Set.of("Alice", "Bob"), Set.copyOf((List<?>) gameState("getWinners")));
        assertTrue(received("Carol", "Team " + teamId(this, "Alice")));
        assertTrue(player("Carol").titles().stream().anyMatch(title -> title.startsWith("Victory! / ")
                && title.contains("Alice") && title.contains("Bob")));
    }

    @Test
    void finishEndsTheGameByHandForATeamAndRefusesWrongUse() throws Exception {
        setUp(this, "teams:\n  size: 2\n" + GAME, "Alice", "Bob", "Carol");
        // Permission is checked before the game state.
        cmd("Bob", "finish Bob");
        assertTrue(last("Bob").contains("permission"));
        cmd("Alice", "finish Bob");
        assertTrue(last("Alice").contains("No game is currently started."));

        cmd("Alice", "start");
        awaitStart(this);
        int carolsTeam = teamId(this, "Carol");
        // No argument, an unknown player, and a team id that is missing, zero, non-numeric or
        // unused all give the usage line and leave the game running.
        for (String wrong : List.of("finish", "finish Nobody", "finish team", "finish team 0", "finish team x", "finish team 9")) {
            cmd("Alice", wrong);
            assertTrue(last("Alice").contains("Usage: /finish <player> or /finish team <id>"), wrong);
        }
        assertFalse((boolean) gameState("isGameEnded"));

        cmd("Alice", "finish team " + carolsTeam);
        assertTrue(last("Alice").contains("Game ended with Team " + carolsTeam + " as winner."));
        // With three players in teams of two, Carol's team holds only her.
        assertEquals(List.of("Carol"), gameState("getWinners"));
        assertTrue(player("Bob").titles().contains("Victory! / Carol"));
        assertEquals(1, stat(this, "Carol", "wins"));
        // Once the game has ended, a second finish is refused.
        cmd("Alice", "finish Carol");
        assertTrue(last("Alice").contains("The game is already ended."));
    }
}
