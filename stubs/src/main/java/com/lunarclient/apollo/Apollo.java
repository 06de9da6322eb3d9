// Small stand-in for the Apollo (Lunar Client) plugin's API (com.lunarclient.apollo.Apollo): only the members the plugin calls by reflection.
package com.lunarclient.apollo;

import com.lunarclient.apollo.module.ApolloModuleManager;
import com.lunarclient.apollo.player.ApolloPlayerManager;

import java.util.ArrayList;
import java.util.List;

import standin.StandinServer;

public final class Apollo {
    private static StandinServer server;
    private static ApolloPlayerManager playerManager;
    private static ApolloModuleManager moduleManager;
    private static final List<String> told = new ArrayList<>();

    private Apollo() {
    }

    /** Null unless Apollo-Bukkit is installed on the running stand-in server. */
    public static ApolloPlayerManager getPlayerManager() {
        return current() ? playerManager : null;
    }

    public static ApolloModuleManager getModuleManager() {
        return current() ? moduleManager : null;
    }

    /** Every call this stand-in was told on the running server, in order, as printed. */
    public static List<String> told() {
        current();
        return told;
    }

    public static void tell(String line) {
        told.add(line);
        StandinServer.get().print("[Apollo] " + line);
    }

    private static boolean current() {
        StandinServer running = StandinServer.get();
        if (running == null || !running.installedPlugins().contains("Apollo-Bukkit")) {
            return false;
        }
        // A new server starts with fresh managers and an empty record.
        if (running != server) {
            server = running;
            playerManager = new ApolloPlayerManager();
            moduleManager = new ApolloModuleManager();
            told.clear();
        }
        return true;
    }
}
