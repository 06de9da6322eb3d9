// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.inventory.PrepareAnvilEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.inventory;

import com.destroystokyo.paper.event.inventory.PrepareResultEvent;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class PrepareAnvilEvent extends PrepareResultEvent {
    private static final HandlerList HANDLER_LIST = new HandlerList();

    public PrepareAnvilEvent(InventoryView inventory, ItemStack result) {
        super(inventory, result);
    }

    @Override
    public void setResult(ItemStack result) {
        super.setResult(result);
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLER_LIST;
    }

    public static HandlerList getHandlerList() {
        return HANDLER_LIST;
    }
}
