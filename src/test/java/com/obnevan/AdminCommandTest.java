/*
 * Checks the admin commands revive, heal, feed, head, freeze and hidden (with its alias anon),
 * each run as the op Alice, the plain player Bob or the console. Every case asserts on the
 * sender's latest chat line and then on the state the command leaves behind: game mode, health,
 * food, alive count, tab listing, heads in the inventory, position or names. Wrong arguments and
 * missing permissions are checked in the same tests as the working calls.
 */
package com.obnevan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.GameActions;
import standin.StandinPlayer;

class AdminCommandTest extends StandinTestSupport {

    /**
     * On failure the message shows the command and the actual reply, so a changed wording reveals
     * what was said instead.
     */
    private void says(String name, String line, String text) {
        cmd(name, line);
        assertTrue(last(name).contains(text), line + " -> " + last(name));
    }

    /**
     * Sums amounts over every inventory slot and skips empty ones, so heads spread over several
     * stacks count in full.
     */
    private int heads(String name) {
        return Arrays.stream(player(name).getInventory().getContents())
                .filter(item -> item != null && item.getType() == Material.PLAYER_HEAD)
                .mapToInt(ItemStack::getAmount).sum();
    }

    @Test
    void reviveBringsAnEliminatedPlayerBackToTheGameAndTheTabList() throws Exception {
        dataFile("uhc.yml", "start:\n  countdown-seconds: 1\n");
        start();
        // The true flag makes Alice an operator; Bob and Carol stay plain players, which the
        // permission checks at the end rely on.
        StandinPlayer alice = join("Alice", true);
        join("Bob", false);
        StandinPlayer carol = join("Carol", false);
        cmd("console", "start");
        tick(40);
        // Past the 10 s start invincibility.
        Object state = call("com.obnevan.game.GameState", "getInstance");
        Field started = state.getClass().getDeclaredField("gameStartTime");
        started.setAccessible(true);
        // Moving the start time 11 seconds back puts the game past the start invincibility, so the
        // lava death below goes through.
        started.setLong(state, System.currentTimeMillis() - 11_000);
        GameActions.kill(carol, null, DamageCause.LAVA);
        tick(1);
        assertEquals(GameMode.SPECTATOR, carol.getGameMode());
        assertEquals(2, gameState("getAlivePlayerCount"));
        // An eliminated player becomes a spectator, lowers the alive count from 3 to 2 and drops
        // out of the other players' tab list.
        assertFalse(alice.isListed(carol));

        // Low food before the revive makes the refill to 20 visible.
        carol.setFoodLevel(3);
        says("Alice", "revive Carol", "Carol revived and restored to the alive counter.");
        tick(1);
        assertEquals(GameMode.SURVIVAL, carol.getGameMode());
        assertEquals(20.0, carol.getHealth());
        assertEquals(20, carol.getFoodLevel());
        // The revived player is brought to the one who ran the command, here Alice.
        assertEquals(alice.getLocation(), carol.getLocation());
        assertEquals(3, gameState("getAlivePlayerCount"));
        assertTrue(alice.isListed(carol));

        // Bob never died, so the reply is shorter and the alive count stays at 3.
        says("Alice", "revive Bob", "Bob revived.");
        assertEquals(3, gameState("getAlivePlayerCount"));
        says("Alice", "revive", "Usage: /revive <player>");
        says("Alice", "revive Nobody", "Player not found.");
        // Every admin command, revive included, is refused for Bob.
        for (String line : new String[] {"revive Carol", "heal", "feed", "head Bob", "freeze", "hidden"}) {
            says("Bob", line, "You don't have permission");
        }
    }

