// Stand-in for the Paper 1.21.11 server API (org.bukkit.enchantments.Enchantment): only the members the plugin and the stand-in call.
package org.bukkit.enchantments;

import standin.StandinTypes.EnchantmentType;

public abstract class Enchantment implements org.bukkit.Keyed {
    public static final org.bukkit.enchantments.Enchantment EFFICIENCY = new EnchantmentType("efficiency", 5);
    public static final org.bukkit.enchantments.Enchantment FIRE_ASPECT = new EnchantmentType("fire_aspect", 2);
    public static final org.bukkit.enchantments.Enchantment FLAME = new EnchantmentType("flame", 1);
    public static final org.bukkit.enchantments.Enchantment SILK_TOUCH = new EnchantmentType("silk_touch", 1);

    protected Enchantment() {
    }

    public abstract int getMaxLevel();
}
