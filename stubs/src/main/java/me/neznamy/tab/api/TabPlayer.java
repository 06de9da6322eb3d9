// Small stand-in for the TAB plugin's API (me.neznamy.tab.api.TabPlayer): a player known to TAB.
package me.neznamy.tab.api;

import java.util.UUID;

public final class TabPlayer {
    private final UUID uniqueId;
    private final String name;

    TabPlayer(UUID uniqueId, String name) {
        this.uniqueId = uniqueId;
        this.name = name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }
}
