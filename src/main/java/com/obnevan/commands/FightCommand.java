/*
 * Broadcasts a player's block coordinates as a call for a fight. It is allowed only for an alive
 * participant in survival mode, while the game is started and not ended, and once the configured
 * PvP time has passed.
 */
package com.obnevan.commands;

import com.obnevan.config.UHCConfig;
import com.obnevan.game.GameState;
import com.obnevan.utils.Language;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class FightCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            Language.send(sender, "common.players-only", "<red>This command can only be used by a player.");
            return true;
        }

        GameState gameState = GameState.getInstance();
        if (!gameState.isGameStarted() || gameState.isGameEnded()) {
            Language.send(player, "common.game-not-running", "<red>The game is not running.");
            return true;
        }
        // Game mode is checked as well, so an alive participant who is not in survival mode is
        // refused.
        if (!gameState.isAliveParticipant(player) || player.getGameMode() != GameMode.SURVIVAL) {
            Language.send(player, "fight.alive-only", "<red>Only alive players can use /fight.");
            return true;
        }

        // The PvP time is configured in minutes and compared against elapsed seconds. A PvP time
        // of 20 means /fight opens at 1200 seconds, and the 60L keeps the product a long.
        long pvpStartSeconds = UHCConfig.getInstance().getPvpTime() * 60L;
        if (gameState.getElapsedSeconds() < pvpStartSeconds) {
            Language.send(player, "fight.pvp-disabled", "<red>You can use /fight only when PvP is enabled.");
            return true;
        }

        Location location = player.getLocation();
        Language.broadcast("fight.broadcast", "{uhc_prefix}<white>{player} <white>is looking for a fight at <white>{x} {y} {z}",
                Language.placeholder("player", player.getName()),
                Language.placeholder("x", location.getBlockX()),
                Language.placeholder("y", location.getBlockY()),
                Language.placeholder("z", location.getBlockZ()));
        return true;
    }
}
