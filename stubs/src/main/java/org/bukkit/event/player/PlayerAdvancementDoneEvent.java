// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.player.PlayerAdvancementDoneEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.player;

public class PlayerAdvancementDoneEvent extends org.bukkit.event.player.PlayerEvent {
    public void message(net.kyori.adventure.text.Component arg0) {
        throw new UnsupportedOperationException("TODO");
    }
}
