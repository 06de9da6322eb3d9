package com.obnevan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalTime;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

import standin.StandinWorld;

class WorldCommandTest extends StandinTestSupport {

    /**
     * Reads the file from disk on each call, so every assertion sees what the last command saved
     * rather than a cached copy.
     */
    private YamlConfiguration yml(String name) {
        return YamlConfiguration.loadConfiguration(run.resolve("plugins/ObneVan/" + name).toFile());
    }

    @Test
    void pregenCreatesWorldsGeneratesWithProgressCleansCentreAndStops() {
        start();
        join("Alice", true);
        join("Bob", false);
        cmd("Bob", "pregen");
        assertTrue(last("Bob").contains("permission"));
        // Bob's refusal happens before any world is created.
        assertNull(server.world("uhc"));

        // 160 blocks = 10 chunks: 317 chunks in the circle, in each of the two worlds.
        cmd("Alice", "pregen 160 50");
        // 634 is the 317 chunks of uhc plus the 317 of uhc_nether.
        assertTrue(last("Alice").contains("Starting internal pre-generation: 634 chunks"), last("Alice"));
        StandinWorld uhc = server.world("uhc");
        assertTrue(server.world("uhc_nether") != null);
        // The clean-up starts at the circle's west edge: trees go, water turns to glass.
        uhc.setType(-100, 64, 0, Material.OAK_LOG);
        uhc.setType(-100, 62, 0, Material.WATER);
        tick(5);
        // Reaching 250 after five ticks fits a rate of 50 chunks per tick, the second argument.
        assertTrue(received("Alice", "Pre-generation: 250/634 chunks."));
        assertEquals(Material.AIR, uhc.getType(-100, 64, 0));
        assertEquals(Material.BLUE_STAINED_GLASS, uhc.getType(-100, 62, 0));
        // At 50 a tick, 634 chunks need 13 ticks, so ten more ticks finish both worlds.
        tick(10);
        assertTrue(received("Alice", "Pre-generation complete."));
        assertEquals(317, uhc.generatedChunks());
        assertEquals(317, server.world("uhc_nether").generatedChunks());

        cmd("Alice", "pregen 400 1");
        tick(3);
        cmd("Alice", "pregen stop");
        assertTrue(last("Alice").contains("World pre-generation stopped."));
        // The count is taken after the stop, and the 20 extra ticks must leave it unchanged,
        // showing generation has halted.
        int generated = uhc.generatedChunks();
        tick(20);
        assertEquals(generated, uhc.generatedChunks());
    }

    @Test
    void seedAndSkyhighAreSavedToUhcYml() {
        start();
        join("Alice", true);
        join("Bob", false);
        cmd("Alice", "seed 12345");
        // The reply gives the seed text and, in brackets, the number it yields; for 12345 the two
        // match.
        assertTrue(last("Alice").contains("World seed set to 12345 (12345)."), last("Alice"));
        assertEquals("12345", yml("uhc.yml").getString("worlds.seed"));
        cmd("Alice", "pregen 16");
        assertEquals(12345L, server.world("uhc").getSeed());
        // With the worlds already made, a new seed only warns: the text is still saved to uhc.yml.
        cmd("Alice", "seed other words");
        assertTrue(received("Alice", "UHC worlds already exist"));
        assertEquals("other words", yml("uhc.yml").getString("worlds.seed"));

        cmd("Alice", "skyhigh 120 5");
        assertTrue(last("Alice").contains("Skyhigh configured: Y 120, damage every 5s."), last("Alice"));
        assertEquals(120, yml("uhc.yml").getInt("scenarios.skyhigh.y-threshold"));
        assertEquals(5, yml("uhc.yml").getInt("scenarios.skyhigh.damage-interval-seconds"));

        // Each malformed form is rejected: a missing seed, a missing interval, a non-integer Y and
        // a zero interval.
        cmd("Alice", "seed");
        assertTrue(last("Alice").contains("Usage: /seed <seed>"));
        cmd("Alice", "skyhigh 120");
        assertTrue(last("Alice").contains("Usage: /skyhigh"));
        cmd("Alice", "skyhigh high 5");
        assertTrue(last("Alice").contains("The Y coordinate must be a valid integer."));
        cmd("Alice", "skyhigh 120 0");
        assertTrue(last("Alice").contains("The damage interval must be a positive number"));
        for (String line : new String[] {"seed 1", "skyhigh 1 1", "announce 16:01"}) {
            cmd("Bob", line);
            assertTrue(last("Bob").contains("You don't have permission"), line);
        }
        // The bad inputs and Bob's refused attempts left the threshold at 120.
        assertEquals(120, yml("uhc.yml").getInt("scenarios.skyhigh.y-threshold"));

        // Once the game is running, /seed is refused and uhc.yml keeps the last accepted value.
        gameState("setRunning", true);
        cmd("Alice", "seed 7");
        assertTrue(last("Alice").contains("cannot change the world seed while a game is running"));
        assertEquals("other words", yml("uhc.yml").getString("worlds.seed"));
    }

