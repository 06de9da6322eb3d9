// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.entity.PlayerDeathEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.entity;

public class PlayerDeathEvent extends org.bukkit.event.entity.EntityDeathEvent {
    public org.bukkit.entity.Player getEntity() {
        throw new UnsupportedOperationException("TODO");
    }
    public void deathMessage(net.kyori.adventure.text.Component arg0) {
        throw new UnsupportedOperationException("TODO");
    }
}
