// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.entity.CreatureSpawnEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.entity;

public class CreatureSpawnEvent extends org.bukkit.event.entity.EntitySpawnEvent {
    public org.bukkit.entity.LivingEntity getEntity() {
        throw new UnsupportedOperationException("TODO");
    }
    public org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason getSpawnReason() {
        throw new UnsupportedOperationException("TODO");
    }

    public enum SpawnReason {
        SPAWNER;
    }
}
