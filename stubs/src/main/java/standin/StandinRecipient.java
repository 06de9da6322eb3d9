// Stand-in for Paper: what players and the console share in receiving chat messages as plain text.
package standin;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.audience.MessageType;
import net.kyori.adventure.chat.ChatType;
import net.kyori.adventure.identity.Identity;
import net.kyori.adventure.text.Component;

import org.bukkit.ChatColor;

interface StandinRecipient extends Audience {

    /** Records and prints a message received, as plain text. */
    void receive(String text);

    @Override
    default void sendMessage(Component message) {
        receive(StandinText.plain(message));
    }

    @Override
    default void sendMessage(Component message, ChatType.Bound boundChatType) {
        receive(StandinText.plain(message));
    }

    @Override
    @SuppressWarnings("deprecation")
    default void sendMessage(Identity source, Component message, MessageType type) {
        receive(StandinText.plain(message));
    }

    default void sendMessage(String message) {
        receive(ChatColor.stripColor(message));
    }
}
