/*
 * While "CutClean" is active, replaces raw ore items dropped by broken blocks with their smelted
 * forms, and raw meat or fish dropped by dying entities with the cooked forms, keeping stack
 * amounts. Each ore conversion also spawns an experience orb sized from SMELTING_EXPERIENCE times
 * the amount, rounded by roundedExperience so fractional totals pay out correctly on average. Only
 * items in the events' drop lists are changed, and anything not in ORE_MAP or FOOD_MAP passes
 * through as it was.
 */
package com.obnevan.listeners.game.scenarios;

import com.obnevan.scenarios.ScenarioManager;

import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockDropItemEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;

public class CutCleanListener implements Listener {

    /**
     * Keys are raw drops; ancient debris maps straight to netherite scrap, one for one.
     */
    private static final Map<Material, Material> ORE_MAP = Map.ofEntries(
            Map.entry(Material.RAW_IRON, Material.IRON_INGOT),
            Map.entry(Material.RAW_GOLD, Material.GOLD_INGOT),
            Map.entry(Material.RAW_COPPER, Material.COPPER_INGOT),
            Map.entry(Material.ANCIENT_DEBRIS, Material.NETHERITE_SCRAP),
            Map.entry(Material.RAW_IRON_BLOCK, Material.IRON_BLOCK),
            Map.entry(Material.RAW_GOLD_BLOCK, Material.GOLD_BLOCK),
            Map.entry(Material.RAW_COPPER_BLOCK, Material.COPPER_BLOCK)
    );

    private static final Map<Material, Material> FOOD_MAP = Map.of(
            Material.BEEF, Material.COOKED_BEEF,
            Material.MUTTON, Material.COOKED_MUTTON,
            Material.PORKCHOP, Material.COOKED_PORKCHOP,
            Material.CHICKEN, Material.COOKED_CHICKEN,
            Material.RABBIT, Material.COOKED_RABBIT,
            Material.SALMON, Material.COOKED_SALMON,
            Material.COD, Material.COOKED_COD
    );

    /**
     * Experience per source item; each block entry is nine times its single-item value, e.g. 0.7 ×
     * 9 = 6.3.
     */
    private static final Map<Material, Double> SMELTING_EXPERIENCE = Map.of(
            Material.RAW_IRON, 0.7,
            Material.RAW_GOLD, 1.0,
            Material.RAW_COPPER, 0.7,
            Material.ANCIENT_DEBRIS, 2.0,
            Material.RAW_IRON_BLOCK, 6.3,
            Material.RAW_GOLD_BLOCK, 9.0,
            Material.RAW_COPPER_BLOCK, 6.3
    );

    @EventHandler
    public void onBlockDrop(BlockDropItemEvent event) {
        if (!ScenarioManager.isActive("CutClean")) return;
        event.getItems().forEach(item -> {
            ItemStack stack = item.getItemStack();
            Material smelted = ORE_MAP.get(stack.getType());
            if (smelted != null) {
                // One orb spawns at the item's position for each converted stack, before the stack
                // is swapped for the smelted one.
                dropSmeltingExperience(item.getLocation(), stack.getType(), stack.getAmount());
                item.setItemStack(new ItemStack(smelted, stack.getAmount()));
            }
        });
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        if (!ScenarioManager.isActive("CutClean")) return;
        // replaceAll swaps entries in the event's own drop list, so the cooked items are what the
        // entity actually drops; unmatched stacks are returned unchanged.
        event.getDrops().replaceAll(itemStack -> {
            Material cooked = FOOD_MAP.get(itemStack.getType());
            return cooked != null ? new ItemStack(cooked, itemStack.getAmount()) : itemStack;
        });
    }

    private void dropSmeltingExperience(Location location, Material source, int amount) {
        Double experiencePerItem = SMELTING_EXPERIENCE.get(source);
        if (experiencePerItem == null || amount <= 0) {
            return;
        }

        // Example: three raw iron give 0.7 × 3 ≈ 2.1, so 2 points, or 3 about one time in ten.
        int experience = roundedExperience(experiencePerItem * amount);
        // A total of 0 spawns no orb, as when a single raw iron misses its 0.7 chance of rounding
        // up.
        if (experience <= 0 || location.getWorld() == null) {
            return;
        }

        ExperienceOrb orb = location.getWorld().spawn(location, ExperienceOrb.class);
        orb.setExperience(experience);
    }

    // Rounds up the fractional part with matching probability, like furnace experience.
    private int roundedExperience(double exactExperience) {
        // The cast truncates toward zero, which equals the floor here because the callers only
        // pass positive totals.
        int wholeExperience = (int) exactExperience;
        double fractionalExperience = exactExperience - wholeExperience;
        if (fractionalExperience > 0
                && ThreadLocalRandom.current().nextDouble() < fractionalExperience) {
            wholeExperience++;
        }
        return wholeExperience;
    }
}
