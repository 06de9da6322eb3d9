package com.obnevan.listeners.game.scenarios;

import com.obnevan.ObneVan;
import com.obnevan.scenarios.ScenarioManager;
import com.obnevan.utils.Language;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Death chests for the Chest, SafeLoot and TimeBomb scenarios. Those scenarios only carry a
 * PassiveScenarioListener, so this listener is always registered and checks them itself.
 */
public class DeathChestListener implements Listener {

    private static final long SAFE_LOOT_SECONDS = 20L;
    private static final long TIME_BOMB_SECONDS = 60L;
    /**
     * The strength of primed TNT.
     */
    private static final float TIME_BOMB_POWER = 4.0F;
    /**
     * One chest, or a second one beside it when the drops do not fit in the first.
     */
    private static final int MAX_CHESTS = 2;

    private final ObneVan plugin;
    /**
     * SafeLoot chests by block, each with the only player allowed to open it.
     */
    private final Map<ChestSpot, SafeLootLock> lockedChests = new HashMap<>();

    public DeathChestListener(ObneVan plugin) {
        this.plugin = plugin;
    }

    public static boolean createsDeathChest() {
        return ScenarioManager.isActive("Chest")
                || ScenarioManager.isActive("TimeBomb")
                || ScenarioManager.isActive("SafeLoot");
    }

    /**
     * Runs last, so the drops already carry the changes of other listeners (CutClean cooks food).
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerDeath(PlayerDeathEvent event) {
        if (!createsDeathChest()) return;

        Player victim = event.getEntity();
        List<ItemStack> contents = new ArrayList<>();
        for (ItemStack item : event.getDrops()) {
            if (item != null && !item.getType().isAir()) {
                contents.add(item);
            }
        }
        // GoldenHeadListener leaves the head out of the drops while a death chest is created, so it
        // is added here.
        if (ScenarioManager.isActive("Golden Head")) {
            contents.add(GoldenHeadListener.createPlayerHead(victim));
        }
        if (contents.isEmpty()) return;
        if (ScenarioManager.isActive("Chest")) {
            contents = organize(contents);
        }

        List<Block> chestBlocks = new ArrayList<>();
        Block spot = victim.getLocation().getBlock();
        while (!contents.isEmpty() && chestBlocks.size() < MAX_CHESTS) {
            Block block = freeSpot(spot);
            Inventory inventory = placeChest(block);
            if (inventory == null) break;

            int stored = Math.min(inventory.getSize(), contents.size());
            for (int slot = 0; slot < stored; slot++) {
                inventory.setItem(slot, contents.get(slot));
            }
            contents = new ArrayList<>(contents.subList(stored, contents.size()));
            chestBlocks.add(block);
            spot = block.getLocation().add(1, 0, 0).getBlock();
        }

        // Items that found no chest (all of them when no chest could be placed) drop on the ground
        // as usual.
        event.getDrops().clear();
        event.getDrops().addAll(contents);
        if (chestBlocks.isEmpty()) return;

        Player killer = victim.getKiller();
        if (ScenarioManager.isActive("SafeLoot") && killer != null && !killer.equals(victim)) {
            lock(chestBlocks, new SafeLootLock(killer.getUniqueId(), killer.getName()));
        }
        if (ScenarioManager.isActive("TimeBomb")) {
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> explode(chestBlocks), TIME_BOMB_SECONDS * 20L);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onInventoryOpen(InventoryOpenEvent event) {
        Location location = event.getInventory().getLocation();
        if (location == null || location.getWorld() == null) return;

        SafeLootLock lock = lockedChests.get(ChestSpot.of(location));
        if (lock == null || lock.killerId().equals(event.getPlayer().getUniqueId())) return;

        event.setCancelled(true);
        sendLocked(event.getPlayer(), lock);
    }

    /**
     * Breaking the chest would spill the loot, so during SafeLoot only the killer may break it.
     */
    @EventHandler(ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        SafeLootLock lock = lockedChests.get(ChestSpot.of(event.getBlock().getLocation()));
        if (lock == null || lock.killerId().equals(event.getPlayer().getUniqueId())) return;

        event.setCancelled(true);
        sendLocked(event.getPlayer(), lock);
    }

