// Stand-in for the Paper 1.21.11 server API (org.bukkit.inventory.PlayerInventory): only the members the plugin and the stand-in call.
package org.bukkit.inventory;

public interface PlayerInventory extends org.bukkit.inventory.Inventory {
    org.bukkit.inventory.ItemStack getItem(org.bukkit.inventory.EquipmentSlot arg0);
    org.bukkit.inventory.ItemStack getItemInMainHand();
    org.bukkit.inventory.ItemStack getItemInOffHand();
    void setItem(int arg0, org.bukkit.inventory.ItemStack arg1);
    void setItem(org.bukkit.inventory.EquipmentSlot arg0, org.bukkit.inventory.ItemStack arg1);
    void setItemInOffHand(org.bukkit.inventory.ItemStack arg0);
}
