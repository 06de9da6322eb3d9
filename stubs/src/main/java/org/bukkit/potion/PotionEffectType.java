// Stand-in for the Paper 1.21.11 server API (org.bukkit.potion.PotionEffectType): only the members the plugin and the stand-in call.
package org.bukkit.potion;

import standin.StandinTypes.EffectType;

public abstract class PotionEffectType implements org.bukkit.Keyed {
    /**
     * Each constant here is built from its key alone, while Paper looks each effect up by that key
     * in the server's registry.
     */
    public static final org.bukkit.potion.PotionEffectType ABSORPTION = new EffectType("absorption");
    public static final org.bukkit.potion.PotionEffectType BLINDNESS = new EffectType("blindness");
    public static final org.bukkit.potion.PotionEffectType MINING_FATIGUE = new EffectType("mining_fatigue");
    public static final org.bukkit.potion.PotionEffectType POISON = new EffectType("poison");
    public static final org.bukkit.potion.PotionEffectType RESISTANCE = new EffectType("resistance");
    public static final org.bukkit.potion.PotionEffectType SLOWNESS = new EffectType("slowness");

    protected PotionEffectType() {
    }
}
