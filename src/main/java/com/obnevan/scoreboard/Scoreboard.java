/*
 * Drives a per-player sidebar whose text changes with the game phase. A repeating task calls
 * update for every online player. update picks a layout (objective name plus lines) from the game
 * state and the scoreboard config, rebuilds the player's board when its objective or line teams no
 * longer fit that layout, and then rewrites each line. Each line is the prefix of a team whose
 * only entry is a fixed blank string from SLOTS, so text can change without removing and re-adding
 * scores. Team assignments and the integration call are applied again on every pass.
 */
package com.obnevan.scoreboard;

import com.obnevan.ObneVan;
import com.obnevan.config.UHCConfig;
import com.obnevan.game.GameState;
import com.obnevan.game.TeamManager;
import com.obnevan.integrations.ApolloIntegrationService;
import com.obnevan.utils.MessageUtils;

import io.papermc.paper.scoreboard.numbers.NumberFormat;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.Criteria;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Team;

public class Scoreboard {
    /**
     * Boards match a layout only when its objective name exists and the line teams match its line
     * count; see requiresCreate.
     */
    private record Layout(String objectiveName, List<String> lines) {}

    private static final String LINE_TEAM_PREFIX = "uhc_line_";
    /**
     * One entry per possible line, so a layout can show at most SLOTS.length lines.
     */
    private static final String[] SLOTS = buildSlots();

    private static final List<String> DEFAULT_LOBBY_LINES = List.of(
        " ",
        " <bold><gold><reset> <gold>Opening <white>> <white>{opening_status}",
        " <bold><gold><reset> <gold>Players <white>> <white>{online_players}",
        " <bold><gold><reset> <gold>Mode <white>> <white>{mode}",
        " ",
        " <bold><gold><reset> <gold>ELO <white>> <rank> [<elo>]",
        " ",
        "<gradient:gold:white:gold>obnevan.example"
    );

    private static final List<String> DEFAULT_SCATTER_LINES = List.of(
        " ",
        " <bold><gold><reset> <gold>Phase <white>> <white>Scatter",
        " <bold><gold><reset> <gold>Players <white>> <white>{online_players}",
        " <bold><gold><reset> <gold>Mode <white>> <white>{mode}",
        " ",
        " <bold><gold><reset> <gold>Host <white>> <white>{host}",
        " ",
        "<gradient:gold:white:gold>obnevan.example"
    );

    private static final List<String> DEFAULT_SOLO_LINES = List.of(
        " ",
        " <bold><gold><reset> <gold>Time <white>> <white>{time_status}",
        "",
        " <bold><gold><reset> <gold>{highlight_label} <white>> ",
        " <bold><gold><reset> <white>{highlight_value}",
        " ",
        "{do_not_disturb_link}",
        " <bold><gold><reset> <gold>Players Alive <white>> <white>{alive}",
        " <bold><gold><reset> <gold>Kills <white>> <white>{match_kills}",
        " <bold><gold><reset> <gold>Assists <white>> <white>{match_assists}",
        " ",
        "<gradient:gold:white:gold>obnevan.example"
    );

    private static final List<String> DEFAULT_TEAM_LINES = List.of(
        " ",
        " <bold><gold><reset> <gold>Time <white>> <white>{time_status}",
        "",
        " <bold><gold><reset> <gold>{highlight_label} <white>> ",
        " <bold><gold><reset> <white>{highlight_value}",
        " ",
        "{do_not_disturb_link}",
        " <bold><gold><reset> <gold>Players Alive <white>> <white>{alive}",
        " <bold><gold><reset> <gold>Kills <white>> <white>{match_kills}",
        " <bold><gold><reset> <gold>Team Kills <white>> <white>{team_kills}",
        " <bold><gold><reset> <gold>Assists <white>> <white>{match_assists}",
        " ",
        "<gradient:gold:white:gold>obnevan.example"
    );

