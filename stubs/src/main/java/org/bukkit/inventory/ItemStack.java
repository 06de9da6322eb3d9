// Stand-in for the Paper 1.21.11 server API (org.bukkit.inventory.ItemStack): only the members the plugin and the stand-in call.
package org.bukkit.inventory;

public class ItemStack implements java.lang.Cloneable {
    public boolean containsEnchantment(org.bukkit.enchantments.Enchantment arg0) {
        throw new UnsupportedOperationException("TODO");
    }
    public boolean hasItemMeta() {
        throw new UnsupportedOperationException("TODO");
    }
    public boolean setItemMeta(org.bukkit.inventory.meta.ItemMeta arg0) {
        throw new UnsupportedOperationException("TODO");
    }
    public int getAmount() {
        throw new UnsupportedOperationException("TODO");
    }
    public int removeEnchantment(org.bukkit.enchantments.Enchantment arg0) {
        throw new UnsupportedOperationException("TODO");
    }
    public org.bukkit.Material getType() {
        throw new UnsupportedOperationException("TODO");
    }
    public org.bukkit.inventory.ItemStack clone() {
        throw new UnsupportedOperationException("TODO");
    }
    public ItemStack(org.bukkit.Material arg0) {
        throw new UnsupportedOperationException("TODO");
    }
    public ItemStack(org.bukkit.Material arg0, int arg1) {
        throw new UnsupportedOperationException("TODO");
    }
    public org.bukkit.inventory.meta.ItemMeta getItemMeta() {
        throw new UnsupportedOperationException("TODO");
    }
    public void setAmount(int arg0) {
        throw new UnsupportedOperationException("TODO");
    }
}
