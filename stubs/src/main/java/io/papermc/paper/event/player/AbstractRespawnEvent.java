// Stand-in for the Paper 1.21.11 server API (io.papermc.paper.event.player.AbstractRespawnEvent): only the members the plugin and the stand-in call.
package io.papermc.paper.event.player;

public class AbstractRespawnEvent extends org.bukkit.event.player.PlayerEvent {
}
