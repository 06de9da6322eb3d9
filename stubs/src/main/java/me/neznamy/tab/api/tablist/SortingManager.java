// Small stand-in for the TAB plugin's API (me.neznamy.tab.api.tablist.SortingManager): records what it is told.
package me.neznamy.tab.api.tablist;

import me.neznamy.tab.api.TabAPI;
import me.neznamy.tab.api.TabPlayer;

public final class SortingManager {
    private final TabAPI api;

    public SortingManager(TabAPI api) {
        this.api = api;
    }

    public void forceTeamName(TabPlayer player, String name) {
        api.tell(player, "forceTeamName", name);
    }
}