    public static void start(JavaPlugin plugin) {
        FileConfiguration config = scoreboardConfig();
        // A missing config keeps the sidebar on; only an explicit false under "enabled" stops the
        // task from being scheduled.
        if (config != null && !config.getBoolean("enabled", true)) return;

        // Clamped to at least one tick, so a configured 0 or negative period becomes 1.
        long updateTicks = config == null ? 20L : Math.max(1L, config.getLong("update-ticks", 20L));
        // Runs on the main thread starting at tick 0, so the first sidebar appears at once.
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    update(player);
                }
            }
        }.runTaskTimer(plugin, 0L, updateTicks);
    }

    public static void update(Player player) {
        Layout layout = currentLayout();
        org.bukkit.scoreboard.Scoreboard board = player.getScoreboard();

        boolean created = false;
        // A player's initial board lacks the objective, so the first pass always builds one; a
        // phase change that alters the objective name or line count builds another.
        if (requiresCreate(board, layout)) {
            board = create(player, layout);
            // Each player gets a fresh board of their own, which is why the health objective has
            // to be added to it.
            player.setScoreboard(board);
            created = true;
        }

        updateLines(player, board, layout);
        TeamManager.getInstance().applyTeamsToScoreboard(board, player);
        // Only a new board lacks the below-name health objective; existing boards keep theirs and
        // are refreshed by HealthIndicator's own events.
        if (created) {
            HealthIndicator.update(player);
        }
        ApolloIntegrationService.applyPlayerIfGameStarted(player);
    }

    private static org.bukkit.scoreboard.Scoreboard create(Player player, Layout layout) {
        // A new board from the manager, not the server's main scoreboard, so different players'
        // sidebars do not share lines.
        org.bukkit.scoreboard.Scoreboard board = Bukkit.getScoreboardManager().getNewScoreboard();
        Objective objective = board.registerNewObjective(layout.objectiveName(), Criteria.DUMMY,
                MessageUtils.deserialize(scoreboardTitle()));
        objective.setDisplaySlot(DisplaySlot.SIDEBAR);
        objective.numberFormat(NumberFormat.blank());

        for (int i = 0; i < layout.lines().size(); i++) {
            String entry = SLOTS[i];
            // Team i owns slot i; updateLines and requiresCreate find teams by this same index.
            Team team = board.registerNewTeam(LINE_TEAM_PREFIX + i);
            team.addEntry(entry);
            team.suffix(Component.empty());
            objective.getScore(entry).setScore(layout.lines().size() - i);
        }

        updateLines(player, board, layout);
        TeamManager.getInstance().applyTeamsToScoreboard(board, player);
        return board;
    }

    private static void updateLines(Player player, org.bukkit.scoreboard.Scoreboard board, Layout layout) {
        for (int i = 0; i < layout.lines().size(); i++) {
            Team team = board.getTeam(LINE_TEAM_PREFIX + i);
            // A board missing a team just loses that line on this pass.
            if (team == null) continue;

            // Placeholders are filled per player before the text is deserialized; an empty result
            // becomes an empty component instead of being parsed.
            String line = ScoreboardPlaceholders.apply(player, layout.lines().get(i));
            team.prefix(line.isEmpty() ? Component.empty() : MessageUtils.deserialize(line));
        }
    }

    private static Layout currentLayout() {
        GameState state = GameState.getInstance();

        // Lobby means neither running nor started, scatter means running but not started, and any
        // started state falls through to solo or team.
        if (!state.isRunning() && !state.isGameStarted()) {
            return configuredLayout("lobby", "uhc_lobby", DEFAULT_LOBBY_LINES);
        }

        if (state.isRunning() && !state.isGameStarted()) {
            return configuredLayout("scatter", "uhc_scatter", DEFAULT_SCATTER_LINES);
        }

        // Chosen by configured team size: size 1 gives the solo layout, size 2 or more the team
        // layout.
        boolean teamMode = UHCConfig.getInstance().getTeamSize() > 1;
        String key = teamMode ? "team" : "solo";
        String defaultObjective = teamMode ? "uhc_team" : "uhc_solo";
        List<String> defaultLines = teamMode ? DEFAULT_TEAM_LINES : DEFAULT_SOLO_LINES;
        return configuredLayout(key, defaultObjective, defaultLines);
    }

    private static Layout configuredLayout(String key, String defaultObjective, List<String> defaultLines) {
        FileConfiguration config = scoreboardConfig();
        if (config == null) {
            // Without a config the built-in lines are used as they are; none of them exceed the
            // slot count.
            return new Layout(defaultObjective, defaultLines);
        }

        // The objective name can be overridden per phase. Two phases configured with the same name
        // trigger a rebuild when switching only if the line count differs.
        String objectiveName = config.getString("objectives." + key, defaultObjective);
        // An absent or empty list falls back to the phase's default lines.
        List<String> configuredLines = config.getStringList("lines." + key);
        return new Layout(objectiveName, sanitizeLines(configuredLines.isEmpty() ? defaultLines : configuredLines));
    }

    private static boolean requiresCreate(org.bukkit.scoreboard.Scoreboard board, Layout layout) {
        // A different objective name, as between phases using their default names, forces a
        // rebuild, as does any missing line team.
        if (board.getObjective(layout.objectiveName()) == null) return true;
        for (int i = 0; i < layout.lines().size(); i++) {
            if (board.getTeam(LINE_TEAM_PREFIX + i) == null) return true;
        }
        // A line team past the layout's last line is left from a longer layout.
        return board.getTeam(LINE_TEAM_PREFIX + layout.lines().size()) != null;
    }

    private static List<String> sanitizeLines(List<String> lines) {
        // Extra configured lines are dropped, e.g. 18 lines keep the first 15; copyOf returns an
        // immutable list either way.
        if (lines.size() <= SLOTS.length) return List.copyOf(lines);
        return List.copyOf(new ArrayList<>(lines.subList(0, SLOTS.length)));
    }

    private static String scoreboardTitle() {
        FileConfiguration config = scoreboardConfig();
        // The same default title is used whether the config is absent or has no title key.
        return config == null
                ? "<bold><gradient:gold:white:gold>Enhanced UHC"
                : config.getString("title", "<bold><gradient:gold:white:gold>Enhanced UHC");
    }

    private static FileConfiguration scoreboardConfig() {
        ObneVan plugin = ObneVan.getInstance();
        // Null while the main plugin instance is not set, and every caller then falls back to
        // defaults.
        return plugin == null ? null : plugin.getScoreboardConfig();
    }

    private static String[] buildSlots() {
        // Fifteen distinct colour codes, each followed by a reset, give fifteen different entry
        // strings that render as blank, so the sidebar shows only the team prefix.
        ChatColor[] colors = {
                ChatColor.BLACK, ChatColor.DARK_BLUE, ChatColor.DARK_GREEN, ChatColor.DARK_AQUA,
                ChatColor.DARK_RED, ChatColor.DARK_PURPLE, ChatColor.GOLD, ChatColor.GRAY,
                ChatColor.DARK_GRAY, ChatColor.BLUE, ChatColor.GREEN, ChatColor.AQUA,
                ChatColor.RED, ChatColor.LIGHT_PURPLE, ChatColor.YELLOW
        };
        String[] slots = new String[colors.length];
        for (int i = 0; i < colors.length; i++) {
            slots[i] = colors[i].toString() + ChatColor.RESET;
        }
        return slots;
    }
}
