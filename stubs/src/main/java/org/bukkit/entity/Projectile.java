// Stand-in for the Paper 1.21.11 server API (org.bukkit.entity.Projectile): only the members the plugin and the stand-in call.
package org.bukkit.entity;

public interface Projectile extends org.bukkit.entity.Entity {
    org.bukkit.projectiles.ProjectileSource getShooter();
}
