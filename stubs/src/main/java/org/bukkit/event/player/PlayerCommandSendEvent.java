// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.player.PlayerCommandSendEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.player;

public class PlayerCommandSendEvent extends org.bukkit.event.player.PlayerEvent {
    public java.util.Collection<java.lang.String> getCommands() {
        throw new UnsupportedOperationException("TODO");
    }
}
