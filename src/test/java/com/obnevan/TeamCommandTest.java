/*
 * Exercises the /team and /crossteam commands from players and the console, checking reply text
 * and tab completion. The tests cover building a team by invitation, team chat, kicking, leaving
 * and disbanding. They cover refusals for bad arguments, wrong roles, full teams and old
 * invitations. They also cover how a team size set from the admin GUI locks teams once the game
 * runs and lets incomplete teams merge. Where real waiting would be needed, the tests reach into
 * the plugin's private state by reflection to age an invite or move the game's start time back.
 */
package com.obnevan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.Test;

import standin.GameActions;

class TeamCommandTest extends StandinTestSupport {

    /**
     * Runs a command and checks that the sender's last message contains the text; on failure it
     * shows the actual reply.
     */
    private void expect(String who, String line, String text) {
        cmd(who, line);
        assertTrue(last(who).contains(text), line + " -> " + last(who));
    }

    private List<String> tab(String who, String line) {
        return server.tabComplete(player(who), line);
    }

    @Test
    void teamIsBuiltByInviteChatsPrivatelyAndIsTakenApart() throws Exception {
        dataFile("uhc.yml", "teams:\n  size: 3\n");
        start();
        List.of("Alice", "Bob", "Carol").forEach(name -> join(name, false));
        // Completion lists the subcommands that begin with the typed prefix, inv among them beside
        // invite.
        assertEquals(List.of("inv", "invite", "info"), tab("Alice", "team i"));
        expect("Alice", "team create", "Team 1 created. You are the leader.");
        // Player names complete regardless of case, so b gives Bob.
        assertEquals(List.of("Bob"), tab("Alice", "team inv b"));
        expect("Alice", "team inv Bob", "Invitation sent to Bob.");
        assertTrue(last("Bob").contains("Alice invited you to team 1 (expires in 60s) [ACCEPT]"), last("Bob"));
        cmd("Bob", "team accept");
        assertTrue(received("Alice", "Bob joined team 1 (2/3)."));
        // With Bob in the team and Alice as the sender, only Carol is left to offer.
        assertEquals(List.of("Carol"), tab("Alice", "team inv "));

        expect("Bob", "team chat", "Team chat enabled.");
        // With team chat on, Bob's message reaches his teammate but not Carol; it is checked after
        // a tick.
        server.chat(player("Bob"), "rush mid");
        tick(1);
        assertTrue(received("Alice", "[TEAM] Bob > rush mid"));
        assertFalse(received("Carol", "rush mid"));
        expect("Bob", "team chat", "Team chat disabled.");
        server.chat(player("Bob"), "gg");
        assertTrue(received("Carol", "gg"));

        cmd("Alice", "team info");
        // The last three messages are the info header with size over capacity, then one line per
        // member.
        assertEquals(List.of("Team » Team 1 (2/3)", "- Alice (leader)", "- Bob"), messages("Alice").subList(messages("Alice").size() - 3, messages("Alice").size()));

        assertEquals(List.of("Bob"), tab("Alice", "team kick "));
        expect("Alice", "team kick Bob", "Bob has been kicked.");
        assertTrue(received("Bob", "You have been kicked from team 1."));
        // Names given to inv are matched regardless of case.
        cmd("Alice", "team inv carol");
        cmd("Carol", "team accept");
        expect("Carol", "team leave", "You left team 1.");
        assertTrue(received("Alice", "Carol left the team."));
        expect("Alice", "team disband", "Team 1 has been disbanded.");
        expect("Alice", "team info", "You are not in any team.");
    }

    @Test
    void teamCommandsRefuseBadArgumentsNonLeadersFullTeamsAndExpiredInvites() throws Exception {
        dataFile("uhc.yml", "teams:\n  size: 2\n");
        start();
        List.of("Alice", "Bob", "Carol").forEach(name -> join(name, false));
        // The console is refused, because team commands need a player.
        expect("console", "team create", "can only be used by a player");
        expect("Bob", "team leave", "You are not in any team.");
        expect("Bob", "team accept", "You have no pending invitation.");
        cmd("Alice", "team create");
        expect("Alice", "team create", "You are already in a team.");
        expect("Alice", "team inv", "Usage: /team inv <player>");
        expect("Alice", "team inv Nobody", "Nobody not found.");
        expect("Alice", "team inv Alice", "You cannot invite yourself.");
        expect("Alice", "team kick", "Usage: /team kick <player>");
        expect("Alice", "team kick Carol", "Carol is not in your team.");
        expect("Alice", "team leave", "You are the leader. Use /team disband.");

        // An invite sent over 60 s ago can no longer be accepted.
        cmd("Alice", "team inv Bob");
        // The invite map is private, so reflection reads it. Each value is a record whose second
        // component is the expiry time in milliseconds, and it is rebuilt with team 1 and an
        // expiry 60001 ms earlier, just past the 60 s life.
        Object manager = call("com.obnevan.game.TeamManager", "getInstance");
        Field field = manager.getClass().getDeclaredField("pendingInvites");
        field.setAccessible(true);
        for (Map.Entry<Object, Object> invite : ((Map<Object, Object>) field.get(manager)).entrySet()) {
            Object value = invite.getValue();
            Method expiresAt = value.getClass().getRecordComponents()[1].getAccessor();
            Constructor<?> aged = value.getClass().getDeclaredConstructors()[0];
            expiresAt.setAccessible(true);
            aged.setAccessible(true);
            invite.setValue(aged.newInstance(1, (long) expiresAt.invoke(value) - 60_001));
        }
        expect("Bob", "team accept", "You have no pending invitation.");

        // Both invites stand until Bob's accept fills the team.
        cmd("Alice", "team inv Bob");
        cmd("Alice", "team inv Carol");
        cmd("Bob", "team accept");
        // The team is full at size 2: Carol's invite went with it.
        expect("Carol", "team accept", "You have no pending invitation.");
        expect("Alice", "team inv Carol", "Your team is already full.");
        expect("Bob", "team inv Carol", "Only the team leader can invite players.");
        expect("Bob", "team kick Alice", "Only the team leader can kick players.");
        expect("Bob", "team disband", "Only the team leader can disband it.");
        // An unknown subcommand prints the help list.
        cmd("Bob", "team nonsense");
        assertTrue(received("Bob", "/team create - Create a team"));
    }

