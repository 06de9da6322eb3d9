// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.inventory.InventoryType): only the members the plugin and the stand-in call.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST,
    WORKBENCH,
    CRAFTING,
    BREWING,
    ANVIL,
    ENCHANTING,
    PLAYER;

    public enum SlotType {
        RESULT,
        CRAFTING,
        ARMOR,
        CONTAINER,
        QUICKBAR,
        OUTSIDE,
        FUEL
    }
}