    /**
     * Sorted by material name, then each stack is filled up to its maximum with similar items, so
     * for example 20 + 30 + 40 arrows become 64 + 26.
     */
    private static List<ItemStack> organize(List<ItemStack> items) {
        List<ItemStack> sorted = new ArrayList<>(items);
        sorted.sort(Comparator.comparing(item -> item.getType().name()));

        List<ItemStack> merged = new ArrayList<>();
        for (ItemStack item : sorted) {
            int remaining = item.getAmount();
            for (ItemStack stack : merged) {
                if (remaining <= 0) break;
                if (!stack.isSimilar(item)) continue;
                int moved = Math.min(remaining, stack.getMaxStackSize() - stack.getAmount());
                if (moved <= 0) continue;
                stack.setAmount(stack.getAmount() + moved);
                remaining -= moved;
            }
            if (remaining > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(remaining);
                merged.add(rest);
            }
        }
        return merged;
    }

    /**
     * An existing chest, such as the death chest of someone who died at the same spot, is never
     * replaced: the new chest goes on top of it.
     */
    private static Block freeSpot(Block block) {
        Block current = block;
        while (current.getType() == Material.CHEST) {
            current = current.getLocation().add(0, 1, 0).getBlock();
        }
        return current;
    }

    /**
     * Returns null when no chest could be placed there, for example outside the build height.
     */
    private static Inventory placeChest(Block block) {
        block.setType(Material.CHEST, true);
        if (!(block.getState() instanceof Chest chest)) return null;
        return chest.getBlockInventory();
    }

    private void lock(List<Block> chestBlocks, SafeLootLock lock) {
        List<ChestSpot> spots = chestBlocks.stream().map(block -> ChestSpot.of(block.getLocation())).toList();
        spots.forEach(spot -> lockedChests.put(spot, lock));
        // Removes only this lock, so a newer death chest at the same spot keeps its own.
        plugin.getServer().getScheduler().runTaskLater(plugin,
                () -> spots.forEach(spot -> lockedChests.remove(spot, lock)),
                SAFE_LOOT_SECONDS * 20L);
    }

    /**
     * The chests are emptied first, so the loot is destroyed with them instead of dropping. The
     * explosion goes off even when the chests were already looted or broken.
     */
    private void explode(List<Block> chestBlocks) {
        for (Block block : chestBlocks) {
            lockedChests.remove(ChestSpot.of(block.getLocation()));
            if (block.getState() instanceof Chest chest) {
                chest.getBlockInventory().clear();
                block.setType(Material.AIR, true);
            }
        }

        Location center = chestBlocks.get(0).getLocation().add(0.5, 0.5, 0.5);
        if (center.getWorld() != null) {
            center.getWorld().createExplosion(center, TIME_BOMB_POWER);
        }
    }

    private void sendLocked(CommandSender player, SafeLootLock lock) {
        Language.send(player, "scenarios.safe-loot-locked",
                "{uhc_prefix}<red>Only <white>{killer} <red>can open this chest during its first {seconds} seconds.",
                Language.placeholder("killer", lock.killerName()),
                Language.placeholder("seconds", SAFE_LOOT_SECONDS));
    }

    /**
     * Block coordinates, so the location of a chest inventory matches the location of its block.
     */
    private record ChestSpot(String world, int x, int y, int z) {
        private static ChestSpot of(Location location) {
            String world = location.getWorld() == null ? "" : location.getWorld().getName();
            return new ChestSpot(world, location.getBlockX(), location.getBlockY(), location.getBlockZ());
        }
    }

    private record SafeLootLock(UUID killerId, String killerName) {
    }
}
