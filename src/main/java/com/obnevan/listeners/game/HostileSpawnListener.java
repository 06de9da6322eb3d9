/*
 * Cancels hostile mob spawns in the worlds named uhc and uhc_nether and leaves all other worlds
 * alone. Monsters from spawners are still allowed in those worlds. A spawn with a null world is
 * skipped before its name is read.
 */
package com.obnevan.listeners.game;

import org.bukkit.entity.Monster;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;

public class HostileSpawnListener implements Listener {
    @EventHandler
    public void onCreatureSpawn(CreatureSpawnEvent event) {
        if (!(event.getEntity() instanceof Monster)) {
            return;
        }

        if (event.getLocation().getWorld() == null) {
            return;
        }

        if (!isUhcWorld(event.getLocation().getWorld().getName())) {
            return;
        }

        if (event.getSpawnReason() == CreatureSpawnEvent.SpawnReason.SPAWNER) {
            return;
        }

        event.setCancelled(true);
    }

    private boolean isUhcWorld(String worldName) {
        return "uhc".equals(worldName) || "uhc_nether".equals(worldName);
    }
}
