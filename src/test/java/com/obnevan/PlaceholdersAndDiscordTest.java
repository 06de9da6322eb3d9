/*
 * Tests two outputs built on GameSupport's QUICK config and game helpers: uhc tags resolved
 * through MiniPlaceholders from kills, Elo, timers and leaderboards, and Discord webhook posts for
 * an announcement and a finished game. The webhook test runs a local HttpServer that collects each
 * request body, and it enables the webhook by rewriting the discordwebhook.yml bundled in the
 * plugin jar so that it points at that server. The last test checks the message shown when the
 * webhook is off or has no URL, and that tags stay unresolved without MiniPlaceholders.
 */
package com.obnevan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipFile;

import com.sun.net.httpserver.HttpServer;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.junit.jupiter.api.Test;

import standin.GameActions;

class PlaceholdersAndDiscordTest extends GameSupport {

    @Test
    void uhcTagsResolveForAPlayerThroughMiniPlaceholders() throws Exception {
        dataFile("uhc.yml", QUICK);
        start("MiniPlaceholders");
        startGame("Bob", "Carl");
        aliceKillsBob();
        // After Alice kills Bob, Alice has 1 kill, 0 deaths and 1 game, with 2 players still alive
        // in an FFA game with no team. Her Elo of 1016 and Bob's 984 sit 16 on either side of
        // 1000.
        assertEquals("1 0 1 1016 Copper 1 1 2 FFA - #AAAAAA", parse("Alice",
                "<uhc_kills> <uhc_deaths> <uhc_games_played> <uhc_elo> <uhc_elo_rank> <uhc_match_kills> <uhc_team_kills> <uhc_alive> "
                        + "<uhc_mode> <uhc_team> <uhc_team_color>"));
        // Carl is credited with one assist, both in total and in this match.
        assertEquals("1 1 1", parse("Carl", "<uhc_assists> <uhc_match_assists> <uhc_games_played>"));
        // The next event and the elapsed time add up to five minutes: 04:49 with 00:11, or 04:45
        // with 00:15.
        assertTrue(parse("Alice", "<uhc_next_event> <uhc_elapsed_time>").matches("Nether in 04:4[5-9] 00:1[1-5]"));
        // A top tag without an argument means rank 1; past the board's end it shows --- and 0.
        assertEquals("Alice 1|Alice 1016|Bob 984|--- 0", parse("Bob", "<uhc_top_kills_name> <uhc_top_kills_value>|"
                + "<uhc_top_elo_name:1> <uhc_top_elo_value:1>|<uhc_top_elo_name:3> <uhc_top_elo_value:3>|"
                + "<uhc_top_deaths_name:4> <uhc_top_deaths_value:4>"));

        // Carl is the last other player alive, so his death ends the game; two ticks let the end
        // be processed.
        GameActions.kill(player("Carl"), player("Alice"), DamageCause.ENTITY_ATTACK);
        tick(2);
        assertEquals("Alice 1 Ended", parse("Carl", "<uhc_winner> <uhc_top_wins_value> <uhc_time_status>"));
    }

    @Test
    void announceAndWinPostedToTheWebhook() throws Exception {
        // The handler runs on the HttpServer's thread while the test thread reads, hence a
        // thread-safe list.
        List<String> posts = new CopyOnWriteArrayList<>();
        // Port 0 lets the system choose a free port, which is read back through
        // getAddress().getPort().
        HttpServer receiver = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        receiver.createContext("/hook", exchange -> {
            posts.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A 204 with length -1 answers with no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        receiver.start();
        try (ZipFile jar = new ZipFile(System.getProperty("plugin.jar"))) {
            // The jar path comes from the plugin.jar system property, so the test edits the
            // plugin's own default file.
            String bundled = new String(jar.getInputStream(jar.getEntry("discordwebhook.yml")).readAllBytes(), StandardCharsets.UTF_8);
            // (?m) makes ^ match at any line start, so only a top-level line reading url: '' is
            // replaced.
            dataFile("discordwebhook.yml", bundled.replace("enabled: false", "enabled: true")
                    .replaceFirst("(?m)^url: ''", "url: http://127.0.0.1:" + receiver.getAddress().getPort() + "/hook"));
            dataFile("uhc.yml", QUICK);
            start();
            join("Alice", true);
            join("Bob", false);
            // "16:01" is accepted and shown back as 16h01min; the last test uses the "16h01" form.
            cmd("Alice", "announce 16:01");
            tick(1);
            assertEquals(List.of("Announce » Announcement sent with opening at 16h01min.", "Announce » Opening scheduled at 16h01min."),
                    messages("Alice").subList(2, 4));
            // A single post is expected for the announcement.
            assertEquals(1, posts.size());
            // The \\n in the Java text is the JSON escape \n between description lines.
            assertTrue(posts.get(0).startsWith("{\"username\":\"Enhanced UHC\",\"embeds\":[{\"title\":\"UHC FFA at 16h01min\","
                    + "\"description\":\"Host: Alice\\nScenarios: None\\nBorder: 1500 / Nether: 750\\nPvP: 0 min / Final heal: 10 min"
                    + "\\nIP: play.example.net (1.21.11)\\nSettings: /config\",\"color\":16369487}]"), posts.get(0));

            startGame("Bob");
            GameActions.kill(player("Bob"), player("Alice"), DamageCause.ENTITY_ATTACK);
            tick(2);
            assertEquals(2, posts.size());
            // In the regex, the brackets and parentheses are escaped and \\\\n matches the
            // two-character JSON escape; the time allows 11 to 15 seconds.
            assertTrue(posts.get(1).matches("\\{\"username\":\"Enhanced UHC\",\"embeds\":\\[\\{\"title\":\"UHC finished\","
                    + "\"description\":\"Winners: Alice \\(1 Kills\\)\\\\nMVP: Alice \\(1 kills\\)\\\\nTime: 00m1[1-5]s\\\\nHost: Alice\".*"),
                    posts.get(1));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            receiver.stop(0);
        }
    }

    @Test
    void announceSaysWhenTheWebhookIsDisabledOrHasNoTarget() throws Exception {
        start();
        join("Alice", true);
        cmd("Alice", "announce 16h01");
        // With no discordwebhook.yml written for this test, announce reports that the webhook is
        // disabled.
        assertEquals("Announce » Discord webhook is disabled or missing a target.", messages("Alice").get(1));
        // Without MiniPlaceholders no uhc tag resolves.
        assertEquals("<uhc_kills>", parse("Alice", "<uhc_kills>"));

        server.stop();
        // After a restart the webhook is enabled but its URL is empty, which gives the same
        // message.
        dataFile("discordwebhook.yml", "enabled: true\nurl: ''\n");
        start();
        join("Alice", true);
        cmd("Alice", "announce 16h01");
        assertEquals("Announce » Discord webhook is disabled or missing a target.", messages("Alice").get(1));
    }
}
