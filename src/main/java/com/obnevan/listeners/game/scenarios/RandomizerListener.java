/*
 * While the Randomizer scenario is active, replaces what a broken block or a dying non-player mob
 * drops with one randomly picked material from ScenarioDropRandomizer. Each pick is remembered per
 * block type or per mob type, so a source keeps giving the same item once a non-null pick has been
 * cached. Block drops are spawned into the world after vanilla drops are switched off. Mob drops
 * rewrite the event's own drop list. Both paths split the amount into stacks no larger than the
 * material's max stack size.
 */
package com.obnevan.listeners.game.scenarios;

import com.obnevan.scenarios.ScenarioManager;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Tag;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Assigns stable random item drops to blocks and mobs while Randomizer is active.
 */
public class RandomizerListener implements Listener {

    /**
     * Cached pick per broken block type; computeIfAbsent stores nothing when the picker returns
     * null, so such a type is picked again on its next break.
     */
    private final Map<Material, Material> blockDrops = new EnumMap<>(Material.class);
    /**
     * Cached pick per mob type, filled the same way, with every mob type drawing from the full
     * legal list and nothing excluded.
     */
    private final Map<EntityType, Material> mobDrops = new EnumMap<>(EntityType.class);

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        if (!ScenarioManager.isActive("Randomizer")) return;
        // Runs at HIGHEST and skips breaks whose drops have already been disabled, so it only
        // swaps drops that would really appear.
        if (!event.isDropItems()) return;

        Material source = event.getBlock().getType();
        if (source.isAir()) return;
        // When FlowerPower is also active, flowers keep their normal drop handling.
        if (ScenarioManager.isActive("FlowerPower") && Tag.FLOWERS.isTagged(source)) return;

        Material target = blockDrops.computeIfAbsent(source, this::randomBlockDrop);
        if (target == null) return;

        // Vanilla drops are turned off before one item is dropped at the block's centre, slightly
        // raised, so only the randomized item appears.
        event.setDropItems(false);
        drop(event.getBlock().getLocation().add(0.5, 0.25, 0.5), target, 1);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onEntityDeath(EntityDeathEvent event) {
        if (!ScenarioManager.isActive("Randomizer")) return;
        if (event.getEntity() instanceof Player) return;

        EntityType source = event.getEntityType();
        Material target = mobDrops.computeIfAbsent(source, ignored -> ScenarioDropRandomizer.randomLegalMaterial(null));
        if (target == null) return;

        // The amount is counted before the list is cleared: drops of 2 string and 1 bone give 3 of
        // the random material, and a mob with no drops still gives 1.
        int amount = randomizedAmount(event);
        event.getDrops().clear();
        addDrop(event.getDrops(), target, amount);
    }

    /**
     * First tries to pick something other than the block itself, then falls back to an
     * unrestricted pick if that returns null.
     */
    private Material randomBlockDrop(Material source) {
        Material drop = ScenarioDropRandomizer.randomLegalMaterial(source);
        return drop != null ? drop : ScenarioDropRandomizer.randomLegalMaterial(null);
    }

    private int randomizedAmount(EntityDeathEvent event) {
        int amount = event.getDrops().stream()
                .filter(item -> item != null && !item.getType().isAir())
                .mapToInt(ItemStack::getAmount)
                .sum();
        return Math.max(1, amount);
    }

    /**
     * Skips when there is no world or the material fails the legality check, then splits the
     * amount into natural drops: 70 of a 64-stack material gives 64, then 6.
     */
    private void drop(Location location, Material material, int amount) {
        World world = location.getWorld();
        if (world == null || !ScenarioDropRandomizer.isLegalDropMaterial(material)) return;

        int remaining = Math.max(1, amount);
        int maxStackSize = Math.max(1, material.getMaxStackSize());
        while (remaining > 0) {
            int stackAmount = Math.min(remaining, maxStackSize);
            world.dropItemNaturally(location, new ItemStack(material, stackAmount));
            remaining -= stackAmount;
        }
    }

    /**
     * Same stack splitting as drop, but the stacks are added to the death event's list instead of
     * being spawned.
     */
    private void addDrop(List<ItemStack> drops, Material material, int amount) {
        if (!ScenarioDropRandomizer.isLegalDropMaterial(material)) return;

        int remaining = Math.max(1, amount);
        int maxStackSize = Math.max(1, material.getMaxStackSize());
        while (remaining > 0) {
            int stackAmount = Math.min(remaining, maxStackSize);
            drops.add(new ItemStack(material, stackAmount));
            remaining -= stackAmount;
        }
    }
}
