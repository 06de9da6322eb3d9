// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.entity.CreatureSpawnEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;

public class CreatureSpawnEvent extends EntitySpawnEvent {
    private final SpawnReason spawnReason;

    public CreatureSpawnEvent(LivingEntity spawnee, SpawnReason spawnReason) {
        super(spawnee);
        this.spawnReason = spawnReason;
    }

    @Override
    public LivingEntity getEntity() {
        return (LivingEntity) entity;
    }

    public SpawnReason getSpawnReason() {
        return spawnReason;
    }

    public enum SpawnReason {
        NATURAL,
        SPAWNER,
        SPAWNER_EGG,
        COMMAND,
        CUSTOM,
        DEFAULT
    }
}
