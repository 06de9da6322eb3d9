// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.entity.EntityEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.entity;

public abstract class EntityEvent extends org.bukkit.event.Event {
    public org.bukkit.entity.Entity getEntity() {
        throw new UnsupportedOperationException("TODO");
    }
    public org.bukkit.entity.EntityType getEntityType() {
        throw new UnsupportedOperationException("TODO");
    }
}
