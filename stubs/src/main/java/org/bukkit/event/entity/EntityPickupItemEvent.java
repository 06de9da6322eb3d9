// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.entity.EntityPickupItemEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.entity;

public class EntityPickupItemEvent extends org.bukkit.event.entity.EntityEvent implements org.bukkit.event.Cancellable {
    public org.bukkit.entity.Item getItem() {
        throw new UnsupportedOperationException("TODO");
    }
    public org.bukkit.entity.LivingEntity getEntity() {
        throw new UnsupportedOperationException("TODO");
    }
    public void setCancelled(boolean arg0) {
        throw new UnsupportedOperationException("TODO");
    }
}
