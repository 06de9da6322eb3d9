// Stand-in for the Paper 1.21.11 server API (org.bukkit.loot.LootTables): only the members the plugin and the stand-in call.
package org.bukkit.loot;

public enum LootTables implements org.bukkit.Keyed {
    ;
    public org.bukkit.loot.LootTable getLootTable() {
        throw new UnsupportedOperationException("TODO");
    }
}
