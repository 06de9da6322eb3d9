// Stand-in for the Paper 1.21.11 server API (io.papermc.paper.event.player.AbstractChatEvent): only the members the plugin and the stand-in call.
package io.papermc.paper.event.player;

import io.papermc.paper.chat.ChatRenderer;
import java.util.Set;
import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.chat.SignedMessage;
import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;

public abstract class AbstractChatEvent extends PlayerEvent implements Cancellable {
    private final Set<Audience> viewers;
    private final Component originalMessage;
    private final SignedMessage signedMessage;
    private ChatRenderer renderer;
    private Component message;
    private boolean cancelled;

    AbstractChatEvent(boolean async, Player player, Set<Audience> viewers, ChatRenderer renderer, Component message, Component originalMessage, SignedMessage signedMessage) {
        super(player, async);
        this.viewers = viewers;
        this.renderer = renderer;
        this.message = message;
        this.originalMessage = originalMessage;
        this.signedMessage = signedMessage;
    }

    public final Set<Audience> viewers() {
        return viewers;
    }

    /**
     * Stores null as given, whereas Paper rejects a null renderer with a NullPointerException.
     */
    public final void renderer(ChatRenderer renderer) {
        this.renderer = renderer;
    }

    public final ChatRenderer renderer() {
        return renderer;
    }

    public final Component message() {
        return message;
    }

    /**
     * Likewise accepts a null message, which Paper refuses.
     */
    public final void message(Component message) {
        this.message = message;
    }

    public final Component originalMessage() {
        return originalMessage;
    }

    public final SignedMessage signedMessage() {
        return signedMessage;
    }

    @Override
    public final boolean isCancelled() {
        return cancelled;
    }

    @Override
    public final void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
