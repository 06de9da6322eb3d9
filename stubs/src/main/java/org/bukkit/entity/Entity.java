// Stand-in for the Paper 1.21.11 server API (org.bukkit.entity.Entity): only the members the plugin and the stand-in call.
package org.bukkit.entity;

public interface Entity extends org.bukkit.command.CommandSender, org.bukkit.Nameable, org.bukkit.persistence.PersistentDataHolder {
    java.util.UUID getUniqueId();

    org.bukkit.entity.EntityType getType();

    boolean isDead();

    boolean teleport(org.bukkit.Location location);

    int getFireTicks();

    void setFireTicks(int ticks);

    org.bukkit.Location getLocation();

    org.bukkit.World getWorld();

    org.bukkit.event.entity.EntityDamageEvent getLastDamageCause();

    void setLastDamageCause(org.bukkit.event.entity.EntityDamageEvent event);

    void remove();

    void setCustomNameVisible(boolean flag);

    void setFallDistance(float distance);

    void setGlowing(boolean flag);
}
