// Small stand-in for the TAB plugin's API (me.neznamy.tab.api.tablist.TabListFormatManager): records what it is told.
package me.neznamy.tab.api.tablist;

import me.neznamy.tab.api.TabAPI;
import me.neznamy.tab.api.TabPlayer;

/**
 * Setters only record the call via TabAPI.tell; no tab list changes.
 */
public final class TabListFormatManager {
    private final TabAPI api;

    public TabListFormatManager(TabAPI api) {
        this.api = api;
    }

    public void setPrefix(TabPlayer player, String prefix) {
        api.tell(player, "setPrefix", prefix);
    }

    public void setName(TabPlayer player, String customName) {
        api.tell(player, "setName", customName);
    }

    public void setSuffix(TabPlayer player, String suffix) {
        api.tell(player, "setSuffix", suffix);
    }
}
