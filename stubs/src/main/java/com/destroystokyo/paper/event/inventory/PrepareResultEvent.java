// Stand-in for the Paper 1.21.11 server API (com.destroystokyo.paper.event.inventory.PrepareResultEvent): only the members the plugin and the stand-in call.
package com.destroystokyo.paper.event.inventory;

import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.PrepareInventoryResultEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class PrepareResultEvent extends PrepareInventoryResultEvent {
    private static final HandlerList HANDLER_LIST = new HandlerList();

    public PrepareResultEvent(InventoryView view, ItemStack result) {
        super(view, result);
    }

    @Override
    public ItemStack getResult() {
        return super.getResult();
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLER_LIST;
    }

    public static HandlerList getHandlerList() {
        return HANDLER_LIST;
    }
}