    /** Announces the current minute, so the opening is due at once. */
    private void announceNow(String requiredPlayers) throws Exception {
        // Written before start() so the plugin loads whitelist on and this required player count.
        dataFile("uhc.yml", "gameplay:\n  whitelist: true\nstart:\n  required-players: " + requiredPlayers + "\n");
        start();
        server.setWhitelist(true);
        join("Alice", true);
        // From second 58 the minute could roll over between reading the clock and the plugin's
        // check. Sleeping 3 s (12:34:58 to 12:35:01) puts both reads in the same minute.
        if (LocalTime.now().getSecond() >= 58) {
            Thread.sleep(3000);
        }
        LocalTime now = LocalTime.now();
        cmd("Alice", "announce " + now.getHour() + ":" + now.getMinute());
        // Only the minute is zero-padded, so 9:05 gives "9h05min" and 16:30 gives "16h30min".
        String label = now.getHour() + "h" + String.format("%02d", now.getMinute()) + "min";
        // The webhook is off in this setup, but the opening is still scheduled and saved.
        assertTrue(received("Alice", "Discord webhook is disabled or missing a target."));
        assertTrue(last("Alice").contains("Opening scheduled at " + label), last("Alice"));
        assertEquals(label, yml("discordwebhook.yml").getString("match.opening"));
        // The opening is the current minute, so one tick reaches it and the whitelist goes off on
        // the server and in uhc.yml.
        tick(1);
        assertTrue(last("Alice").contains("Whitelist disabled. Automatic start in 10m00s."), last("Alice"));
        assertFalse(server.hasWhitelist());
        assertFalse(yml("uhc.yml").getBoolean("gameplay.whitelist"));
    }

    @Test
    void announceOpensWhitelistAndStartsTenMinutesLater() throws Exception {
        announceNow("1");
        // Ten minutes are 12,000 ticks at 20 per second, counted from the tick that opened the
        // whitelist. 11,999 leave the game one tick short, and the next tick starts it.
        tick(11_999);
        assertFalse((Boolean) gameState("isRunning"));
        tick(1);
        assertTrue((Boolean) gameState("isRunning"));
    }

    @Test
    void announceDelaysTheStartWhenTooFewPlayersAndRejectsBadTimes() throws Exception {
        announceNow("100");
        // At the 12,000th tick only Alice of the 100 required is online, so the start is pushed
        // back five minutes instead.
        tick(12_000);
        assertTrue(last("Alice").contains("Only 1/100 players are ready. Start delayed by 05m00s."), last("Alice"));
        assertFalse((Boolean) gameState("isRunning"));

        cmd("Alice", "announce");
        assertTrue(last("Alice").contains("Usage: /announce <opening>"));
        // An hour of 24, a minute of 60 and a plain word all get the same format hint.
        for (String bad : new String[] {"24:00", "16h60", "noon"}) {
            cmd("Alice", "announce " + bad);
            assertTrue(last("Alice").contains("Opening must use a format like"), bad);
        }
    }
}
