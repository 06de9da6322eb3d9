// Stand-in for the Paper 1.21.11 server API (org.bukkit.projectiles.ProjectileSource): only the members the plugin and the stand-in call.
package org.bukkit.projectiles;

public interface ProjectileSource {
}
