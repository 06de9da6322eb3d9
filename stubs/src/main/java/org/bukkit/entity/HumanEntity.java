// Stand-in for the Paper 1.21.11 server API (org.bukkit.entity.HumanEntity): only the members the plugin and the stand-in call.
package org.bukkit.entity;

public interface HumanEntity extends org.bukkit.entity.LivingEntity, org.bukkit.entity.AnimalTamer, org.bukkit.inventory.InventoryHolder {
    boolean isBlocking();

    org.bukkit.GameMode getGameMode();

    void setGameMode(org.bukkit.GameMode mode);

    org.bukkit.inventory.InventoryView getOpenInventory();

    org.bukkit.inventory.InventoryView openInventory(org.bukkit.inventory.Inventory inventory);

    void closeInventory();

    org.bukkit.inventory.PlayerInventory getInventory();

    float getExhaustion();

    void setExhaustion(float value);

    int getFoodLevel();

    void setFoodLevel(int value);

    float getSaturation();

    void setSaturation(float value);
}
