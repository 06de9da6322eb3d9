// Stand-in for the Paper 1.21.11 server API (org.bukkit.entity.HumanEntity): only the members the plugin and the stand-in call.
package org.bukkit.entity;

public interface HumanEntity extends org.bukkit.entity.LivingEntity, org.bukkit.entity.AnimalTamer, org.bukkit.inventory.InventoryHolder {
    boolean isBlocking();
    org.bukkit.GameMode getGameMode();
    org.bukkit.inventory.InventoryView getOpenInventory();
    org.bukkit.inventory.InventoryView openInventory(org.bukkit.inventory.Inventory arg0);
    org.bukkit.inventory.PlayerInventory getInventory();
    void setExhaustion(float arg0);
    void setFoodLevel(int arg0);
    void setGameMode(org.bukkit.GameMode arg0);
    void setSaturation(float arg0);
}
