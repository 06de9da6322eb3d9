// Stand-in for the Paper 1.21.11 server API (com.destroystokyo.paper.event.inventory.PrepareResultEvent): only the members the plugin and the stand-in call.
package com.destroystokyo.paper.event.inventory;

public class PrepareResultEvent extends org.bukkit.event.inventory.PrepareInventoryResultEvent {
    public org.bukkit.inventory.ItemStack getResult() {
        throw new UnsupportedOperationException("TODO");
    }
}
