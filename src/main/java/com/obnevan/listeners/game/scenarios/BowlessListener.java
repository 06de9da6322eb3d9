/*
 * Blocks bows and crossbows while the "Bowless" scenario is active, checked through
 * ScenarioManager at the start of every handler so the listener can stay registered at all times.
 * Shooting, crafting and using such an item are each cancelled at their own event. Shooters and
 * crafters get a localized warning, while plain interactions are cancelled silently.
 */
package com.obnevan.listeners.game.scenarios;

import com.obnevan.scenarios.ScenarioManager;
import com.obnevan.utils.Language;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class BowlessListener implements Listener {

    @EventHandler
    public void onShoot(EntityShootBowEvent event) {
        if (!ScenarioManager.isActive("Bowless")) return;
        // Only player shooters are affected; skeletons and other mobs return here and fire
        // normally.
        if (!(event.getEntity() instanceof Player player)) return;
        event.setCancelled(true);
        warn(player);
    }

    @EventHandler
    public void onPrepareCraft(PrepareItemCraftEvent event) {
        if (!ScenarioManager.isActive("Bowless")) return;
        ItemStack result = event.getInventory().getResult();
        if (!isBow(result)) return;
        // Setting the result to AIR empties the output slot, so a bow never shows up in the
        // crafting grid.
        event.getInventory().setResult(new ItemStack(Material.AIR));
    }

    @EventHandler
    public void onCraft(CraftItemEvent event) {
        if (!ScenarioManager.isActive("Bowless")) return;
        if (!isBow(event.getRecipe().getResult())) return;
        // A second guard for a bow result that still reaches the craft click; the warning is sent
        // only when a player did the clicking.
        event.setCancelled(true);
        if (event.getWhoClicked() instanceof Player player) warn(player);
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        if (!ScenarioManager.isActive("Bowless")) return;
        ItemStack item = event.getItem();
        // Cancelling the interaction stops a held bow or crossbow from being drawn; getItem() is
        // null when the player holds nothing.
        if (item != null && isBow(item)) event.setCancelled(true);
    }

    private boolean isBow(ItemStack item) {
        return item != null
                && (item.getType() == Material.BOW || item.getType() == Material.CROSSBOW);
    }

    private void warn(Player player) {
        Language.send(player, "scenarios.bowless-disabled", "{bowless_prefix}<red>Bows and crossbows are disabled.");
    }
}
