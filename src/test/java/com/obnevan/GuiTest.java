/*
 * Checks the configuration and scenario chest menus. The admin menu changes UHCConfig values by
 * click within bounds, with side effects on the uhc border, teams and the whitelist. The player
 * menu shows the same slots but ignores clicks. The scenario menus toggle scenarios and register
 * or unregister their listeners. Tests open each menu with a command, click slots by index, then
 * read the open view's top inventory as text or call plugin singletons by reflection.
 */
package com.obnevan;

import static org.bukkit.event.inventory.ClickType.LEFT;
import static org.bukkit.event.inventory.ClickType.RIGHT;
import static org.bukkit.event.inventory.ClickType.SHIFT_LEFT;
import static org.bukkit.event.inventory.ClickType.SHIFT_RIGHT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import org.bukkit.Material;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.StandinInventory;
import standin.StandinText;

class GuiTest extends StandinTestSupport {

    /**
     * Three rows of seven slots, 10-16, 19-25 and 28-34, that both configuration menus must fill
     * and leave everything else empty.
     */
    private static final List<Integer> SETTING_SLOTS = List.of(10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25,
            28, 29, 30, 31, 32, 33, 34);
    /**
     * The slots in SETTING_SLOTS whose right click flips an on/off value. Each must show "Enabled"
     * in one state and not in the other.
     */
    private static final List<Integer> TOGGLE_SLOTS = List.of(14, 19, 21, 22, 23, 29, 30, 31, 32, 33, 34);

    /**
     * The menu is the top part of the open view, and the player's own inventory follows below it.
     */
    private Inventory top(String name) {
        return player(name).getOpenInventory().getTopInventory();
    }

    private String title(String name) {
        return StandinText.plain(player(name).getOpenInventory().title());
    }

    /**
     * Turns the item in that slot into a text description, so assertions can search it for names
     * and values.
     */
    private String item(String name, int slot) {
        return StandinInventory.describe(top(name).getItem(slot));
    }

    private List<Integer> filled(String name) {
        // Lists the non-null slot indexes in ascending order, so the result compares directly with
        // SETTING_SLOTS.
        return IntStream.range(0, top(name).getSize()).filter(i -> top(name).getItem(i) != null).boxed().toList();
    }

    private Object config(String getter) {
        // Calls the named getter on the UHCConfig singleton by reflection.
        return call(call("com.obnevan.config.UHCConfig", "getInstance"), getter);
    }

    private void clicks(String name, int slot, ClickType... types) {
        for (ClickType type : types) {
            click(name, slot, type);
        }
    }

