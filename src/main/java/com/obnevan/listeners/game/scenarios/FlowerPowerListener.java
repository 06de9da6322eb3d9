package com.obnevan.listeners.game.scenarios;

import com.obnevan.scenarios.ScenarioManager;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Location;
import org.bukkit.Tag;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

/**
 * FlowerPower - a broken flower drops one random legal item or loot-table reward instead of
 * itself.
 */
public class FlowerPowerListener implements Listener {

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        if (!ScenarioManager.isActive("FlowerPower")) return;
        if (!event.isDropItems()) return;

        Block block = event.getBlock();
        if (!Tag.FLOWERS.isTagged(block.getType())) return;

        ItemStack reward = randomReward(block.getLocation());
        // With no reward found the flower drops normally.
        if (reward == null) return;

        event.setDropItems(false);
        block.getWorld().dropItemNaturally(block.getLocation().add(0.5, 0.25, 0.5), reward);
    }

    /**
     * Half of the breaks try a loot-table reward first and half a direct item; each falls back to
     * the other kind.
     */
    private ItemStack randomReward(Location location) {
        if (ThreadLocalRandom.current().nextBoolean()) {
            ItemStack loot = ScenarioDropRandomizer.randomLootTableItem(location);
            return loot != null ? loot : ScenarioDropRandomizer.randomDirectItem();
        }
        ItemStack item = ScenarioDropRandomizer.randomDirectItem();
        return item != null ? item : ScenarioDropRandomizer.randomLootTableItem(location);
    }
}
