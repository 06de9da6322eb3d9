// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.entity.EntityCombustEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.entity;

public class EntityCombustEvent extends org.bukkit.event.entity.EntityEvent implements org.bukkit.event.Cancellable {
    public void setCancelled(boolean arg0) {
        throw new UnsupportedOperationException("TODO");
    }
}
