/*
 * Covers players who join after the game has started: the right-click late scatter within a
 * configured window, the spectator fallback once that window has closed or is disabled,
 * elimination after a disconnect longer than five minutes, and spectator chat and tab listing.
 * game() writes uhc.yml with a one-second countdown plus the test's extra YAML, boots the server,
 * joins the players, starts from the console and checks that the game has begun. Game state is
 * read through gameState, and the game's start time is moved back by writing a private field
 * through reflection.
 */
package com.obnevan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.junit.jupiter.api.Test;

import standin.GameActions;
import standin.StandinPlayer;

class LateJoinTest extends StandinTestSupport {

    private void game(String uhcYml, String... players) throws Exception {
        // The test's YAML goes after the start block, so its keys stay top-level.
        dataFile("uhc.yml", "start:\n  countdown-seconds: 1\n" + uhcYml);
        start();
        for (String name : players) {
            join(name, name.equals("Alice"));
        }
        // The start comes from the console, so no host player needs to be online.
        cmd("console", "start");
        // Forty ticks is two seconds at 20 ticks per second, enough to cover the one-second
        // countdown.
        tick(40);
        assertTrue((Boolean) gameState("isGameStarted"));
    }

    private void rightClickSlot4(StandinPlayer player) {
        // The scatter item sits in slot 4, so it must be held for the right click to use it.
        player.getInventory().setHeldItemSlot(4);
        GameActions.rightClick(player);
    }

    @Test
    void lateJoinerScattersByRightClickWithinTheWindowAndRadiusOfUhcYml() throws Exception {
        game("late-scatter:\n  window-seconds: 60\n  scatter-radius: 1\n", "Alice", "Bob");
        StandinPlayer carol = join("Carol", false);
        StandinPlayer dave = join("Dave", false);
        assertEquals(Material.ENDER_PEARL, carol.getInventory().getItem(4).getType());
        assertEquals(GameMode.ADVENTURE, carol.getGameMode());
        assertTrue(received("Carol", "You joined late. Right-click the scatter item"));

        // With no dry spot within the radius, the scatter still ends.
        flood(server.world("uhc"), 25);
        // The ten-second timeout makes the test fail, rather than hang, if the search for a dry
        // spot never ends.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> rightClickSlot4(carol));
        assertTrue(last("Carol").contains("You have been scattered."));
        assertEquals(GameMode.SURVIVAL, carol.getGameMode());
        assertNull(carol.getInventory().getItem(4));
        assertTrue((Boolean) gameState("isAliveParticipant", carol));
        // Only the horizontal offset is measured, with hypot over x and z; the configured radius
        // of 1 is raised to 25, and the bound of 27 leaves two blocks of margin.
        Location spawn = server.world("uhc").getSpawnLocation();
        assertEquals("uhc", carol.getWorld().getName());
        // The radius never goes below 25 blocks.
        assertTrue(Math.hypot(carol.getLocation().getX() - spawn.getX(), carol.getLocation().getZ() - spawn.getZ()) < 27);

        // The game began 61 s ago: past the 60 s window.
        Object state = call("com.obnevan.game.GameState", "getInstance");
        // The field is private, hence setAccessible. It is set from System.currentTimeMillis, so
        // it holds epoch milliseconds.
        Field started = state.getClass().getDeclaredField("gameStartTime");
        started.setAccessible(true);
        started.setLong(state, System.currentTimeMillis() - 61_000);
        // Dave received the item within the window, but clicking it after the window closes makes
        // him a spectator and takes the item away.
        rightClickSlot4(dave);
        assertEquals(GameMode.SPECTATOR, dave.getGameMode());
        assertNull(dave.getInventory().getItem(4));
        assertTrue(last("Dave").contains("The late scatter window is closed. You are now spectator."));
        // Anyone joining after the window becomes a spectator straight away, without getting the
        // item.
        assertEquals(GameMode.SPECTATOR, join("Eve", false).getGameMode());
    }

    @Test
    void disabledLateScatterMakesLateJoinersSpectators() throws Exception {
        game("late-scatter:\n  enabled: false\n", "Alice", "Bob");
        StandinPlayer carol = join("Carol", false);
        // With late scatter disabled, a late joiner gets no item and becomes a spectator on
        // joining.
        assertEquals(GameMode.SPECTATOR, carol.getGameMode());
        assertNull(carol.getInventory().getItem(4));
        assertTrue(received("Carol", "The late scatter window is closed."));
    }

    @Test
    void playerWhoDoesNotReturnWithinFiveMinutesIsEliminatedAndTheGameEnds() throws Exception {
        game("", "Alice", "Bob", "Carol");
        // Five minutes is 6,000 ticks. Bob returns one tick short of that, and a further 6,000
        // ticks pass without him being eliminated, so returning stops the countdown.
        server.quit("Bob");
        tick(5_999);
        join("Bob", false);
        tick(6_000);
        assertTrue((Boolean) gameState("isAliveParticipant", player("Bob")));
        assertFalse(received("Alice", "has been eliminated"));

        // Carol stays away for the full 6,000 ticks and is eliminated; with Alice and Bob still
        // alive, the game goes on.
        server.quit("Carol");
        tick(6_000);
        assertTrue(received("Alice", "Carol did not reconnect within 5 minutes and has been eliminated."));
        assertFalse((Boolean) gameState("isGameEnded"));
        // An eliminated participant who comes back cannot scatter again.
        assertEquals(GameMode.SPECTATOR, join("Carol", false).getGameMode());

        // Bob leaves again: at 5,999 ticks the game is still running, and the next tick eliminates
        // him, leaving Alice as the only winner.
        server.quit("Bob");
        tick(5_999);
        assertFalse((Boolean) gameState("isGameEnded"));
        tick(1);
        assertTrue((Boolean) gameState("isGameEnded"));
        assertEquals(List.of("Alice"), gameState("getWinners"));
    }

    @Test
    void spectatorChatReachesSpectatorsAndHostsOnlyAndTheTabListHidesSpectators() {
        // No game is started, so the spectator rules are checked in the lobby.
        start();
        StandinPlayer alice = join("Alice", true);
        StandinPlayer bob = join("Bob", false);
        join("Carol", false);
        bob.setGameMode(GameMode.SPECTATOR);
        // One tick lets the game-mode change reach the tab list.
        tick(1);
        assertFalse(alice.isListed(bob));
        // Dave, who joins after Bob became a spectator, does not see him listed either.
        assertFalse(join("Dave", false).isListed(bob));

        server.chat(bob, "gg");
        tick(1);
        // Spectator chat reaches Alice, who is host and operator, and Bob himself, but not Carol,
        // who is in survival.
        assertTrue(last("Alice").contains("[SPEC] Bob > gg"), last("Alice"));
        assertTrue(last("Bob").contains("[SPEC] Bob > gg"));
        assertFalse(received("Carol", "gg"));

        // Back in survival, Bob is listed again and his chat reaches everyone.
        bob.setGameMode(GameMode.SURVIVAL);
        tick(1);
        assertTrue(alice.isListed(bob));
        server.chat(bob, "back");
        assertTrue(received("Carol", "back"));
    }
}
