// Stand-in for the Paper 1.21.11 server API (org.bukkit.inventory.ItemStack): only the members the plugin and the stand-in call.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;

import standin.StandinItemMeta;

public class ItemStack implements java.lang.Cloneable {
    private Material type;
    private int amount;
    private StandinItemMeta meta;

    public ItemStack(org.bukkit.Material type) {
        this(type, 1);
    }

    public ItemStack(org.bukkit.Material type, int amount) {
        this.type = Objects.requireNonNull(type, "type");
        this.amount = amount;
    }

    public static ItemStack empty() {
        return new ItemStack(Material.AIR, 0);
    }

    public org.bukkit.Material getType() {
        return type;
    }

    public int getAmount() {
        return type.isAir() ? 0 : amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    public boolean isEmpty() {
        return type.isAir() || amount <= 0;
    }

    /** A copy of the meta, or null for air; null-free for every other material as on Paper. */
    public org.bukkit.inventory.meta.ItemMeta getItemMeta() {
        if (type.isAir()) {
            return null;
        }
        return meta == null ? StandinItemMeta.forMaterial(type) : meta.clone();
    }

    public boolean hasItemMeta() {
        return meta != null && !meta.isEmpty();
    }

    public boolean setItemMeta(org.bukkit.inventory.meta.ItemMeta itemMeta) {
        if (type.isAir()) {
            return false;
        }
        if (itemMeta == null) {
            meta = null;
            return true;
        }
        // Paper returns false when the meta does not apply to the material; this stub accepts any
        // StandinItemMeta for a non-air type.
        meta = ((StandinItemMeta) itemMeta).clone();
        return true;
    }

    public boolean containsEnchantment(org.bukkit.enchantments.Enchantment enchantment) {
        return meta != null && meta.hasEnchant(enchantment);
    }

    public int getEnchantmentLevel(org.bukkit.enchantments.Enchantment enchantment) {
        return meta == null ? 0 : meta.getEnchantLevel(enchantment);
    }

    public int removeEnchantment(org.bukkit.enchantments.Enchantment enchantment) {
        int level = getEnchantmentLevel(enchantment);
        if (level > 0) {
            meta.removeEnchant(enchantment);
        }
        return level;
    }

    /** Same type and meta, whatever the amount. */
    public boolean isSimilar(ItemStack other) {
        if (other == null) {
            return false;
        }
        if (other == this) {
            return true;
        }
        return type == other.type && hasItemMeta() == other.hasItemMeta()
                && (!hasItemMeta() || meta.equals(other.meta));
    }

    @Override
    public org.bukkit.inventory.ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta == null ? null : meta.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemStack that && getAmount() == that.getAmount() && isSimilar(that);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, getAmount(), hasItemMeta() ? meta : null);
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + getAmount() + (hasItemMeta() ? ", " + meta : "") + "}";
    }
}
