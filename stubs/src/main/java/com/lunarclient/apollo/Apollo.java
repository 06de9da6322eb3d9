// Small stand-in for the Apollo (Lunar Client) plugin's API (com.lunarclient.apollo.Apollo): only the members the plugin calls by reflection.
package com.lunarclient.apollo;

import com.lunarclient.apollo.module.ApolloModuleManager;
import com.lunarclient.apollo.player.ApolloPlayerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.StandinServer;

/**
 * Records every call it is told; prints what each player sees ("Alice sees team: ... | glow: ...")
 * when that changes, as the plugin repeats the same calls every second. The calls for one player
 * (team members, then a glow reset and the glowing players) are shown together, once a call for
 * another player, a glow reset with no team left, or told() ends them.
 */
public final class Apollo {
    private static final String NOTHING = "team: none | glow: none";

    private static StandinServer server;
    private static ApolloPlayerManager playerManager;
    private static ApolloModuleManager moduleManager;
    private static final List<String> told = new ArrayList<>();
    private static final Map<String, String> team = new HashMap<>();
    private static final Map<String, Set<String>> glow = new HashMap<>();
    private static final Map<String, String> shown = new HashMap<>();
    private static String open;

    private Apollo() {
    }

    /** Null unless Apollo-Bukkit is installed on the running stand-in server. */
    public static ApolloPlayerManager getPlayerManager() {
        return current() ? playerManager : null;
    }

    public static ApolloModuleManager getModuleManager() {
        return current() ? moduleManager : null;
    }

    /** Every call this stand-in was told on the running server, in order. */
    public static List<String> told() {
        current();
        close();
        return new ArrayList<>(told);
    }

    public static void teamMembers(String recipient, String members, String call) {
        told.add(call);
        begin(recipient);
        if (members == null) {
            team.remove(recipient);
        } else {
            team.put(recipient, members);
        }
    }

    public static void resetGlow(String recipient, String call) {
        told.add(call);
        begin(recipient);
        glow.put(recipient, new LinkedHashSet<>());
        // With no team left this is a reset: nothing will be set to glow after it.
        if (!team.containsKey(recipient)) {
            close();
        }
    }

    public static void overrideGlow(String recipient, String target, String call) {
        told.add(call);
        begin(recipient);
        glow.computeIfAbsent(recipient, ignored -> new LinkedHashSet<>()).add(target);
    }

    private static void begin(String recipient) {
        if (!recipient.equals(open)) {
            close();
            open = recipient;
        }
    }

    private static void close() {
        if (open != null) {
            String recipient = open;
            open = null;
            show(recipient);
        }
    }

    private static void show(String recipient) {
        Set<String> glowing = glow.getOrDefault(recipient, Set.of());
        String view = "team: " + team.getOrDefault(recipient, "none") + " | glow: "
                + (glowing.isEmpty() ? "none" : String.join(", ", glowing));
        if (!view.equals(shown.getOrDefault(recipient, NOTHING))) {
            shown.put(recipient, view);
            server.print("[Apollo] " + recipient + " sees " + view);
        }
    }

    private static boolean current() {
        StandinServer running = StandinServer.get();
        if (running == null || !running.installedPlugins().contains("Apollo-Bukkit")) {
            return false;
        }
        // A new server starts with fresh managers and nothing recorded.
        if (running != server) {
            server = running;
            playerManager = new ApolloPlayerManager();
            moduleManager = new ApolloModuleManager();
            told.clear();
            team.clear();
            glow.clear();
            shown.clear();
            open = null;
        }
        return true;
    }
}
