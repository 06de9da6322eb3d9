// Small stand-in for the TAB plugin's API (me.neznamy.tab.api.nametag.NameTagManager): records what it is told.
package me.neznamy.tab.api.nametag;

import me.neznamy.tab.api.TabAPI;
import me.neznamy.tab.api.TabPlayer;

public final class NameTagManager {
    private final TabAPI api;

    public NameTagManager(TabAPI api) {
        this.api = api;
    }

    public void pauseTeamHandling(TabPlayer player) {
        api.tell(player, "pauseTeamHandling", null);
    }
}
