/*
 * Applies Hastey Boys to pickaxes, axes, shovels and hoes. When a player picks one up, when it
 * appears in the crafting preview, and when the craft is taken, it gets Efficiency of at least 3
 * and is made unbreakable. Every handler returns early while the scenario is inactive, and enchant
 * ignores items that are not tools.
 */
package com.obnevan.listeners.game.scenarios;

import com.obnevan.scenarios.ScenarioManager;

import org.bukkit.Material;
import org.bukkit.Tag;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Hastey Boys — every crafted or picked-up tool gets at least Efficiency III and is made unbreakable.
 */
public class HasteyBoysListener implements Listener {

    private static final String SCENARIO_NAME = "Hastey Boys";

    @EventHandler
    public void onItemPickup(EntityPickupItemEvent event) {
        if (!ScenarioManager.isActive(SCENARIO_NAME)) {
            return;
        }
        // Pickups by entities other than players are left alone.
        if (!(event.getEntity() instanceof Player)) {
            return;
        }
        enchant(event.getItem().getItemStack());
    }

    @EventHandler
    public void onPrepareCraft(PrepareItemCraftEvent event) {
        if (!ScenarioManager.isActive(SCENARIO_NAME)) {
            return;
        }
        ItemStack result = event.getInventory().getResult();
        if (result == null) {
            return;
        }
        // The clone is enchanted and set as the new result, so the crafting preview already shows
        // the upgraded tool.
        ItemStack cloned = result.clone();
        enchant(cloned);
        event.getInventory().setResult(cloned);
    }

    @EventHandler
    public void onCraft(CraftItemEvent event) {
        if (!ScenarioManager.isActive(SCENARIO_NAME)) {
            return;
        }
        ItemStack result = event.getCurrentItem();
        if (result == null) {
            return;
        }
        // The upgrade is applied again to the item actually taken; enchant gives the same result
        // when run twice on a stack.
        enchant(result);
        event.setCurrentItem(result);
    }

    private static boolean isTool(Material mat) {
        // Only these four item tags count, so swords, shears and other items keep their vanilla
        // state.
        return Tag.ITEMS_PICKAXES.isTagged(mat)
                || Tag.ITEMS_AXES.isTagged(mat)
                || Tag.ITEMS_SHOVELS.isTagged(mat)
                || Tag.ITEMS_HOES.isTagged(mat);
    }

    private static void enchant(ItemStack item) {
        if (item == null || !isTool(item.getType())) {
            return;
        }
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return;
        }
        // A higher existing level is kept: Efficiency 1 becomes 3, and Efficiency 5 stays 5; the
        // true flag allows levels above the vanilla maximum.
        meta.addEnchant(Enchantment.EFFICIENCY, Math.max(3, meta.getEnchantLevel(Enchantment.EFFICIENCY)), true);
        meta.setUnbreakable(true);
        item.setItemMeta(meta);
    }
}
