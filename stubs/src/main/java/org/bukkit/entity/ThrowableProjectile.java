// Stand-in for the Paper 1.21.11 server API (org.bukkit.entity.ThrowableProjectile): only the members the plugin and the stand-in call.
package org.bukkit.entity;

public interface ThrowableProjectile extends org.bukkit.entity.Projectile {
}
