/*
 * Enforces the potion options. With potions off, brewing, drinking potions and throwing splash or
 * lingering potions are all cancelled. With potions on, brewing is cancelled only for glowstone
 * when tier 2 is off and for redstone when long potions are off.
 */
package com.obnevan.listeners.configuration;

import com.obnevan.config.UHCConfig;

import org.bukkit.Material;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.BrewEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;

public class PotionConfListener implements Listener {

    @EventHandler
    public void onBrew(BrewEvent event) {
        UHCConfig cfg = UHCConfig.getInstance();
        ItemStack ingredient = event.getContents().getIngredient();
        // The potions check comes before the null-ingredient check, so brewing is blocked even
        // without an ingredient.
        if (!cfg.isPotions()) {
            event.setCancelled(true);
            return;
        }

        if (ingredient == null) return;
        Material type = ingredient.getType();
        if (type == Material.GLOWSTONE_DUST && !cfg.isPotionsTier2()) {
            event.setCancelled(true);
        } else if (type == Material.REDSTONE && !cfg.isPotionsLong()) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onConsume(PlayerItemConsumeEvent e) {
        if (UHCConfig.getInstance().isPotions()) return;
        // Matches only drinkable potions; other consumables are unaffected.
        if (e.getItem().getType() == Material.POTION) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onProjectileLaunch(ProjectileLaunchEvent e) {
        if (UHCConfig.getInstance().isPotions()) return;
        if (!(e.getEntity() instanceof ThrownPotion potion)) return;

        Material type = potion.getItem().getType();
        if (type == Material.SPLASH_POTION || type == Material.LINGERING_POTION) {
            e.setCancelled(true);
        }
    }
}
