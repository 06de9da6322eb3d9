package com.obnevan.listeners.configuration;

import com.obnevan.config.UHCConfig;

import org.bukkit.entity.Item;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

/**
 * While AntiBurn is on, dropped items are not destroyed by fire or lava.
 */
public class AntiBurnConfListener implements Listener {

    @EventHandler(ignoreCancelled = true)
    public void onItemDamage(EntityDamageEvent event) {
        if (!UHCConfig.getInstance().isAntiBurn()) return;
        if (!(event.getEntity() instanceof Item)) return;

        // Fire blocks deal FIRE, burning items FIRE_TICK and lava LAVA; cactus and explosions still
        // destroy items.
        switch (event.getCause()) {
            case FIRE, FIRE_TICK, LAVA -> event.setCancelled(true);
            default -> {
            }
        }
    }
}
