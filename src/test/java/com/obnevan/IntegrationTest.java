/*
 * Checks that the plugin talks to the TAB, Apollo, WorldEdit and Chunky plugins only when they are
 * installed, by comparing what each one recorded with an exact expected list. Each test boots the
 * server with a comma-separated plugin list, joins Alice as operator plus the named players, and
 * then drives the game with commands and ticks. TAB and WorldEdit calls are read from lists held
 * by their instances, Apollo views from the server log after told(), and Chunky commands from log
 * lines prefixed "[chunky]". The team tests depend on TEAMS, which sets teams of two and a short
 * countdown.
 */
package com.obnevan;

import static com.obnevan.GameFlowTest.awaitStart;
import static com.obnevan.GameFlowTest.elapse;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.lunarclient.apollo.Apollo;
import com.sk89q.worldedit.WorldEdit;
import me.neznamy.tab.api.TabAPI;

import org.bukkit.Material;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.junit.jupiter.api.Test;

import standin.GameActions;
import standin.StandinWorld;

/** The TAB, Apollo, WorldEdit and Chunky stand-ins record what the plugin tells them; other tests run without them. */
class IntegrationTest extends StandinTestSupport {

    /**
     * YAML for uhc.yml with two-player teams and a one-second start countdown; other tests append
     * further top-level keys to it, as the tablist test does.
     */
    private static final String TEAMS = "teams:\n  size: 2\nstart:\n  countdown-seconds: 1\n";

    /** Starts the server with the plugins installed; Alice (op) and the others join. */
    private void setUp(String uhcYml, String plugins, String... others) throws Exception {
        // The config is written before start() so it is already in place when the server boots.
        dataFile("uhc.yml", uhcYml);
        // "TAB,Apollo-Bukkit" becomes two plugin names; a single name yields a one-element array.
        start(plugins.split(","));
        // Alice joins as operator, so the host commands start and finish are hers to issue.
        join("Alice", true);
        for (String name : others) {
            join(name, false);
        }
        tick(1);
    }

    private void startGame() {
        // awaitStart from GameFlowTest then runs the server on through the countdown.
        cmd("Alice", "start");
        awaitStart(this);
    }

    /** Whether the Apollo stand-in showed this view; told() ends the view still being sent. */
    private boolean shown(String view) {
        // contains() searches every logged line, so a view sent at any earlier point also counts.
        Apollo.told();
        return server.lines().contains("[Apollo] " + view);
    }

    @Test
    void tabFormatsEachPlayerDuringATeamGameOnly() throws Exception {
        setUp(TEAMS, "TAB", "Bob", "Carol");
        // The same list object is compared after the start and again after the end, so it must
        // keep growing as calls arrive.
        List<String> told = TabAPI.getInstance().told();
        cmd("Alice", "team create");
        // Creating a team in the lobby sends nothing to TAB.
        assertEquals(List.of(), told);

        // The start puts Bob into Alice's team 1 and Carol into team 2.
        startGame();
        // Each player adds five calls in join order: pause, prefix with team colour and number,
        // gray name, empty suffix, forced team name. For "Carol 2 #9DF224" that gives the prefix
        // "<color:#9DF224>[2] " and the team name "uhc_002".
        List<String> expected = new ArrayList<>();
        for (String player : List.of("Alice 1 #2460F2", "Bob 1 #2460F2", "Carol 2 #9DF224")) {
            String[] p = player.split(" ");
            expected.addAll(List.of("pauseTeamHandling " + p[0],
                    "setPrefix " + p[0] + " \"<color:" + p[2] + ">[" + p[1] + "] \"",
                    "setName " + p[0] + " \"<gray>" + p[0] + "\"",
                    "setSuffix " + p[0] + " \"\"",
                    "forceTeamName " + p[0] + " \"uhc_00" + p[1] + "\""));
        }
        assertEquals(expected, told);

        // After the end neither the scoreboard sync nor a join tells TAB anything.
        cmd("Alice", "finish team 1");
        join("Dave", false);
        tick(2);
        assertEquals(expected, told);
    }

    @Test
    void tabShowsPlainNamesWhenNameFormattingIsOff() throws Exception {
        setUp(TEAMS + "tablist:\n  name-formatting-enabled: false\n", "TAB", "Bob");
        startGame();
        // Alice's five calls fill indexes 0 to 4, so 5 to 9 are Bob's, now with an empty prefix
        // and a plain name.
        assertEquals(List.of("pauseTeamHandling Bob", "setPrefix Bob \"\"", "setName Bob \"Bob\"", "setSuffix Bob \"\"",
                "forceTeamName Bob \"uhc_001\""), TabAPI.getInstance().told().subList(5, 10));
    }

    @Test
    void tabAndApolloAreToldNothingInAnFfaGame() throws Exception {
        // Without a teams key the game is free-for-all, with both TAB and Apollo installed.
        setUp("start:\n  countdown-seconds: 1\n", "TAB,Apollo-Bukkit", "Bob");
        startGame();
        // Forty more ticks give any periodic update time to run, and still nothing may be
        // recorded.
        tick(40);
        assertEquals(List.of(), TabAPI.getInstance().told());
        assertEquals(List.of(), Apollo.told());
    }

