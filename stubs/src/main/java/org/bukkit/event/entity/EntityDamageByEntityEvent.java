// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.entity.EntityDamageByEntityEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.entity;

public class EntityDamageByEntityEvent extends org.bukkit.event.entity.EntityDamageEvent {
    public org.bukkit.entity.Entity getDamager() {
        throw new UnsupportedOperationException("TODO");
    }
}
