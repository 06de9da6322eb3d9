/*
 * Answers /kills and /assists with a player's kill or assist count for the current match. The
 * target is the player named in the first argument, or the sender when no name is given. The
 * command's registered name decides which count is read. Both counts are looked up by UUID in
 * DeathListener's match tallies.
 */
package com.obnevan.commands;

import com.obnevan.listeners.game.DeathListener;
import com.obnevan.utils.Language;

import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /kills and /assists: a player's kill or assist count in the current match.
 */
public class MatchStatsCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Dispatches on the registered name, so aliases reach the same handler.
        String name = command.getName().toLowerCase(Locale.ROOT);
        // Any other command bound to this executor returns false, which makes Bukkit show that
        // command's usage text.
        if (!name.equals("kills") && !name.equals("assists")) {
            return false;
        }
        boolean kills = name.equals("kills");

        Player target;
        // Only the first argument is read; any further arguments are ignored.
        if (args.length >= 1) {
            // Only an online player whose whole name matches is found; a partial name gives the
            // not-found message.
            target = Bukkit.getPlayerExact(args[0]);
            if (target == null) {
                Language.send(sender, "common.player-not-found", "<red>Player not found.");
                return true;
            }
        } else if (sender instanceof Player player) {
            target = player;
        } else {
            // The console has no count of its own, so it must name a player.
            Language.send(sender, "match-stats.console-usage", "{uhc_prefix}<white>Usage from console: /{label} <player>",
                    Language.placeholder("label", label));
            return true;
        }

        // A player with no recorded kills or assists still gets a reply, showing whatever amount
        // DeathListener returns for that UUID.
        if (kills) {
            Language.send(sender, "match-stats.kills", "{uhc_prefix}<white>{player} has <gold>{amount} <white>kill(s) this match.",
                    Language.placeholder("player", target.getName()),
                    Language.placeholder("amount", DeathListener.getMatchKillCount(target.getUniqueId())));
        } else {
            Language.send(sender, "match-stats.assists", "{uhc_prefix}<white>{player} has <gold>{amount} <white>assist(s) this match.",
                    Language.placeholder("player", target.getName()),
                    Language.placeholder("amount", DeathListener.getMatchAssistCount(target.getUniqueId())));
        }
        return true;
    }
}
