// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.entity.EntityDamageEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.entity;

public class EntityDamageEvent extends org.bukkit.event.entity.EntityEvent implements org.bukkit.event.Cancellable {
    public org.bukkit.event.entity.EntityDamageEvent.DamageCause getCause() {
        throw new UnsupportedOperationException("TODO");
    }
    public void setCancelled(boolean arg0) {
        throw new UnsupportedOperationException("TODO");
    }

    public enum DamageCause {
        BLOCK_EXPLOSION,
        CONTACT,
        CUSTOM,
        DROWNING,
        ENTITY_EXPLOSION,
        FALL,
        FIRE,
        FIRE_TICK,
        LAVA,
        LIGHTNING,
        MAGIC,
        POISON,
        STARVATION,
        SUFFOCATION,
        VOID,
        WITHER,
        WORLD_BORDER;
    }
}
