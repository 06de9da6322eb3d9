/*
 * Lets a player merge their own team with another player's team. The target is found by exact name
 * first, then by a case-insensitive match on either the player's name or HiddenCommand.realName.
 * TeamManager.mergeIncompleteTeams performs the merge and its checks and returns a status. A
 * success is broadcast to everyone, while each failure status is sent only to the player who ran
 * the command.
 */
package com.obnevan.commands;

import com.obnevan.game.TeamManager;
import com.obnevan.utils.Language;

import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

public class CrossTeamCommand implements TabExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            Language.send(sender, "common.players-only", "<red>This command can only be used by a player.");
            return true;
        }

        if (args.length < 1) {
            Language.send(player, "crossteam.usage", "{team_prefix}<white>Usage: /{label} <player>", Language.placeholder("label", label));
            return true;
        }

        Player target = findPlayer(args[0]);
        if (target == null) {
            Language.send(player, "common.player-not-found", "<red>Player not found.");
            return true;
        }

        // Each MergeResult status maps to exactly one message. teamId and size are read only for
        // SUCCESS, where they fill the merged team's number and player count.
        TeamManager.MergeResult result = TeamManager.getInstance().mergeIncompleteTeams(player, target);
        switch (result.status()) {
            case SUCCESS -> Language.broadcast("crossteam.success", "{team_prefix}<white>{player} and {target}'s teams merged into team <gold>{team}<white> ({size} players).",
                    Language.placeholder("player", player.getName()),
                    Language.placeholder("target", target.getName()),
                    Language.placeholder("team", result.teamId()),
                    Language.placeholder("size", result.size()));
            case DISABLED -> Language.send(player, "team.disabled-ffa", "{team_prefix}<red>Teams are disabled in FFA mode.");
            case NOT_RUNNING -> Language.send(player, "crossteam.not-running", "{team_prefix}<red>You can only crossteam during a running game.");
            case NOT_ALIVE -> Language.send(player, "crossteam.not-alive", "{team_prefix}<red>Both players must be alive.");
            case SAME_PLAYER -> Language.send(player, "crossteam.same-player", "{team_prefix}<red>You cannot crossteam with yourself.");
            case NO_TEAM -> Language.send(player, "crossteam.no-team", "{team_prefix}<red>Both players must already be in a team.");
            case SAME_TEAM -> Language.send(player, "crossteam.same-team", "{team_prefix}<red>You are already in the same team.");
            case NOT_INCOMPLETE -> Language.send(player, "crossteam.not-incomplete", "{team_prefix}<red>Both teams must be incomplete.");
            case TOO_LARGE -> Language.send(player, "crossteam.too-large", "{team_prefix}<red>The merged team would exceed the configured team size.");
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Only the first argument is completed. The sender's own name is left out, since
        // TeamManager reports SAME_PLAYER for it.
        if (!(sender instanceof Player player) || args.length != 1) {
            return List.of();
        }

        return Bukkit.getOnlinePlayers().stream()
                .filter(target -> !target.equals(player))
                .map(Player::getName)
                .filter(name -> name.toLowerCase(Locale.ROOT).startsWith(args[0].toLowerCase(Locale.ROOT)))
                .toList();
    }

    /**
     * An exact name match wins first. Otherwise the first online player whose name, or whose
     * HiddenCommand.realName value, equals the input ignoring case is returned. Null means nobody
     * matched either way.
     */
    private Player findPlayer(String input) {
        Player exact = Bukkit.getPlayerExact(input);
        if (exact != null) {
            return exact;
        }
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.getName().equalsIgnoreCase(input) || HiddenCommand.realName(player).equalsIgnoreCase(input)) {
                return player;
            }
        }
        return null;
    }
}
