// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.entity.EntityCombustByEntityEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.entity;

public class EntityCombustByEntityEvent extends org.bukkit.event.entity.EntityCombustEvent {
    public org.bukkit.entity.Entity getCombuster() {
        throw new UnsupportedOperationException("TODO");
    }
}
