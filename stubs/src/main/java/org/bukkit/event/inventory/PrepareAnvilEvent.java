// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.inventory.PrepareAnvilEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.inventory;

public class PrepareAnvilEvent extends com.destroystokyo.paper.event.inventory.PrepareResultEvent {
    public void setResult(org.bukkit.inventory.ItemStack arg0) {
        throw new UnsupportedOperationException("TODO");
    }
}