    @Test
    void adminMenuChangesSettingsWithinBoundsWithTheirSideEffects() {
        start();
        join("Alice", true);
        join("Bob", false);
        cmd("Bob", "configurationAdmin");
        assertTrue(last("Bob").contains("You do not have permission"));
        // The refusal leaves Bob's default "Crafting" view open, which shows that no menu was
        // opened.
        assertEquals("Crafting", title("Bob"));
        cmd("console", "configurationadmin");
        assertTrue(last("console").contains("can only be used by a player"));

        // The uhc world is created first, so the border change from slot 13 has a world to apply
        // to.
        cmd("Alice", "tpworld uhc");
        cmd("Alice", "configurationAdmin");
        assertTrue(title("Alice").contains("(Admin)"), title("Alice"));
        assertEquals(SETTING_SLOTS, filled("Alice"));
        assertTrue(item("Alice", 10).contains("PvP Timer") && item("Alice", 10).contains("Current: 20min"), item("Alice", 10));
        assertTrue(item("Alice", 34).contains("Explosives"));

        // Left +step, shift x5, right -step; clamped to the bounds.
        clicks("Alice", 10, LEFT, SHIFT_LEFT);
        // From 20, LEFT then SHIFT_LEFT gives 50, which fits a step of 5 and five times that on
        // shift: 20 + 5 + 25.
        assertEquals(50, config("getPvpTime"));
        // Going 50 - 5 - 25 - 25 would reach -5, so the value is clamped to 0, and the item text
        // shows it.
        clicks("Alice", 10, RIGHT, SHIFT_RIGHT, SHIFT_RIGHT);
        assertEquals(0, config("getPvpTime"));
        assertTrue(item("Alice", 10).contains("Current: 0min"), item("Alice", 10));
        clicks("Alice", 28, SHIFT_LEFT, SHIFT_LEFT);
        assertEquals(100, config("getFlintRate"));

        // The border radius is applied to the uhc world as a diameter.
        click("Alice", 13, LEFT);
        // One left click sets the value to 1600, and the uhc border is set to twice that, 3200.
        assertEquals(1600, config("getBorderSize"));
        assertEquals(3200.0, server.world("uhc").getWorldBorder().getSize());

        // Lowering the team size enforces it on the existing teams.
        click("Alice", 16, LEFT);
        Object teams = call("com.obnevan.game.TeamManager", "getInstance");
        cmd("Alice", "team create");
        cmd("Alice", "team invite Bob");
        cmd("Bob", "team accept");
        assertEquals(true, call(teams, "areTeammates", player("Alice"), player("Bob")));
        cmd("Alice", "configurationAdmin");
        // Two right clicks bring the size to 1, and the existing two-player team is broken up, so
        // Alice is no longer in a team.
        clicks("Alice", 16, RIGHT, RIGHT);
        assertEquals(1, config("getTeamSize"));
        assertEquals(false, call(teams, "isInTeam", player("Alice")));
        clicks("Alice", 16, SHIFT_LEFT, SHIFT_LEFT, SHIFT_LEFT);
        // Three shift-left clicks from 1 stop at 10.
        assertEquals(10, config("getTeamSize"));

        // Whitelist: the server whitelist and its enforcement follow the setting.
        click("Alice", 22, LEFT);
        // A left click turns on both the server whitelist and its enforcement, and SHIFT_RIGHT
        // turns both off.
        assertTrue(server.hasWhitelist() && server.isWhitelistEnforced());
        click("Alice", 22, SHIFT_RIGHT);
        assertFalse(server.hasWhitelist() || server.isWhitelistEnforced());

        for (int slot : TOGGLE_SLOTS) {
            // Each toggle is flipped once, and its item text must change between enabled and not.
            boolean before = item("Alice", slot).contains("Enabled");
            click("Alice", slot, RIGHT);
            assertNotEquals(before, item("Alice", slot).contains("Enabled"), "slot " + slot);
        }
        // Friendly fire ends true and anti-burn false, so they started false and true.
        assertEquals(true, config("isFriendlyFire"));
        assertEquals(false, config("isAntiBurn"));

        // Clicks in the player's own inventory below the menu change nothing.
        click("Alice", 54 + 10, LEFT);
        // Index 54 + 10 lands in Alice's own inventory past a 54-slot menu, so the PvP time stays
        // 0.
        assertEquals(0, config("getPvpTime"));
    }

    @Test
    void playerMenuShowsTheSameSettingsAndIgnoresClicks() {
        start();
        join("Bob", false);
        cmd("Bob", "config");
        assertFalse(title("Bob").contains("Admin"), title("Bob"));
        assertTrue(title("Bob").contains("Configuration"), title("Bob"));
        assertEquals(SETTING_SLOTS, filled("Bob"));
        assertTrue(item("Bob", 10).contains("Current: 20min"), item("Bob", 10));
        click("Bob", 10, LEFT);
        click("Bob", 22, LEFT);
        // Clicks in the player menu leave the PvP time at 20 and the whitelist off.
        assertEquals(20, config("getPvpTime"));
        assertFalse(server.hasWhitelist());
        assertTrue(item("Bob", 10).contains("Current: 20min"));
        // Items dragged over empty slots stay with Bob, not in the menu that the refresh clears.
        player("Bob").getInventory().setItem(0, new ItemStack(Material.DIRT, 4));
        // Drags Bob's stack of four dirt over the menu. After 20 ticks the menu still holds only
        // its setting items, and the dirt is back in Bob's slot 0.
        server.drag(player("Bob"), 0, 0, 1);
        tick(20);
        assertEquals(SETTING_SLOTS, filled("Bob"));
        assertEquals(4, player("Bob").getInventory().getItem(0).getAmount());
        cmd("console", "configuration");
        assertTrue(last("console").contains("can only be used by a player"));
    }

