/*
 * Strips Fire Aspect and Flame and suppresses fire from entities while "Cold Weapons" is active.
 * Enchanting tables lose the banned entries before they are applied. Anvil outputs are replaced
 * with a cleaned copy. Entity-caused burning is cancelled when it comes from a player holding a
 * banned item or from a burning arrow. The same BANNED set drives all three paths.
 */
package com.obnevan.listeners.game.scenarios;

import com.obnevan.scenarios.ScenarioManager;

import java.util.Set;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.entity.EntityCombustByEntityEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.ItemStack;

public class ColdWeaponsListener implements Listener {

    private static final Set<Enchantment> BANNED = Set.of(
            Enchantment.FIRE_ASPECT,
            Enchantment.FLAME
    );

    @EventHandler
    public void onEnchant(EnchantItemEvent event) {
        if (!ScenarioManager.isActive("Cold Weapons")) return;
        // The map of enchantments about to be applied is edited in place, so the item still gets
        // its other rolled enchantments; removing a key that is absent changes nothing.
        BANNED.forEach(event.getEnchantsToAdd()::remove);
    }

    @EventHandler
    public void onPrepareAnvil(PrepareAnvilEvent event) {
        if (!ScenarioManager.isActive("Cold Weapons")) return;
        ItemStack result = event.getResult();
        if (result == null) return;
        // The clone is edited so the original result stays as it was, and setResult runs only when
        // removeBanned reports a change.
        ItemStack sanitized = result.clone();
        if (removeBanned(sanitized)) {
            event.setResult(sanitized);
        }
    }

    @EventHandler
    public void onCombust(EntityCombustByEntityEvent event) {
        if (!ScenarioManager.isActive("Cold Weapons")) return;
        if (event.getCombuster() instanceof Player p && hasBanned(p.getInventory().getItemInMainHand())) {
            event.setCancelled(true);
        }
        // Any arrow that is itself on fire has its ignition cancelled, whatever set it alight, not
        // only Flame.
        if (event.getCombuster() instanceof Arrow arrow && arrow.getFireTicks() > 0) {
            event.setCancelled(true);
        }
    }

    private boolean removeBanned(ItemStack item) {
        boolean changed = false;
        for (Enchantment enchantment : BANNED) {
            if (item.containsEnchantment(enchantment)) {
                item.removeEnchantment(enchantment);
                changed = true;
            }
        }
        return changed;
    }

    private boolean hasBanned(ItemStack item) {
        // Empty hands come through as null or AIR and count as holding nothing banned.
        if (item == null || item.getType() == Material.AIR) return false;
        return BANNED.stream().anyMatch(item::containsEnchantment);
    }
}
