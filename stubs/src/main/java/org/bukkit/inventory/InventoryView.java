// Stand-in for the Paper 1.21.11 server API (org.bukkit.inventory.InventoryView): only the members the plugin and the stand-in call.
package org.bukkit.inventory;

public interface InventoryView {
    org.bukkit.inventory.Inventory getTopInventory();
    default net.kyori.adventure.text.Component title() {
        throw new UnsupportedOperationException("TODO");
    }
}
