// Stand-in for the Paper 1.21.11 server API (org.bukkit.enchantments.Enchantment): only the members the plugin and the stand-in call.
package org.bukkit.enchantments;

public abstract class Enchantment implements org.bukkit.Keyed {
    public static final org.bukkit.enchantments.Enchantment EFFICIENCY = null; // TODO
    public static final org.bukkit.enchantments.Enchantment FIRE_ASPECT = null; // TODO
    public static final org.bukkit.enchantments.Enchantment FLAME = null; // TODO
    public static final org.bukkit.enchantments.Enchantment SILK_TOUCH = null; // TODO
}
