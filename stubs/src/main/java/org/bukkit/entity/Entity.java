// Stand-in for the Paper 1.21.11 server API (org.bukkit.entity.Entity): only the members the plugin and the stand-in call.
package org.bukkit.entity;

public interface Entity extends org.bukkit.command.CommandSender, org.bukkit.Nameable, org.bukkit.persistence.PersistentDataHolder {
    boolean isDead();
    boolean teleport(org.bukkit.Location arg0);
    int getFireTicks();
    org.bukkit.Location getLocation();
    org.bukkit.World getWorld();
    org.bukkit.event.entity.EntityDamageEvent getLastDamageCause();
    void remove();
    void setCustomNameVisible(boolean arg0);
    void setFallDistance(float arg0);
    void setFireTicks(int arg0);
    void setGlowing(boolean arg0);
}
