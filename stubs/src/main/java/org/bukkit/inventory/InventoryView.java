// Stand-in for the Paper 1.21.11 server API (org.bukkit.inventory.InventoryView): only the members the plugin and the stand-in call.
package org.bukkit.inventory;

public interface InventoryView {
    int OUTSIDE = -999;

    org.bukkit.inventory.Inventory getTopInventory();

    org.bukkit.inventory.Inventory getBottomInventory();

    org.bukkit.entity.HumanEntity getPlayer();

    /** The inventory that a raw slot of this view falls in: the top one for the first slots, then the bottom one. */
    org.bukkit.inventory.Inventory getInventory(int rawSlot);

    /** Converts a raw slot of this view to the slot index inside the inventory it falls in. */
    int convertSlot(int rawSlot);

    org.bukkit.inventory.ItemStack getItem(int slot);

    void setItem(int slot, org.bukkit.inventory.ItemStack item);

    int countSlots();

    /** The title shown at the top of the view; the stand-in's views override this. */
    default net.kyori.adventure.text.Component title() {
        return net.kyori.adventure.text.Component.empty();
    }
}
