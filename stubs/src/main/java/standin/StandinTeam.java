// Stand-in for Paper: a team of a stand-in scoreboard (entries, prefix, suffix, colour, friendly fire).
package standin;

import java.util.LinkedHashSet;
import java.util.Set;

import net.kyori.adventure.text.Component;

import org.bukkit.ChatColor;
import org.bukkit.scoreboard.Team;

/**
 * Keeps a team's entries, prefix, suffix, colour and friendly-fire flag in memory, calls the
 * owning scoreboard's claimEntry when an entry is added, and throws IllegalStateException once the
 * team is unregistered. A null entry gives false from hasEntry and removeEntry here, where Paper
 * throws IllegalArgumentException.
 */
public final class StandinTeam implements Team {
    private final StandinScoreboard board;
    private final String name;
    private final Set<String> entries = new LinkedHashSet<>();
    private Component prefix = Component.empty();
    private Component suffix = Component.empty();
    private ChatColor color = ChatColor.RESET;
    private boolean friendlyFire = true;
    private boolean unregistered;

    StandinTeam(StandinScoreboard board, String name) {
        this.board = board;
        this.name = name;
    }

    private void check() {
        if (unregistered) {
            throw new IllegalStateException("Unregistered scoreboard component");
        }
    }

    @Override
    public String getName() {
        check();
        return name;
    }

    @Override
    public Component prefix() {
        check();
        return prefix;
    }

    @Override
    public void prefix(Component prefix) {
        check();
        this.prefix = prefix == null ? Component.empty() : prefix;
    }

    @Override
    public Component suffix() {
        check();
        return suffix;
    }

    @Override
    public void suffix(Component suffix) {
        check();
        this.suffix = suffix == null ? Component.empty() : suffix;
    }

    @Override
    public ChatColor getColor() {
        check();
        return color;
    }

    @Override
    public void setColor(ChatColor color) {
        check();
        if (color == null) {
            throw new IllegalArgumentException("Color cannot be null");
        }
        this.color = color;
    }

    @Override
    public boolean allowFriendlyFire() {
        check();
        return friendlyFire;
    }

    @Override
    public void setAllowFriendlyFire(boolean enabled) {
        check();
        this.friendlyFire = enabled;
    }

    @Override
    public Set<String> getEntries() {
        check();
        return java.util.Collections.unmodifiableSet(new LinkedHashSet<>(entries));
    }

    @Override
    public boolean hasEntry(String entry) {
        check();
        return entries.contains(entry);
    }

    @Override
    public void addEntry(String entry) {
        check();
        if (entry == null) {
            throw new IllegalArgumentException("Entry cannot be null");
        }
        board.claimEntry(this, entry);
        entries.add(entry);
    }

    @Override
    public boolean removeEntry(String entry) {
        check();
        return entries.remove(entry);
    }

    void dropEntry(String entry) {
        entries.remove(entry);
    }

    @Override
    public void unregister() {
        check();
        board.unregister(this);
        unregistered = true;
    }

    @Override
    public String toString() {
        return "Team{" + name + " " + entries + "}";
    }
}
