// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.entity.ProjectileLaunchEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.entity;

public class ProjectileLaunchEvent extends org.bukkit.event.entity.EntitySpawnEvent implements org.bukkit.event.Cancellable {
    public org.bukkit.entity.Projectile getEntity() {
        throw new UnsupportedOperationException("TODO");
    }
    public void setCancelled(boolean arg0) {
        throw new UnsupportedOperationException("TODO");
    }
}
