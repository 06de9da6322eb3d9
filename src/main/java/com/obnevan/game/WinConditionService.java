/*
 * Checks whether a started, unfinished game now has a winner, and if so passes the winners to
 * GameEndService.finish. Solo mode (team size 1) needs exactly one alive participant, while team
 * mode groups alive participants by side and needs a single side left. A winner must also be
 * online, in survival mode and in the "uhc" or "uhc_nether" world; otherwise nothing happens and a
 * later check can declare the win.
 */
package com.obnevan.game;

import com.obnevan.config.UHCConfig;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;

public final class WinConditionService {

    private WinConditionService() {
    }

    public static void check(GameEndService gameEndService) {
        GameState state = GameState.getInstance();
        if (!state.isGameStarted() || state.isGameEnded()) {
            return;
        }

        Set<UUID> aliveIds = state.getAliveParticipantIds();
        // With nobody alive, no winner is declared.
        if (aliveIds.isEmpty()) {
            return;
        }

        if (UHCConfig.getInstance().getTeamSize() == 1) {
            checkFFAWin(gameEndService, aliveIds);
        } else {
            checkTeamWin(gameEndService, aliveIds);
        }
    }

    private static void checkFFAWin(GameEndService gameEndService, Set<UUID> aliveIds) {
        if (aliveIds.size() != 1) {
            return;
        }

        Player winner = Bukkit.getPlayer(aliveIds.iterator().next());
        if (!isOnlineAliveWinner(winner)) {
            return;
        }

        gameEndService.finish(List.of(winner), winner.getName());
    }

    private static void checkTeamWin(GameEndService gameEndService, Set<UUID> aliveIds) {
        TeamManager teamManager = TeamManager.getInstance();
        // Example: alive A and B both in team 2 give {"team:2"}, one side. A in team 2 plus an
        // unteamed C give two sides, so the game continues.
        Set<String> remainingSides = aliveIds.stream()
                .map(uuid -> sideKey(teamManager, uuid))
                .collect(Collectors.toSet());
        if (remainingSides.size() != 1) {
            return;
        }

        String winningSide = remainingSides.iterator().next();
        // The only remaining side is a single unteamed player, so the solo rule decides; it needs
        // exactly one alive id.
        if (!winningSide.startsWith("team:")) {
            checkFFAWin(gameEndService, aliveIds);
            return;
        }

        int winningTeamId = Integer.parseInt(winningSide.substring("team:".length()));
        TeamManager.GameTeam team = teamManager.getTeam(winningTeamId);
        if (team == null) {
            return;
        }

        // Only members who pass the location and mode checks are listed. The team still wins if at
        // least one of them qualifies.
        List<Player> winners = aliveIds.stream()
                .filter(uuid -> sideKey(teamManager, uuid).equals(winningSide))
                .map(Bukkit::getPlayer)
                .filter(WinConditionService::isOnlineAliveWinner)
                .toList();
        if (winners.isEmpty()) {
            return;
        }

        // The label wraps the team name in a color tag built from the team's hex color.
        gameEndService.finish(winners, "<color:" + team.getHexColor() + ">Team " + winningTeamId);
    }

    // Players without a team count as their own side
    private static String sideKey(TeamManager teamManager, UUID uuid) {
        int teamId = teamManager.getTeamId(uuid);
        // -1 is the value treated as "no team" here.
        return teamId == -1 ? "player:" + uuid : "team:" + teamId;
    }

    private static boolean isOnlineAliveWinner(Player player) {
        return player != null
                && player.isOnline()
                && GameState.getInstance().isAliveParticipant(player)
                && player.getGameMode() == GameMode.SURVIVAL
                && (player.getWorld().getName().equals("uhc")
                || player.getWorld().getName().equals("uhc_nether"));
    }
}
