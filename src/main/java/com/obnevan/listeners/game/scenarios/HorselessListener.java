/*
 * While Horseless is active, cancels any player mounting an AbstractHorse and sends the player a
 * localized notice; other mounts and non-player riders are left alone.
 */
package com.obnevan.listeners.game.scenarios;

import com.obnevan.scenarios.ScenarioManager;
import com.obnevan.utils.Language;

import org.bukkit.entity.AbstractHorse;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityMountEvent;

/**
 * Horseless - players cannot mount horses.
 */
public class HorselessListener implements Listener {

    @EventHandler
    public void onMount(EntityMountEvent event) {
        if (!ScenarioManager.isActive("Horseless")) return;
        if (!(event.getEntity() instanceof Player player)) return;
        // AbstractHorse covers every horse-like mount type, not only the Horse class.
        if (!(event.getMount() instanceof AbstractHorse)) return;

        event.setCancelled(true);
        Language.send(player, "scenarios.horseless-disabled", "{horseless_prefix}<red>Horses are disabled.");
    }
}
