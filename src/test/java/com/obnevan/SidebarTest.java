/*
 * Drives the plugin through a lobby, a solo game and a team game, and checks what the sidebar, the
 * below-name health and the lobby join items show at each step. Each test writes config files
 * before start, joins players and runs commands as an op. It then reads sidebar text back through
 * the base class's sidebar helper and matches lines or regexes against it. Values that depend on
 * time are matched against ranges rather than exact seconds, because ticks pass between an event
 * and the read.
 */
package com.obnevan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import io.papermc.paper.scoreboard.numbers.FixedFormat;
import org.bukkit.Material;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.DisplaySlot;
import org.junit.jupiter.api.Test;

import standin.GameActions;
import standin.StandinText;

class SidebarTest extends GameSupport {

    @Test
    void lobbySidebarAndItemsUntilTheScatter() throws Exception {
        // Two items claim slot 2. The second has a material Bukkit does not know, so it is skipped
        // with a warning and the first item keeps the slot.
        dataFile("joinitems.yml", """
                items:
                  kills:
                    slot: 2
                    material: CLOCK
                    name: '<gold>Kills'
                    lore: ['<gray>Yours']
                    command: kills
                  broken:
                    slot: 2
                    material: NOT_A_THING
                """);
        start();
        join("Alice", true);
        join("Bob", false);
        assertTrue(received("Alice", "[+] Bob"));
        // Bob is the second to join, so the lobby count reads 2; a new player starts at elo 1000,
        // which is shown in the Copper rank.
        String lobby = sidebar("Bob", "Players > 2");
        for (String line : List.of("Opening > Not announced", "Mode > FFA", "ELO > Copper [1000]")) {
            assertTrue(lobby.contains(line), lobby);
        }
        // Changes to the announced opening and to Bob's elo must reach the sidebar without a
        // rejoin; 1650 falls in the Emerald rank.
        cmd("Alice", "announce 16h01");
        cmd("Alice", "statsadmin set Bob elo 1650");
        sidebar("Bob", "Opening > 16h01min");
        sidebar("Bob", "ELO > Emerald [1650]");

        ItemStack item = player("Bob").getInventory().getItem(2);
        assertEquals(Material.CLOCK, item.getType());
        assertEquals("Kills", StandinText.plain(item.getItemMeta().displayName()));
        assertEquals("Yours", StandinText.plain(item.getItemMeta().lore().get(0)));
        assertTrue(server.lines().contains("[log ObneVan WARNING] Skipping join item 'broken': unknown material or slot out of range."));
        // Selecting slot 2 and right-clicking runs the item's kills command for Bob, who has no
        // kills yet.
        player("Bob").getInventory().setHeldItemSlot(2);
        GameActions.rightClick(player("Bob"));
        assertEquals("UHC » Bob has 0 kill(s) this match.", last("Bob"));
        server.quit("Bob");
        assertTrue(received("Alice", "[-] Bob"));
        // Bob rejoins so that he is online when the host starts the game.
        join("Bob", false);

        // Once the game starts, slot 2 is empty for both players and the sidebar switches to the
        // phase layout, which names Alice as host.
        cmd("Alice", "host");
        cmd("Alice", "play y");
        cmd("Alice", "start");
        assertNull(player("Bob").getInventory().getItem(2));
        assertNull(player("Alice").getInventory().getItem(2));
        String scatter = sidebar("Bob", "Phase > Scatter");
        assertTrue(scatter.contains("Host > Alice"), scatter);
    }

    @Test
    void soloSidebarAndHealthBelowNames() throws Exception {
        // PvP from minute 0 lets a hit land at once, a one-minute final heal makes its countdown
        // visible, and a one-second countdown keeps the start short.
        dataFile("uhc.yml", "timers:\n  pvp-minutes: 0\n  final-heal-minutes: 1\nworlds:\n  nether:\n    enabled: false\n"
                + "start:\n  countdown-seconds: 1\n");
        start();
        startGame("Bob", "Carl");
        // No lobby items once the game has started.
        join("Dan", false);
        assertEquals(0, count("Dan", Material.BOOK));
        aliceKillsBob();
        // Carl takes 3 damage from Alice, so after a tick the below-name score that Alice's
        // scoreboard shows for Carl reads 20 - 3 = 17.
        GameActions.damage(player("Carl"), player("Alice"), 3, DamageCause.ENTITY_ATTACK);
        tick(1);
        FixedFormat health = (FixedFormat) player("Alice").getScoreboard().getObjective(DisplaySlot.BELOW_NAME)
                .getScore("Carl").numberFormat();
        assertEquals("17 ❤", StandinText.plain(health.asComponent()));

        String solo = sidebar("Alice", "Kills > 1");
        // The regex allows a few seconds of drift: 11 to 15 s elapsed and 45 to 49 s left before
        // the final heal. Dan joined after the start and is not counted, so the alive count is 2.
        assertTrue(solo.matches("(?s).*Time > 00:1[1-5].*Final Heal > \\n +00:4[5-9]\\n.*Players Alive > 2\\n.*Assists > 0.*"), solo);
        sidebar("Carl", "Assists > 1");

        // Killing Carl leaves Alice alone, so the game ends, the time line reads Ended and Alice
        // is named winner.
        GameActions.kill(player("Carl"), player("Alice"), DamageCause.ENTITY_ATTACK);
        String ended = sidebar("Alice", "Winner > ");
        assertTrue(ended.matches("(?s).*Time > Ended.*Winner > \\n +Alice\\n.*"), ended);
    }

    @Test
    void teamSidebarWithTeamKillsAndFightLink() throws Exception {
        // Teams of two and a border radius of 100 set up the team sidebar and the fight link that
        // the tag values below depend on.
        dataFile("uhc.yml", QUICK + "teams:\n  size: 2\nworlds:\n  overworld:\n    border-radius: 100\n");
        // MiniPlaceholders is installed so that the uhc tags can be parsed for Bob.
        start("MiniPlaceholders");
        join("Alice", true);
        join("Bob", false);
        cmd("Alice", "team create");
        cmd("Alice", "team invite Bob");
        cmd("Bob", "team accept");
        startGame("Bob", "Carl", "Dan");
        // Carl and Dan have no team; Alice kills Carl, which gives Bob's team a kill while Bob's
        // own kill count stays 0.
        GameActions.damage(player("Carl"), player("Alice"), 1, DamageCause.ENTITY_ATTACK);
        GameActions.kill(player("Carl"), player("Alice"), DamageCause.ENTITY_ATTACK);

        String team = sidebar("Bob", "Team Kills > 1");
        assertTrue(team.contains("Kills > 0"), team);
        // At border 100 the sides are linked for 30 s; Carl is dead, so Dan is named.
        assertTrue(team.matches("(?s).*Linked > Dan \\((30|2[6-9])s\\).*"), team);
        // The same values as uhc tags.
        assertTrue(parse("Bob", "<uhc_team> <uhc_team_id> <uhc_team_display> <uhc_do_not_disturb_players> "
                + "<uhc_do_not_disturb_time> <uhc_mode>").matches("1 1 \\[1] Dan (30|2[6-9]) To2"));
    }

    /**
     * Counts stacks of the material, not items; empty slots come back null and are skipped.
     */
    private long count(String name, Material material) {
        return Arrays.stream(player(name).getInventory().getContents())
                .filter(item -> item != null && item.getType() == material).count();
    }
}
