// Stand-in for the Paper 1.21.11 server API (org.bukkit.entity.ThrownPotion): only the members the plugin and the stand-in call.
package org.bukkit.entity;

public interface ThrownPotion extends org.bukkit.entity.ThrowableProjectile {
    org.bukkit.inventory.ItemStack getItem();
}
