// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.inventory.PrepareItemCraftEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.inventory;

public class PrepareItemCraftEvent extends org.bukkit.event.inventory.InventoryEvent {
    public org.bukkit.inventory.CraftingInventory getInventory() {
        throw new UnsupportedOperationException("TODO");
    }
}
