// Stand-in for the Paper 1.21.11 server API (org.bukkit.loot.LootContext): only the members the plugin and the stand-in call.
package org.bukkit.loot;

public final class LootContext {

    public static class Builder {
        public org.bukkit.loot.LootContext build() {
            throw new UnsupportedOperationException("TODO");
        }
        public Builder(org.bukkit.Location arg0) {
            throw new UnsupportedOperationException("TODO");
        }
    }
}
