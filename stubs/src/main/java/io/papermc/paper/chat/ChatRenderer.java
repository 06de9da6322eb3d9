// Stand-in for the Paper 1.21.11 server API (io.papermc.paper.chat.ChatRenderer): only the members the plugin and the stand-in call.
package io.papermc.paper.chat;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;

@FunctionalInterface
public interface ChatRenderer {
    Component render(Player source, Component sourceDisplayName, Component message, Audience viewer);

    // The client shows chat.type.text as "<name> message"; the stand-in renders that text itself.
    static ChatRenderer defaultRenderer() {
        return (source, sourceDisplayName, message, viewer) ->
                Component.text("<").append(sourceDisplayName).append(Component.text("> ")).append(message);
    }
}
