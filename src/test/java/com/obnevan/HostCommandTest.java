/*
 * Checks the host commands /host, /play and /tpworld, and the in-game /fight, /kills and /assists.
 * The tests cover who may run each one, the usage and error replies, the game modes and worlds
 * they lead to, and the locks once a game is running. expect() runs a command and asserts on the
 * sender's last message.
 */
package com.obnevan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.junit.jupiter.api.Test;

import standin.GameActions;

class HostCommandTest extends StandinTestSupport {

    private void expect(String who, String line, String text) {
        cmd(who, line);
        // On failure, the message shows the command and the reply it got.
        assertTrue(last(who).contains(text), line + " -> " + last(who));
    }

    private String world(String name) {
        return player(name).getWorld().getName();
    }

    @Test
    void hostChoosesToPlayOrSpectateAndTeleportsToCreatedWorlds() {
        start();
        join("Alice", true);
        join("Bob", false);
        // Becoming host is announced to everyone, and the host spectates by default.
        cmd("Alice", "host");
        assertTrue(received("Bob", "Alice is now the host."));
        assertTrue(received("Alice", "You will spectate by default. Use /play y to play."));
        assertEquals(List.of("y", "n"), server.tabComplete(player("Alice"), "play "));
        // Before the game, a playing host is put in ADVENTURE.
        cmd("Alice", "play y");
        assertEquals(GameMode.ADVENTURE, player("Alice").getGameMode());
        assertTrue(received("Bob", "The host will play this game."));
        // NON is accepted as a spectate choice and switches Alice to SPECTATOR, unlike "maybe" in
        // the next test.
        cmd("Alice", "play NON");
        assertEquals(GameMode.SPECTATOR, player("Alice").getGameMode());
        assertTrue(received("Bob", "The host will spectate this game."));

        assertEquals(List.of("nether"), server.tabComplete(player("Alice"), "tpworld ne"));
        // The uhc world does not exist until /tpworld uhc creates it, together with uhc_nether.
        assertNull(server.world("uhc"));
        expect("Alice", "tpworld uhc", "Teleported to uhc.");
        assertEquals("uhc", world("Alice"));
        assertNotNull(server.world("uhc_nether"));
        // Lands on top of the ground at the spawn.
        var at = player("Alice").getLocation();
        // The landing block is one above the highest block at the spawn column, so Alice stands on
        // the ground.
        assertEquals(server.world("uhc").getHighestBlockYAt(at.getBlockX(), at.getBlockZ()) + 1, at.getBlockY());
        expect("Alice", "tpworld nether", "Teleported to uhc_nether.");
        // The lobby name leads to the world named "world".
        expect("Alice", "tpworld lobby", "Teleported to world.");
    }

    @Test
    void hostCommandsRefuseConsoleNonHostsAndBadArguments() {
        start();
        join("Alice", true);
        join("Bob", false);
        expect("console", "host", "can only be used by a player");
        expect("Bob", "host", "You don't have permission to use this command.");
        expect("Bob", "play y", "Only the current host can use this command.");
        expect("Bob", "tpworld uhc", "Only the current host can use this command.");
        // The refused /tpworld leaves Bob in the lobby world.
        assertEquals("world", world("Bob"));
        cmd("Alice", "host");
        expect("Alice", "play", "Usage: /play <y/n>");
        expect("Alice", "play maybe", "Usage: /play <y/n>");
        expect("Alice", "tpworld", "Usage: /tpworld <world>");
        expect("Alice", "tpworld nowhere", "World not found.");
        // An unknown name is refused without creating a world.
        assertNull(server.world("nowhere"));
        // Anyone holding uhc.host may use /tpworld, not only the host.
        player("Bob").addPermission("uhc.host");
        expect("Bob", "tpworld nether", "Teleported to uhc_nether.");
        assertEquals("uhc_nether", world("Bob"));
    }

    @Test
    void fightKillsAssistsAndHostLockDuringTheGame() throws Exception {
        // Writes uhc.yml before start() with a one-minute PvP timer and a one-second countdown.
        dataFile("uhc.yml", "timers:\n  pvp-minutes: 1\nstart:\n  countdown-seconds: 1\n");
        start();
        // Only Alice joins with the flag set.
        List.of("Alice", "Bob", "Carol").forEach(name -> join(name, name.equals("Alice")));
        expect("Alice", "fight", "The game is not running.");
        cmd("Alice", "host");
        cmd("Alice", "play y");
        cmd("Alice", "start");
        // Sixty ticks let the one-second countdown finish, after which the playing host is an
        // alive participant.
        tick(60);
        assertTrue((Boolean) gameState("isAliveParticipant", player("Alice")));
        expect("Alice", "fight", "You can use /fight only when PvP is enabled.");
        expect("Alice", "host", "You cannot change the host while the game is running.");
        expect("Alice", "play n", "You cannot change this once the game is starting.");

        // PvP time (1 minute) and the start invincibility have passed.
        Object state = call("com.obnevan.game.GameState", "getInstance");
        Field startTime = state.getClass().getDeclaredField("gameStartTime");
        startTime.setAccessible(true);
        // Moving the start back 61000 ms covers the one-minute PvP timer plus one more second. The
        // tick after it lets the plugin notice PvP is on.
        startTime.setLong(state, startTime.getLong(state) - 61_000);
        tick(20);
        var at = player("Alice").getLocation();
        cmd("Alice", "fight");
        // /fight broadcasts the sender's block coordinates.
        assertTrue(received("Bob", "Alice is looking for a fight at " + at.getBlockX() + " " + at.getBlockY() + " " + at.getBlockZ()));

        // Carol damages Bob before Alice kills him, so Alice gets 1 kill and no assist, and Carol
        // gets 1 assist.
        GameActions.damage(player("Bob"), player("Carol"), 2, DamageCause.ENTITY_ATTACK);
        GameActions.kill(player("Bob"), player("Alice"), DamageCause.ENTITY_ATTACK);
        tick(2);
        // Dead Bob is no longer alive, so /fight is refused.
        expect("Bob", "fight", "Only alive players can use /fight.");
        expect("Alice", "kills", "Alice has 1 kill(s) this match.");
        expect("Alice", "assists", "Alice has 0 assist(s) this match.");
        expect("console", "assists Carol", "Carol has 1 assist(s) this match.");
        // From the console, /kills needs a player name.
        expect("console", "kills", "Usage from console: /kills <player>");
        expect("Carol", "kills Nobody", "Player not found.");
    }
}
