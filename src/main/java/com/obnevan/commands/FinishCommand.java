/*
 * Lets a host end a running game by naming a winner, either one player or a team given as "team
 * <id>" or "team:<id>". resolveSelection turns the arguments into a WinnerSelection, and
 * GameEndService.finish ends the game with its winners and subtitle. A named player who is in a
 * team makes that whole team the winner. For a team, only members who are online and alive
 * participants enter the winner list, so a team with nobody left is reported as having no winner.
 */
package com.obnevan.commands;

import com.obnevan.game.GameEndService;
import com.obnevan.game.GameState;
import com.obnevan.game.TeamManager;
import com.obnevan.stats.StatsManager;
import com.obnevan.utils.Language;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class FinishCommand implements TabExecutor {

    /**
     * The winners and subtitle are passed to GameEndService.finish. plainName is used only in the
     * host's confirmation message.
     */
    private record WinnerSelection(List<Player> winners, String subtitle, String plainName) {
    }

    private final GameEndService gameEndService;

    public FinishCommand(JavaPlugin plugin, StatsManager statsManager) {
        // Each FinishCommand builds its own GameEndService from the plugin and the stats manager.
        this.gameEndService = new GameEndService(plugin, statsManager);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("uhc.host")) {
            Language.send(sender, "common.no-permission-host", "<red>You don't have permission to use this command.");
            return true;
        }

        GameState gameState = GameState.getInstance();
        if (!gameState.isGameStarted()) {
            Language.send(sender, "finish.no-game", "{admin_prefix}<red>No game is currently started.");
            return true;
        }
        if (gameState.isGameEnded()) {
            Language.send(sender, "finish.already-ended", "{admin_prefix}<red>The game is already ended.");
            return true;
        }

        // Null covers every unresolvable case with the same usage message. That includes a missing
        // or non-positive id, an unknown team, and a player who is offline or not a participant.
        WinnerSelection selection = resolveSelection(args);
        if (selection == null) {
            Language.send(sender, "finish.usage", "{admin_prefix}<white>Usage: /{label} <player> or /{label} team <id>", Language.placeholder("label", label));
            return true;
        }
        // The selection resolved, but no online alive member was left to win, so nothing is ended.
        if (selection.winners().isEmpty()) {
            Language.send(sender, "finish.no-winner", "{admin_prefix}<red>No online participant was found for this winner.");
            return true;
        }

        // When finish returns false, the failure is reported and the success message is skipped.
        if (!gameEndService.finish(selection.winners(), selection.subtitle())) {
            Language.send(sender, "finish.failed", "{admin_prefix}<red>Could not end the game.");
            return true;
        }
        Language.send(sender, "finish.ended", "{admin_prefix}<white>Game ended with {winner} as winner.", Language.placeholder("winner", selection.plainName()));
        return true;
    }

    private WinnerSelection resolveSelection(String[] args) {
        if (args.length < 1) {
            return null;
        }
        if (args[0].equalsIgnoreCase("team")) {
            if (args.length < 2) {
                return null;
            }
            Integer teamId = parsePositiveInt(args[1]);
            return teamId == null ? null : teamSelection(teamId);
        }
        // The one-word form is also accepted, so team:3 and "team 3" select the same team. The
        // prefix check ignores case.
        if (args[0].toLowerCase(Locale.ROOT).startsWith("team:")) {
            Integer teamId = parsePositiveInt(args[0].substring("team:".length()));
            return teamId == null ? null : teamSelection(teamId);
        }

        Player player = Bukkit.getPlayerExact(args[0]);
        if (player == null || !GameState.getInstance().isParticipant(player)) {
            return null;
        }

        // Naming any team member turns the command into a team win, so the subtitle and winners
        // come from the team rather than the player.
        TeamManager.GameTeam team = TeamManager.getInstance().getTeamOf(player);
        if (team != null) {
            return teamSelection(team.getId());
        }
        return new WinnerSelection(List.of(player), player.getName(), player.getName());
    }

    /**
     * Returns null for an unknown team id. Members are resolved with Bukkit.getPlayer, so offline
     * ones drop out, and non-alive ones are then filtered. For example, a team of three with one
     * member offline and one dead yields a single winner.
     */
    private WinnerSelection teamSelection(int teamId) {
        TeamManager.GameTeam team = TeamManager.getInstance().getTeam(teamId);
        if (team == null) {
            return null;
        }
        GameState gameState = GameState.getInstance();
        List<Player> winners = team.getMembers().stream()
                .map(Bukkit::getPlayer)
                .filter(Objects::nonNull)
                .filter(gameState::isAliveParticipant)
                .toList();
        // The subtitle carries the team's hex color as a color tag. The plain name has no markup
        // because it only fills the chat confirmation.
        String subtitle = Language.raw("finish.team-subtitle", "<color:{color}>Team {team}",
                Language.placeholder("color", team.getHexColor()),
                Language.placeholder("team", teamId));
        String plainName = Language.raw("finish.team-plain", "Team {team}", Language.placeholder("team", teamId));
        return new WinnerSelection(winners, subtitle, plainName);
    }

    /**
     * Zero, negatives, non-numbers and out-of-range text all give null, which resolveSelection
     * treats as invalid input.
     */
    private Integer parsePositiveInt(String input) {
        try {
            int value = Integer.parseInt(input);
            return value > 0 ? value : null;
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("uhc.host")) {
            return List.of();
        }
        if (args.length == 1) {
            List<String> values = new ArrayList<>(Bukkit.getOnlinePlayers().stream().map(Player::getName).toList());
            values.add("team");
            return filter(values, args[0]);
        }
        // Team ids are suggested only after the separate "team" word; the team: form gets no
        // suggestions.
        if (args.length == 2 && args[0].equalsIgnoreCase("team")) {
            List<String> teamIds = TeamManager.getInstance().getTeamIds().stream().map(String::valueOf).toList();
            return filter(teamIds, args[1]);
        }
        return List.of();
    }

    /**
     * This is a case-insensitive prefix match that keeps each value's original casing. An empty
     * prefix keeps everything.
     */
    private List<String> filter(List<String> values, String prefix) {
        String lowerPrefix = prefix.toLowerCase(Locale.ROOT);
        List<String> matches = new ArrayList<>();
        for (String value : values) {
            if (value.toLowerCase(Locale.ROOT).startsWith(lowerPrefix)) {
                matches.add(value);
            }
        }
        return matches;
    }
}
