// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.inventory.CraftItemEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.inventory;

public class CraftItemEvent extends org.bukkit.event.inventory.InventoryClickEvent {
    public org.bukkit.inventory.Recipe getRecipe() {
        throw new UnsupportedOperationException("TODO");
    }
}