    @Test
    void apolloShowsAliveTeammatesAndGlowAndResetsAtTheEnd() throws Exception {
        setUp(TEAMS, "Apollo-Bukkit", "Bob", "Carol", "Dave");
        startGame();
        // Alice and Bob form team 1 and Carol and Dave team 2; the marker uses each team's colour
        // in lowercase hex, while the glow colour is the same for both teams.
        assertTrue(shown("Alice sees team: Bob marker #2460f2 | glow: Bob #c6d8f5"));
        assertTrue(shown("Dave sees team: Carol marker #9df224 | glow: Carol #c6d8f5"));

        // Beyond 48 blocks the teammate's name and location are sent too.
        var far = player("Bob").getLocation().add(60, 0, 0);
        GameActions.move(player("Bob"), far);
        tick(20);
        // Locale.ROOT keeps a dot as the decimal separator, so the expected coordinates match
        // whatever the default locale is.
        assertTrue(shown(String.format(Locale.ROOT, "Alice sees team: Bob marker #2460f2 name \"Bob\" at uhc %.1f %.1f %.1f"
                + " | glow: Bob #c6d8f5", far.getX(), far.getY(), far.getZ())));

        // A dead teammate is neither shown nor glowing; the end resets every view.
        elapse(this, 20);
        // Bob dies with no killer; Alice is then the only living member of team 1.
        GameActions.kill(player("Bob"), null, DamageCause.FALL);
        tick(20);
        assertTrue(shown("Alice sees team: none | glow: none"));
        // Ending the game for team 2 still resets Carol's view, even though her teammate Dave is
        // alive.
        cmd("Alice", "finish team 2");
        assertTrue(shown("Carol sees team: none | glow: none"));
    }

    @Test
    void worldEditCleansTheCentreThroughAnEditSession() {
        // WorldEdit is the only plugin here, and no uhc.yml or extra players are set up.
        start("WorldEdit");
        join("Alice", true);
        cmd("Alice", "pregen 16");
        StandinWorld uhc = server.world("uhc");
        // Only the x -100 and -99 blocks are changed: the water at y 62 is capped with glass and
        // the log, leaves and poppy above are cleared, while the log at x -101 stays. The cleaned
        // area therefore ends between x -101 and -100.
        uhc.setType(-100, 62, 0, Material.WATER);
        uhc.setType(-100, 64, 0, Material.OAK_LOG);
        uhc.setType(-100, 65, 0, Material.OAK_LEAVES);
        uhc.setType(-99, 64, 0, Material.POPPY);
        uhc.setType(-101, 64, 0, Material.OAK_LOG);
        tick(3);
        cmd("Alice", "pregen stop");
        // One session is opened and closed, and its count of 4 matches the four set lines.
        assertEquals(List.of("edit session opened on uhc", "set uhc -100 62 0 BLUE_STAINED_GLASS", "set uhc -100 64 0 AIR",
                "set uhc -100 65 0 AIR", "set uhc -99 64 0 AIR", "edit session on uhc closed, 4 blocks changed"),
                WorldEdit.getInstance().told());
        assertEquals(Material.BLUE_STAINED_GLASS, uhc.getType(-100, 62, 0));
        assertEquals(Material.OAK_LOG, uhc.getType(-101, 64, 0));
    }

    @Test
    void chunkyPregenDispatchesChunkyCommandsForBothWorlds() throws Exception {
        // The nether border radius is set to 300; the uhc radius comes from each pregen argument.
        setUp("worlds:\n  nether:\n    border-radius: 300\n", "Chunky");
        cmd("Alice", "pregen 500");
        assertTrue(last("Alice").contains("Chunky detected. Starting Chunky pre-generation."));
        // Text that is not a number falls back to the border size.
        cmd("Alice", "pregen many");
        cmd("Alice", "pregen stop");
        tick(20);
        // No chunks are generated by the plugin itself while Chunky is installed.
        assertEquals(0, server.world("uhc").generatedChunks());
        List<String> expected = new ArrayList<>();
        // Each pregen first cancels, then sends world, center, radius and start for uhc and then
        // uhc_nether. The second run's 1500 is the border-size fallback for "many", while the
        // nether stays at 300.
        for (String radii : List.of("500 300", "1500 300")) {
            expected.add("[chunky] chunky cancel");
            for (int i = 0; i < 2; i++) {
                expected.addAll(List.of("[chunky] chunky world uhc" + (i == 0 ? "" : "_nether"), "[chunky] chunky center 0 0",
                        "[chunky] chunky radius " + radii.split(" ")[i], "[chunky] chunky start"));
            }
        }
        // The last cancel comes from pregen stop.
        expected.add("[chunky] chunky cancel");
        // Only the "[chunky]" lines are compared, in order.
        assertEquals(expected, server.lines().stream().filter(line -> line.startsWith("[chunky]")).toList());
    }
}
