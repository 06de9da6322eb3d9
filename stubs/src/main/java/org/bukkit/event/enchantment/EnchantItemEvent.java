// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.enchantment.EnchantItemEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.enchantment;

public class EnchantItemEvent extends org.bukkit.event.inventory.InventoryEvent implements org.bukkit.event.Cancellable {
    public java.util.Map<org.bukkit.enchantments.Enchantment, java.lang.Integer> getEnchantsToAdd() {
        throw new UnsupportedOperationException("TODO");
    }
}
