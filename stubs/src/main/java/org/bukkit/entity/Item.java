// Stand-in for the Paper 1.21.11 server API (org.bukkit.entity.Item): only the members the plugin and the stand-in call.
package org.bukkit.entity;

public interface Item extends org.bukkit.entity.Entity {
    org.bukkit.inventory.ItemStack getItemStack();
    void setItemStack(org.bukkit.inventory.ItemStack arg0);
}
