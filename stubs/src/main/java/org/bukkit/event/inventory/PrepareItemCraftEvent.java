// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.inventory.PrepareItemCraftEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.inventory;

import org.bukkit.event.HandlerList;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;

public class PrepareItemCraftEvent extends InventoryEvent {
    private static final HandlerList HANDLER_LIST = new HandlerList();
    private final boolean repair;
    private final CraftingInventory matrix;

    public PrepareItemCraftEvent(CraftingInventory what, InventoryView view, boolean isRepair) {
        super(view);
        this.matrix = what;
        this.repair = isRepair;
    }

    @Override
    public CraftingInventory getInventory() {
        return matrix;
    }

    public boolean isRepair() {
        return repair;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLER_LIST;
    }

    public static HandlerList getHandlerList() {
        return HANDLER_LIST;
    }
}
