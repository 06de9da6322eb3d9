// Stand-in for Paper: the server console as a command sender; what it is sent is printed as "[console] text".
package standin;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.command.ConsoleCommandSender;

public final class StandinConsole implements ConsoleCommandSender, StandinRecipient {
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
    public void receive(String text) {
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
