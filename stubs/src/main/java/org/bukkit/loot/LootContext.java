// Stand-in for the Paper 1.21.11 server API (org.bukkit.loot.LootContext): only the members the plugin and the stand-in call.
package org.bukkit.loot;

import org.bukkit.Location;

public final class LootContext {
    private final Location location;

    private LootContext(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public static class Builder {
        private final Location location;

        public Builder(org.bukkit.Location location) {
            this.location = location;
        }

        public org.bukkit.loot.LootContext build() {
            return new LootContext(location);
        }
    }
}
