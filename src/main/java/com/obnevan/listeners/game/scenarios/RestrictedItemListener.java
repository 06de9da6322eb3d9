/*
 * Disables one item, chosen by a caller-supplied material predicate, while a named scenario is
 * active. Crafting results are blanked and crafts cancelled. Interactions with the item are
 * cancelled, and melee hits with it in the main hand are cancelled. A blocking victim holding it
 * has their item use cleared. Each handler first checks the scenario by name, then tests the
 * relevant ItemStack through isRestricted. Warnings share a per-player timestamp map, so a player
 * gets at most one message per cooldown however many handlers fire.
 */
package com.obnevan.listeners.game.scenarios;

import com.obnevan.scenarios.ScenarioManager;
import com.obnevan.utils.Language;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * Common restriction behavior for scenarios that disable crafting and use of an item.
 */
public class RestrictedItemListener implements Listener {

    /**
     * Minimum gap between two warning messages to the same player.
     */
    private static final long MESSAGE_COOLDOWN_MILLIS = 1_500L;

    private final String scenarioName;
    private final String itemName;
    private final Predicate<Material> restricted;
    /**
     * Time of the last warning sent, keyed by player UUID.
     */
    private final Map<UUID, Long> lastWarning = new HashMap<>();

    /**
     * scenarioName is both the name looked up in ScenarioManager and the {scenario} text in the
     * warning; itemName fills {item}.
     */
    public RestrictedItemListener(String scenarioName, String itemName, Predicate<Material> restricted) {
        this.scenarioName = scenarioName;
        this.itemName = itemName;
        this.restricted = restricted;
    }

    @EventHandler
    public void onPrepareCraft(PrepareItemCraftEvent event) {
        if (!isActive()) return;
        ItemStack result = event.getInventory().getResult();
        if (isRestricted(result)) {
            // Emptying the result slot hides the item in the crafting grid before any click; no
            // warning is sent at this stage.
            event.getInventory().setResult(new ItemStack(Material.AIR));
        }
    }

    @EventHandler
    public void onCraft(CraftItemEvent event) {
        if (!isActive()) return;
        // Checks the recipe's own result rather than the slot, so the cancel does not depend on
        // what the result slot currently holds.
        if (!isRestricted(event.getRecipe().getResult())) return;

        event.setCancelled(true);
        if (event.getWhoClicked() instanceof Player player) {
            warn(player);
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        if (!isActive()) return;
        // getItem can be null for an empty hand, and isRestricted treats null as allowed.
        if (!isRestricted(event.getItem())) return;

        event.setCancelled(true);
        warn(event.getPlayer());
        // Also stops any item the player is currently using, in addition to cancelling this
        // interaction.
        clearUse(event.getPlayer());
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onDamage(EntityDamageByEntityEvent event) {
        if (!isActive()) return;
        if (!(event.getEntity() instanceof Player victim)) return;

        // Only the attacker's main hand is checked, so holding the item in the off hand does not
        // cancel the hit; the return skips the victim check once the hit is cancelled.
        if (event.getDamager() instanceof Player attacker && isMainHandRestricted(attacker)) {
            event.setCancelled(true);
            warn(attacker);
            return;
        }

        // A victim who is blocking while holding the item in either hand has that use cleared, but
        // the damage itself still goes ahead.
        if (victim.isBlocking() && isHoldingRestricted(victim)) {
            clearUse(victim);
        }
    }

    private boolean isActive() {
        return ScenarioManager.isActive(scenarioName);
    }

    private boolean isRestricted(ItemStack item) {
        return item != null && restricted.test(item.getType());
    }

    private boolean isHoldingRestricted(Player player) {
        return isRestricted(player.getInventory().getItem(EquipmentSlot.HAND))
                || isRestricted(player.getInventory().getItem(EquipmentSlot.OFF_HAND));
    }

    private boolean isMainHandRestricted(Player player) {
        return isRestricted(player.getInventory().getItem(EquipmentSlot.HAND));
    }

    private void warn(Player player) {
        long now = System.currentTimeMillis();
        long last = lastWarning.getOrDefault(player.getUniqueId(), 0L);
        // Inside the cooldown the message is dropped without refreshing the timestamp: warnings at
        // 0 ms, 1000 ms and 1600 ms send the first and the third.
        if (now - last < MESSAGE_COOLDOWN_MILLIS) return;
        lastWarning.put(player.getUniqueId(), now);

        Language.send(
                player,
                "scenarios.restricted-item-disabled",
                "<gold>{scenario} <white>> <red>{item} are disabled.",
                Language.placeholder("scenario", scenarioName),
                Language.placeholder("item", itemName)
        );
    }

    private void clearUse(Player player) {
        if (player.hasActiveItem()) {
            player.clearActiveItem();
        }
    }
}
