/*
 * While "Cobble Only" is active, breaking a plain cave stone such as deepslate, granite or
 * blackstone yields one cobblestone instead of its normal drops. Breaks already cancelled by other
 * handlers are skipped through ignoreCancelled, and blocks outside CAVE_BLOCKS drop as usual.
 */
package com.obnevan.listeners.game.scenarios;

import com.obnevan.scenarios.ScenarioManager;

import java.util.Set;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

public class CobbleOnlyListener implements Listener {

    /**
     * Immutable set of the block types that get converted; any other material falls through
     * untouched.
     */
    private static final Set<Material> CAVE_BLOCKS = Set.of(
            Material.STONE,
            Material.DEEPSLATE,
            Material.GRANITE,
            Material.DIORITE,
            Material.ANDESITE,
            Material.TUFF,
            Material.CALCITE,
            Material.DRIPSTONE_BLOCK,
            Material.BLACKSTONE,
            Material.BASALT,
            Material.SMOOTH_BASALT
    );

    @EventHandler(ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        if (!ScenarioManager.isActive("Cobble Only")) return;

        Block block = event.getBlock();
        Material type = block.getType();
        if (!CAVE_BLOCKS.contains(type)) return;

        // Ores keep their normal drops; only plain cave stone is converted.
        if (isOre(type)) return;

        // Only the block's item drops are switched off, so the break itself still happens and no
        // second item lands beside the cobblestone.
        event.setDropItems(false);
        // Exactly one cobblestone drops whatever tool or enchantment was used.
        block.getWorld().dropItemNaturally(
                block.getLocation(),
                new ItemStack(Material.COBBLESTONE)
        );
    }

    private boolean isOre(Material material) {
        return material.name().endsWith("_ORE") || material == Material.ANCIENT_DEBRIS;
    }
}
