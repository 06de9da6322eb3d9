// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.entity.EntityDeathEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.entity;

public class EntityDeathEvent extends org.bukkit.event.entity.EntityEvent implements org.bukkit.event.Cancellable {
    public java.util.List<org.bukkit.inventory.ItemStack> getDrops() {
        throw new UnsupportedOperationException("TODO");
    }
    public org.bukkit.entity.LivingEntity getEntity() {
        throw new UnsupportedOperationException("TODO");
    }
}