    private boolean listens(String scenario) {
        // ScenarioManager.get returns an Optional, and get() on it throws if the name is unknown.
        Object listener = call(((java.util.Optional<?>) call("com.obnevan.scenarios.ScenarioManager", "get", scenario)).get(),
                "getListener");
        // Compares by identity against every listener registered for EntityDamageEvent.
        return Arrays.stream(EntityDamageEvent.getHandlerList().getRegisteredListeners())
                .anyMatch(registered -> registered.getListener() == listener);
    }

    private boolean active(String scenario) {
        return (boolean) call("com.obnevan.scenarios.ScenarioManager", "isActive", scenario);
    }

    @Test
    void scenarioMenuTogglesScenariosForHostsAndTheViewListsActiveOnes() {
        start();
        join("Alice", true);
        join("Bob", false);
        cmd("Bob", "scenariosadmin");
        assertTrue(last("Bob").contains("You do not have permission"));
        assertEquals("Crafting", title("Bob"));

        cmd("Alice", "scenariosadmin");
        // Twenty-two scenarios fill slots 0-21 in order, from CutClean to Golden Head.
        assertEquals(IntStream.range(0, 22).boxed().toList(), filled("Alice"));
        assertTrue(item("Alice", 0).contains("CutClean") && item("Alice", 21).contains("Golden Head"), item("Alice", 21));

        // A click registers the listener and runs onEnable; a second click undoes both.
        assertFalse(listens("NoFall"));
        // Slot 4 is NoFall, and enabling it replies to Alice, registers its listener and marks its
        // item Enabled.
        click("Alice", 4, LEFT);
        assertTrue(last("Alice").contains("NoFall is now active."), last("Alice"));
        assertTrue(active("NoFall") && listens("NoFall"));
        assertTrue(item("Alice", 4).contains("Enabled"), item("Alice", 4));
        // A right click on slot 12 turns on DoubleHealth, which raises Bob's maximum health to 40.
        click("Alice", 12, RIGHT);
        assertEquals(40.0, player("Bob").getMaxHealth());

        cmd("Bob", "scenarios");
        // The viewer menu lists only the active scenarios, packed from slot 0.
        assertEquals(List.of(0, 1), filled("Bob"));
        assertTrue(item("Bob", 0).contains("NoFall") && item("Bob", 1).contains("DoubleHealth"), item("Bob", 1));
        // Clicking in the viewer menu leaves NoFall active.
        click("Bob", 0, LEFT);
        assertTrue(active("NoFall"));

        click("Alice", 4, LEFT);
        assertTrue(last("Alice").contains("NoFall is now disabled."), last("Alice"));
        // A second click disables NoFall and removes its listener. Disabling DoubleHealth brings
        // Bob back to 20.
        assertFalse(active("NoFall") || listens("NoFall"));
        click("Alice", 12, LEFT);
        assertEquals(20.0, player("Bob").getMaxHealth());

        // A player who lost uhc.host while the menu was open cannot toggle.
        player("Alice").setOp(false);
        click("Alice", 0, LEFT);
        assertTrue(last("Alice").contains("You don't have permission to toggle scenarios."));
        assertFalse(active("CutClean"));
        cmd("console", "scenarios");
        assertTrue(last("console").contains("can only be used by a player"));
    }
}
