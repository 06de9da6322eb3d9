// Stand-in for the Paper 1.21.11 server API (org.bukkit.potion.PotionEffectType): only the members the plugin and the stand-in call.
package org.bukkit.potion;

public abstract class PotionEffectType implements org.bukkit.Keyed {
    public static final org.bukkit.potion.PotionEffectType ABSORPTION = null; // TODO
    public static final org.bukkit.potion.PotionEffectType BLINDNESS = null; // TODO
    public static final org.bukkit.potion.PotionEffectType MINING_FATIGUE = null; // TODO
    public static final org.bukkit.potion.PotionEffectType POISON = null; // TODO
    public static final org.bukkit.potion.PotionEffectType RESISTANCE = null; // TODO
    public static final org.bukkit.potion.PotionEffectType SLOWNESS = null; // TODO
}
