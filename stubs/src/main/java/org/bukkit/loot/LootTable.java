// Stand-in for the Paper 1.21.11 server API (org.bukkit.loot.LootTable): only the members the plugin and the stand-in call.
package org.bukkit.loot;

public interface LootTable extends org.bukkit.Keyed {
    java.util.Collection<org.bukkit.inventory.ItemStack> populateLoot(java.util.Random random, org.bukkit.loot.LootContext context);
}
