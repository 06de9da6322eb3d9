// Stand-in for Paper: the server console as a command sender; what it is sent is printed as "[console] text".
package standin;

import java.util.ArrayList;
import java.util.List;
import net.kyori.adventure.audience.MessageType;
import net.kyori.adventure.chat.ChatType;
import net.kyori.adventure.identity.Identity;
import net.kyori.adventure.text.Component;
import org.bukkit.ChatColor;
import org.bukkit.command.ConsoleCommandSender;

public final class StandinConsole implements ConsoleCommandSender {
    private final StandinServer server;
    private final List<String> messages = new ArrayList<>();

    StandinConsole(StandinServer server) {
        this.server = server;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }

    @Override
    public void sendMessage(Component message) {
        receive(StandinText.plain(message));
    }

    @Override
    public void sendMessage(Component message, ChatType.Bound boundChatType) {
        receive(StandinText.plain(message));
    }

    @Override
    public void sendMessage(Identity source, Component message, MessageType type) {
        receive(StandinText.plain(message));
    }

    public void sendMessage(String message) {
        receive(ChatColor.stripColor(message));
    }

    private void receive(String text) {
        synchronized (messages) {
            messages.add(text);
        }
        server.print("[console] " + text);
    }

    /** Plain text of everything the console was sent. */
    public List<String> messages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    public String lastMessage() {
        synchronized (messages) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    public void clearMessages() {
        synchronized (messages) {
            messages.clear();
        }
    }
}
