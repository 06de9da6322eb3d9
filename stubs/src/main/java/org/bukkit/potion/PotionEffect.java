// Stand-in for the Paper 1.21.11 server API (org.bukkit.potion.PotionEffect): only the members the plugin and the stand-in call.
package org.bukkit.potion;

public class PotionEffect {
    public PotionEffect(org.bukkit.potion.PotionEffectType arg0, int arg1, int arg2) {
        throw new UnsupportedOperationException("TODO");
    }
    public PotionEffect(org.bukkit.potion.PotionEffectType arg0, int arg1, int arg2, boolean arg3, boolean arg4, boolean arg5) {
        throw new UnsupportedOperationException("TODO");
    }
    public org.bukkit.potion.PotionEffectType getType() {
        throw new UnsupportedOperationException("TODO");
    }
}
