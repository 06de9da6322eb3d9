// Stand-in for the Paper 1.21.11 server API (org.bukkit.entity.LivingEntity): only the members the plugin and the stand-in call.
package org.bukkit.entity;

public interface LivingEntity extends org.bukkit.attribute.Attributable, org.bukkit.entity.Damageable, org.bukkit.projectiles.ProjectileSource {
    boolean addPotionEffect(org.bukkit.potion.PotionEffect effect, boolean force);

    default boolean addPotionEffect(org.bukkit.potion.PotionEffect effect) {
        return addPotionEffect(effect, false);
    }

    void removePotionEffect(org.bukkit.potion.PotionEffectType type);

    boolean hasPotionEffect(org.bukkit.potion.PotionEffectType type);

    org.bukkit.potion.PotionEffect getPotionEffect(org.bukkit.potion.PotionEffectType type);

    java.util.Collection<org.bukkit.potion.PotionEffect> getActivePotionEffects();

    boolean hasActiveItem();

    void clearActiveItem();

    int getMaximumAir();

    int getRemainingAir();

    void setRemainingAir(int ticks);

    org.bukkit.entity.Player getKiller();

    void setKiller(org.bukkit.entity.Player killer);
}
