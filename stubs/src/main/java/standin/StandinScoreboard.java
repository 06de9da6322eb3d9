// Stand-in for Paper: a scoreboard with objectives, scores, teams and display slots; sidebarText renders what a player's sidebar shows.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.papermc.paper.scoreboard.numbers.FixedFormat;
import io.papermc.paper.scoreboard.numbers.NumberFormat;

import net.kyori.adventure.text.Component;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Criteria;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.RenderType;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public final class StandinScoreboard implements Scoreboard {
    private final Map<String, StandinObjective> objectives = new LinkedHashMap<>();
    private final Map<String, StandinTeam> teams = new LinkedHashMap<>();
    private final Map<DisplaySlot, StandinObjective> displayed = new EnumMap<>(DisplaySlot.class);

    @Override
    public Objective registerNewObjective(String name, Criteria criteria, Component displayName, RenderType renderType) {
        if (name == null || criteria == null || renderType == null) {
            throw new IllegalArgumentException("Objective name, criteria and render type cannot be null");
        }
        if (objectives.containsKey(name)) {
            throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
        }
        StandinObjective objective = new StandinObjective(this, name, displayName == null ? Component.empty() : displayName);
        objectives.put(name, objective);
        return objective;
    }

    @Override
    public Objective getObjective(String name) {
        return objectives.get(name);
    }

    @Override
    public Objective getObjective(DisplaySlot slot) {
        return displayed.get(slot);
    }

    @Override
    public Team registerNewTeam(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Team name cannot be null");
        }
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        }
        StandinTeam team = new StandinTeam(this, name);
        teams.put(name, team);
        return team;
    }

    @Override
    public Team getTeam(String name) {
        return teams.get(name);
    }

    @Override
    public Set<Team> getTeams() {
        return new LinkedHashSet<>(teams.values());
    }

    @Override
    public Team getEntryTeam(String entry) {
        for (StandinTeam team : teams.values()) {
            if (team.hasEntry(entry)) {
                return team;
            }
        }
        return null;
    }

    @Override
    public void resetScores(String entry) {
        for (StandinObjective objective : objectives.values()) {
            objective.reset(entry);
        }
    }

    void display(StandinObjective objective, DisplaySlot slot) {
        displayed.values().removeIf(shown -> shown == objective);
        if (slot != null) {
            displayed.put(slot, objective);
        }
    }

    DisplaySlot slotOf(StandinObjective objective) {
        for (Map.Entry<DisplaySlot, StandinObjective> entry : displayed.entrySet()) {
            if (entry.getValue() == objective) {
                return entry.getKey();
            }
        }
        return null;
    }

    void unregister(StandinTeam team) {
        teams.remove(team.getName());
    }

    /** Moves an entry into one team: an entry belongs to at most one team of a board. */
    void claimEntry(StandinTeam team, String entry) {
        for (StandinTeam other : teams.values()) {
            if (other != team) {
                other.dropEntry(entry);
            }
        }
    }

    /**
     * The sidebar a player sees, as plain text: the objective's title, then one line per score,
     * highest first (ties by entry). A line is the entry's team prefix, the entry (colour codes
     * removed) and the team suffix, then the number unless the format hides or replaces it. Empty
     * when the player's board shows no sidebar.
     */
    public static String sidebarText(Player player) {
        Scoreboard board = player.getScoreboard();
        Objective objective = board == null ? null : board.getObjective(DisplaySlot.SIDEBAR);
        if (!(objective instanceof StandinObjective sidebar)) {
            return "";
        }
        List<String> lines = new ArrayList<>();
        lines.add(StandinText.plain(sidebar.displayName()));
        List<Map.Entry<String, Integer>> scores = new ArrayList<>(sidebar.scores().entrySet());
        scores.sort(Comparator.<Map.Entry<String, Integer>>comparingInt(Map.Entry::getValue).reversed()
                .thenComparing(Map.Entry::getKey));
        for (Map.Entry<String, Integer> score : scores.subList(0, Math.min(15, scores.size()))) {
            String entry = score.getKey();
            Team team = board.getEntryTeam(entry);
            StringBuilder line = new StringBuilder();
            if (team != null) {
                line.append(StandinText.plain(team.prefix()));
            }
            line.append(ChatColor.stripColor(entry));
            if (team != null) {
                line.append(StandinText.plain(team.suffix()));
            }
            lines.add(line + scoreText(sidebar, entry, score.getValue()));
        }
        return String.join("\n", lines);
    }

    /**
     * The scores below the other online players' names that a player sees, a line each: the
     * player's name and the score as the sidebar shows it. Empty when the board shows none there.
     */
    public static String belowNameText(Player viewer) {
        Scoreboard board = viewer.getScoreboard();
        if (!((board == null ? null : board.getObjective(DisplaySlot.BELOW_NAME)) instanceof StandinObjective belowName)) {
            return "";
        }
        List<String> lines = new ArrayList<>();
        for (Player target : StandinServer.get().getOnlinePlayers()) {
            Integer value = belowName.scores().get(target.getName());
            if (target != viewer && value != null) {
                lines.add(target.getName() + scoreText(belowName, target.getName(), value));
            }
        }
        return String.join("\n", lines);
    }

    /** The number, or the text that the score's or else the objective's format puts in its place; blank shows nothing. */
    private static String scoreText(StandinObjective objective, String entry, int value) {
        NumberFormat format = objective.getScore(entry).numberFormat();
        if (format == null) {
            format = objective.numberFormat();
        }
        if (format == null) {
            return " " + value;
        }
        return format instanceof FixedFormat fixed ? " " + StandinText.plain(fixed.asComponent()) : "";
    }
}