    @Test
    void healFeedAndHeadWithTheirArgumentErrors() {
        start();
        join("Alice", true);
        StandinPlayer bob = join("Bob", false);
        // Bob is left hurt and hungry, so heal and feed both have something to restore.
        GameActions.damage(bob, null, 15, DamageCause.CUSTOM);
        bob.setFoodLevel(2);
        says("Alice", "heal Bob", "Healed 1 player(s).");
        assertEquals(20.0, bob.getHealth());
        // The all form counts every online player, here Alice and Bob.
        says("Alice", "feed all", "Fed 2 player(s).");
        assertEquals(20, bob.getFoodLevel());
        // The console is not a player, so it must name a target.
        says("console", "heal", "Usage from console: /heal <player|all>");
        says("console", "feed", "Usage from console: /feed <player|all>");
        says("Alice", "heal Nobody", "Player not found.");

        // Taken as a baseline, so only what /head adds is measured.
        int before = heads("Alice");
        says("Alice", "head Notch 70", "Gave 70 head(s) of Notch to Alice.");
        assertEquals(before + 70, heads("Alice"));
        // Now the first stack of 64 tops up Alice's stack of 6.
        says("Alice", "head Notch 70", "Gave 70 head(s) of Notch to Alice.");
        assertEquals(before + 140, heads("Alice"));
        // From the console the second argument is the target and the amount falls back to 1.
        says("console", "head Notch Bob", "Gave 1 head(s) of Notch to Bob.");
        assertEquals(1, heads("Bob"));
        says("Alice", "head", "Usage: /head <skin> [target] [amount]");
        says("Alice", "head Notch Nobody", "Receiver not found.");
        says("Alice", "head Notch Bob 0", "Amount must be a positive integer.");
        says("console", "head Notch", "Usage from console: /head <skin> <target> [amount]");
    }

    @Test
    void freezeHoldsPlayersOnTheirBlockButLetsThemLookAround() {
        start();
        StandinPlayer alice = join("Alice", true);
        StandinPlayer bob = join("Bob", false);
        says("Alice", "freeze", "Usage: /freeze <player|all>");
        says("Alice", "freeze Nobody", "Player not found.");
        says("Alice", "freeze Bob", "Bob is now frozen.");
        assertTrue(received("Bob", "You have been frozen."));
        Location at = bob.getLocation();
        GameActions.move(bob, at.clone().add(2, 0, 0));
        // A move of two blocks along X leaves frozen Bob on the same block.
        assertEquals(at.getBlockX(), bob.getLocation().getBlockX());
        GameActions.move(bob, new Location(at.getWorld(), at.getX(), at.getY(), at.getZ(), 90, 0));
        // Turning in place is allowed: the yaw of 90 is kept.
        assertEquals(90f, bob.getLocation().getYaw());

        says("Alice", "freeze Bob", "Bob is no longer frozen.");
        GameActions.move(bob, at.clone().add(2, 0, 0));
        assertEquals(at.getBlockX() + 2, bob.getLocation().getBlockX());

        // Freeze all holds Bob in place, while Alice, who ran it, still moves three blocks.
        says("Alice", "freeze all", "All players have been frozen.");
        GameActions.move(bob, at);
        assertEquals(at.getBlockX() + 2, bob.getLocation().getBlockX());
        GameActions.move(alice, at.clone().add(0, 0, 3));
        assertEquals(at.getBlockZ() + 3, alice.getLocation().getBlockZ());
        says("Alice", "freeze all", "All players have been unfrozen.");
        GameActions.move(bob, at);
        assertEquals(at.getBlockX(), bob.getLocation().getBlockX());
    }

    @Test
    void hiddenGivesNumberedAnonymousNamesAndResetRestoresThem() {
        start();
        StandinPlayer alice = join("Alice", true);
        StandinPlayer bob = join("Bob", false);
        StandinPlayer carol = join("Carol", false);
        says("Alice", "hidden Bob", "Anonymous identity applied to Bob.");
        // Anonymous names are numbered in the order they are given (Bob 1, Carol 2, Alice 3
        // through anon); the name has no space and the tab name reads "Hidden #n".
        assertEquals("Hidden1", bob.getName());
        assertEquals("Hidden #1", PlainTextComponentSerializer.plainText().serialize(bob.playerListName()));
        says("Alice", "hidden Carol", "Anonymous identity applied to Carol.");
        assertEquals("Hidden #2", PlainTextComponentSerializer.plainText().serialize(carol.playerListName()));
        says("Alice", "anon", "Anonymous identity applied to Alice.");
        assertEquals("Hidden3", alice.getName());
        // Reset restores the real name, for a named target or, without one, for the sender.
        says("Alice", "anon reset Bob", "Identity restored for Bob.");
        assertEquals("Bob", bob.getName());
        says("Alice", "hidden reset", "Identity restored for Alice.");
        assertEquals("Alice", alice.getName());

        // From the console a bare hidden only prints usage, and reset needs a target.
        says("console", "hidden", "Usage: /hidden [player] or /hidden reset [player]");
        says("console", "hidden Nobody", "Player not found. Console usage: /hidden <player>");
        says("console", "hidden reset", "Player not found.");
    }
}
