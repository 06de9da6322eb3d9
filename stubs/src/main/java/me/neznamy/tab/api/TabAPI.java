// Small stand-in for the TAB plugin's API (me.neznamy.tab.api.TabAPI): only the members the plugin calls by reflection.
package me.neznamy.tab.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.neznamy.tab.api.nametag.NameTagManager;
import me.neznamy.tab.api.tablist.SortingManager;
import me.neznamy.tab.api.tablist.TabListFormatManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import standin.StandinServer;

public final class TabAPI {
    private static TabAPI instance;

    private final StandinServer server;
    private final List<String> told = new ArrayList<>();
    private final Map<String, String> shown = new HashMap<>();
    private final NameTagManager nameTagManager = new NameTagManager(this);
    private final TabListFormatManager tabListFormatManager = new TabListFormatManager(this);
    private final SortingManager sortingManager = new SortingManager(this);

    private TabAPI(StandinServer server) {
        this.server = server;
    }

    /** Null unless TAB is installed on the running stand-in server; a new server gets a fresh instance. */
    public static TabAPI getInstance() {
        StandinServer server = StandinServer.get();
        if (server == null || !server.installedPlugins().contains("TAB")) {
            return null;
        }
        if (instance == null || instance.server != server) {
            instance = new TabAPI(server);
        }
        return instance;
    }

    public TabPlayer getPlayer(UUID uniqueId) {
        Player player = Bukkit.getPlayer(uniqueId);
        return player == null ? null : new TabPlayer(player.getUniqueId(), player.getName());
    }

    public NameTagManager getNameTagManager() {
        return nameTagManager;
    }

    public TabListFormatManager getTabListFormatManager() {
        return tabListFormatManager;
    }

    public SortingManager getSortingManager() {
        return sortingManager;
    }

    /** Every call this stand-in was told, in order. */
    public List<String> told() {
        return told;
    }

    /** Records the call; prints it when it changes what TAB shows for that player (the plugin repeats its calls). */
    public void tell(TabPlayer player, String call, String value) {
        String line = call + " " + player.getName() + (value == null ? "" : " \"" + value + "\"");
        told.add(line);
        if (!line.equals(shown.put(player.getUniqueId() + " " + call, line))) {
            server.print("[TAB] " + line);
        }
    }
}
