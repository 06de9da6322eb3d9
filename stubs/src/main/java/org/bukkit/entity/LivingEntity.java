// Stand-in for the Paper 1.21.11 server API (org.bukkit.entity.LivingEntity): only the members the plugin and the stand-in call.
package org.bukkit.entity;

public interface LivingEntity extends org.bukkit.attribute.Attributable, org.bukkit.entity.Damageable, org.bukkit.projectiles.ProjectileSource {
    boolean addPotionEffect(org.bukkit.potion.PotionEffect arg0, boolean arg1);
    boolean hasActiveItem();
    int getMaximumAir();
    org.bukkit.entity.Player getKiller();
    void clearActiveItem();
    void removePotionEffect(org.bukkit.potion.PotionEffectType arg0);
    void setRemainingAir(int arg0);
    default boolean addPotionEffect(org.bukkit.potion.PotionEffect arg0) {
        throw new UnsupportedOperationException("TODO");
    }
}
