// Stand-in for the Paper 1.21.11 server API (io.papermc.paper.event.player.AsyncChatEvent): only the members the plugin and the stand-in call.
package io.papermc.paper.event.player;

public final class AsyncChatEvent extends io.papermc.paper.event.player.AbstractChatEvent {
}
