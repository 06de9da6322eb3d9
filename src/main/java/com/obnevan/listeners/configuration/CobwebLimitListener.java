/*
 * Caps the cobwebs a player carries at the configured limit, counting storage slots and the
 * off-hand. Pickups are trimmed in place: only the amount that fits under the cap is inserted, and
 * the ground item shrinks by that much. Clicks, drags and joins schedule a check for the next tick
 * that removes any excess and drops it at the player's feet. Both paths send a rate-limited
 * warning.
 */
package com.obnevan.listeners.configuration;

import com.obnevan.config.UHCConfig;
import com.obnevan.utils.Language;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;

public class CobwebLimitListener implements Listener {

    private static final long MESSAGE_COOLDOWN_MILLIS = 1500L;

    private final JavaPlugin plugin;
    /**
     * Last warning time per player UUID; entries are never removed.
     */
    private final Map<UUID, Long> lastWarning = new HashMap<>();

    public CobwebLimitListener(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPickup(EntityPickupItemEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;

        Item item = event.getItem();
        ItemStack stack = item.getItemStack();
        if (stack.getType() != Material.COBWEB) return;

        // Example: with a limit of 16, 10 carried and 8 picked up, 18 > 16, so the pickup is
        // cancelled, 6 are inserted by hand and 2 stay on the ground.
        int limit = limit();
        int current = countCobwebs(player.getInventory());
        if (current + stack.getAmount() <= limit) return;

        event.setCancelled(true);

        int room = limit - current;
        if (room > 0) {
            ItemStack accepted = stack.clone();
            accepted.setAmount(room);

            // addItem returns what did not fit, so inserted counts only the cobwebs that went in,
            // and the ground stack loses exactly that many.
            int inserted = room - leftoverAmount(player.getInventory().addItem(accepted));
            if (inserted > 0) {
                reduceDroppedStack(item, inserted);
            }
        }

        warn(player, Math.min(limit, countCobwebs(player.getInventory())), limit);
    }

    @EventHandler(ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        enforceNextTick(player);
    }

    @EventHandler(ignoreCancelled = true)
    public void onInventoryDrag(InventoryDragEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        enforceNextTick(player);
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        enforceNextTick(event.getPlayer());
    }

    private void enforceNextTick(Player player) {
        // Runs a tick later because click and drag events fire before the inventory changes.
        plugin.getServer().getScheduler().runTask(plugin, () -> enforceLimit(player));
    }

    private void enforceLimit(Player player) {
        int limit = limit();
        PlayerInventory inventory = player.getInventory();
        int current = countCobwebs(inventory);
        if (current <= limit) return;

        // Example: with a limit of 16 and 40 carried, 24 are removed and dropped, and the warning
        // reports 16/16.
        int removed = removeCobwebs(inventory, current - limit);
        dropCobwebs(player, removed);
        player.updateInventory();

        warn(player, limit, limit);
    }

    private int countCobwebs(PlayerInventory inventory) {
        int count = 0;
        // Storage contents cover the main inventory and hotbar; the off-hand is added separately
        // below.
        for (ItemStack item : inventory.getStorageContents()) {
            if (item != null && item.getType() == Material.COBWEB) {
                count += item.getAmount();
            }
        }

        ItemStack offhand = inventory.getItemInOffHand();
        if (offhand.getType() == Material.COBWEB) {
            count += offhand.getAmount();
        }
        return count;
    }

    private int removeCobwebs(PlayerInventory inventory, int amount) {
        int remaining = amount;
        ItemStack[] contents = inventory.getStorageContents();

        // Walks backwards from the last storage slot, so later slots lose cobwebs first; the
        // off-hand is reduced only if storage could not cover the amount.
        for (int i = contents.length - 1; i >= 0 && remaining > 0; i--) {
            ItemStack item = contents[i];
            if (item == null || item.getType() != Material.COBWEB) continue;

            int removed = Math.min(remaining, item.getAmount());
            item.setAmount(item.getAmount() - removed);
            if (item.getAmount() <= 0) {
                contents[i] = null;
            }
            remaining -= removed;
        }
        inventory.setStorageContents(contents);

        ItemStack offhand = inventory.getItemInOffHand();
        if (remaining > 0 && offhand.getType() == Material.COBWEB) {
            int removed = Math.min(remaining, offhand.getAmount());
            offhand.setAmount(offhand.getAmount() - removed);
            if (offhand.getAmount() <= 0) {
                inventory.setItemInOffHand(null);
            }
            remaining -= removed;
        }

        // Returns the number actually removed, which is less than requested if fewer cobwebs were
        // found.
        return amount - remaining;
    }

    private void dropCobwebs(Player player, int amount) {
        int remaining = amount;
        while (remaining > 0) {
            // Splits the drop into stacks of at most the cobweb max stack size; 70 with a max of
            // 64 drops 64, then 6.
            int stackSize = Math.min(remaining, Material.COBWEB.getMaxStackSize());
            player.getWorld().dropItemNaturally(player.getLocation(), new ItemStack(Material.COBWEB, stackSize));
            remaining -= stackSize;
        }
    }

    private int leftoverAmount(Map<Integer, ItemStack> leftovers) {
        return leftovers.values().stream().mapToInt(ItemStack::getAmount).sum();
    }

    private void reduceDroppedStack(Item item, int amount) {
        ItemStack stack = item.getItemStack();
        int remaining = stack.getAmount() - amount;
        // Removes the ground entity outright when nothing would be left on it.
        if (remaining <= 0) {
            item.remove();
            return;
        }

        stack.setAmount(remaining);
        item.setItemStack(stack);
    }

    private void warn(Player player, int current, int limit) {
        long now = System.currentTimeMillis();
        long last = lastWarning.getOrDefault(player.getUniqueId(), 0L);
        // Sends at most one message per player every 1.5 seconds; a player with no entry defaults
        // to 0, so their first warning passes.
        if (now - last < MESSAGE_COOLDOWN_MILLIS) return;

        lastWarning.put(player.getUniqueId(), now);
        Language.send(player, "configuration.cobweb-limit",
                "{uhc_prefix}<red>Cobweb inventory limit reached <white>({current}/{limit}).",
                Language.placeholder("current", current),
                Language.placeholder("limit", limit));
    }

    private int limit() {
        // A negative configured limit counts as 0, so every cobweb is rejected or removed.
        return Math.max(0, UHCConfig.getInstance().getCobwebLimit());
    }
}