    @Test
    void guiTeamSizeEnablesTeamsThatLockInGameAndCrossteam() throws Exception {
        // Without a team size in the file the mode is FFA, so team commands are refused until the
        // GUI changes the size.
        dataFile("uhc.yml", "start:\n  countdown-seconds: 1\n");
        start();
        join("Alice", true);
        List.of("Bob", "Carol").forEach(name -> join(name, false));
        expect("Alice", "team create", "Teams are disabled in FFA mode.");
        expect("Alice", "team inv Bob", "Teams are disabled in FFA mode.");
        expect("Alice", "crossteam Bob", "Teams are disabled in FFA mode.");

        cmd("Alice", "configurationadmin");
        // A left click on slot 16 of the admin GUI sets the team size to 2.
        click("Alice", 16, ClickType.LEFT);
        assertEquals(2, call(call("com.obnevan.config.UHCConfig", "getInstance"), "getTeamSize"));
        expect("Alice", "team create", "Team 1 created.");
        expect("Bob", "crossteam Alice", "You can only crossteam during a running game.");
        expect("Bob", "team create", "Team 2 created.");
        expect("Alice", "team coords", "You can only use /team coords while the game is running.");

        // With a one-second countdown, 60 ticks are enough for the game to start.
        cmd("Alice", "start");
        tick(60);
        assertTrue((Boolean) gameState("isGameStarted"));
        expect("Bob", "team leave", "Team management is locked during the game.");
        // During the game only chat and coords are offered, and kick completes to nothing.
        assertEquals(List.of("chat", "coords"), tab("Bob", "team "));
        assertEquals(List.of(), tab("Bob", "team kick "));
        // The start put the teamless Carol into Alice's team.
        var at = player("Alice").getLocation();
        expect("Carol", "team coords", "- Alice: uhc " + at.getBlockX() + " " + at.getBlockY() + " " + at.getBlockZ());
        // Alice's team is full with Carol in it, so the merge is refused even though Bob's team is
        // not full.
        expect("Alice", "crossteam Bob", "Both teams must be incomplete.");

        // Past the start invincibility, Carol dies: Alice's team is incomplete again.
        Object state = call("com.obnevan.game.GameState", "getInstance");
        // Subtracting 11000 ms from the private start time has the same effect as 11 s of play
        // having passed.
        Field startTime = state.getClass().getDeclaredField("gameStartTime");
        startTime.setAccessible(true);
        startTime.setLong(state, startTime.getLong(state) - 11_000);
        GameActions.kill(player("Carol"), null, DamageCause.FALL);
        tick(2);
        // Carol, now dead, is Alice's only teammate, so coords find no one.
        expect("Alice", "team coords", "No online alive teammate was found.");
        expect("Carol", "crossteam Bob", "Both players must be alive.");
        expect("Alice", "crossteam", "Usage: /crossteam <player>");
        expect("Alice", "crossteam Nobody", "Player not found.");
        expect("Alice", "crossteam Alice", "You cannot crossteam with yourself.");
        // Completion lists the other online players, including Carol even though she is dead.
        assertEquals(List.of("Bob", "Carol"), server.tabComplete(player("Alice"), "crossteam "));
        // The lower-case name is accepted; the merged team keeps Alice's number 1 and is reported
        // with 2 players, without Carol.
        expect("Alice", "crossteam bob", "Alice and Bob's teams merged into team 1 (2 players).");
        assertTrue(received("Bob", "teams merged into team 1"));
        // After the merge Bob counts as Alice's teammate for coords.
        expect("Alice", "team coords", "- Bob: uhc ");
        expect("Alice", "crossteam Bob", "You are already in the same team.");
    }
}
