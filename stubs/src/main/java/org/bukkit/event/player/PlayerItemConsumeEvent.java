// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.player.PlayerItemConsumeEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.player;

public class PlayerItemConsumeEvent extends org.bukkit.event.player.PlayerEvent implements org.bukkit.event.Cancellable {
    public org.bukkit.inventory.EquipmentSlot getHand() {
        throw new UnsupportedOperationException("TODO");
    }
    public org.bukkit.inventory.ItemStack getItem() {
        throw new UnsupportedOperationException("TODO");
    }
    public void setCancelled(boolean arg0) {
        throw new UnsupportedOperationException("TODO");
    }
}
