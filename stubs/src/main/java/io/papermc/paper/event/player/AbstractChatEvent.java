// Stand-in for the Paper 1.21.11 server API (io.papermc.paper.event.player.AbstractChatEvent): only the members the plugin and the stand-in call.
package io.papermc.paper.event.player;

public abstract class AbstractChatEvent extends org.bukkit.event.player.PlayerEvent implements org.bukkit.event.Cancellable {
    public final net.kyori.adventure.text.Component message() {
        throw new UnsupportedOperationException("TODO");
    }
    public final void setCancelled(boolean arg0) {
        throw new UnsupportedOperationException("TODO");
    }
}
