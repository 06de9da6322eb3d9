// Stand-in for the Paper 1.21.11 server API (org.bukkit.inventory.PlayerInventory): only the members the plugin and the stand-in call.
package org.bukkit.inventory;

public interface PlayerInventory extends org.bukkit.inventory.Inventory {
    org.bukkit.inventory.ItemStack getItem(org.bukkit.inventory.EquipmentSlot slot);

    void setItem(org.bukkit.inventory.EquipmentSlot slot, org.bukkit.inventory.ItemStack item);

    @Override
    void setItem(int index, org.bukkit.inventory.ItemStack item);

    org.bukkit.inventory.ItemStack getItemInMainHand();

    void setItemInMainHand(org.bukkit.inventory.ItemStack item);

    org.bukkit.inventory.ItemStack getItemInOffHand();

    void setItemInOffHand(org.bukkit.inventory.ItemStack item);

    int getHeldItemSlot();

    void setHeldItemSlot(int slot);

    @Override
    org.bukkit.entity.HumanEntity getHolder();
}
