// Stand-in for the Paper 1.21.11 server API (org.bukkit.loot.LootTables): only the members the plugin and the stand-in call.
package org.bukkit.loot;

import org.bukkit.NamespacedKey;

import standin.StandinLootTable;

/** A few of the game's tables, each with a small list of entries; see StandinLootTable. */
public enum LootTables implements org.bukkit.Keyed {
    SIMPLE_DUNGEON("chests/simple_dungeon"),
    ABANDONED_MINESHAFT("chests/abandoned_mineshaft"),
    DESERT_PYRAMID("chests/desert_pyramid"),
    JUNGLE_TEMPLE("chests/jungle_temple"),
    VILLAGE_WEAPONSMITH("chests/village/village_weaponsmith"),
    BURIED_TREASURE("chests/buried_treasure"),
    SHIPWRECK_TREASURE("chests/shipwreck_treasure"),
    BASTION_TREASURE("chests/bastion_treasure"),
    STRONGHOLD_CORRIDOR("chests/stronghold_corridor"),
    PIGLIN_BARTERING("gameplay/piglin_bartering"),
    ZOMBIE("entities/zombie"),
    FISHING("gameplay/fishing");

    private final NamespacedKey key;

    LootTables(String location) {
        this.key = NamespacedKey.minecraft(location);
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }

    public org.bukkit.loot.LootTable getLootTable() {
        return StandinLootTable.of(this);
    }
}
