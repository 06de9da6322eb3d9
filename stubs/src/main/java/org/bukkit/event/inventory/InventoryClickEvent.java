// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.inventory.InventoryClickEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.inventory;

public class InventoryClickEvent extends org.bukkit.event.inventory.InventoryInteractEvent {
    public int getRawSlot() {
        throw new UnsupportedOperationException("TODO");
    }
    public int getSlot() {
        throw new UnsupportedOperationException("TODO");
    }
    public org.bukkit.event.inventory.ClickType getClick() {
        throw new UnsupportedOperationException("TODO");
    }
    public org.bukkit.inventory.ItemStack getCurrentItem() {
        throw new UnsupportedOperationException("TODO");
    }
    public void setCurrentItem(org.bukkit.inventory.ItemStack arg0) {
        throw new UnsupportedOperationException("TODO");
    }
}
