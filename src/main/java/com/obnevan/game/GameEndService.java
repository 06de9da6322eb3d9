/*
 * Ends a match for a given list of winning players. It asks GameState to mark the end, then
 * records stats, refreshes team scoreboards, resets the Apollo integration and broadcasts a
 * victory message and title. Finally, it posts the winners to a Discord webhook with the elapsed
 * time and host name.
 */
package com.obnevan.game;

import com.obnevan.discord.DiscordWebhookService;
import com.obnevan.integrations.ApolloIntegrationService;
import com.obnevan.stats.StatsManager;
import com.obnevan.utils.Language;

import java.time.Duration;
import java.util.List;

import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class GameEndService {

    private final JavaPlugin plugin;
    private final StatsManager statsManager;

    public GameEndService(JavaPlugin plugin, StatsManager statsManager) {
        this.plugin = plugin;
        this.statsManager = statsManager;
    }

    /**
     * Returns false with no side effects when winners is empty or GameState.markGameEnd rejects
     * the end, so stats and announcements only follow a successful mark.
     */
    public boolean finish(List<Player> winners, String subtitle) {
        if (winners.isEmpty()) {
            return false;
        }

        GameState state = GameState.getInstance();
        List<String> winnerNames = winners.stream().map(Player::getName).toList();
        if (!state.markGameEnd(winnerNames)) {
            return false;
        }

        statsManager.recordMatchResult(winners);
        TeamManager.getInstance().synchronizeScoreboards();
        ApolloIntegrationService.resetAll();

        Language.broadcast("game.victory-broadcast", "<newline><bold><gradient:gold:white:gold>WINNER!<newline>{subtitle}<newline>",
                Language.placeholder("subtitle", subtitle));
        showVictoryTitle(String.join(", ", winnerNames));
        DiscordWebhookService.announceWinners(plugin, winners, state.getElapsedSeconds(), state.getHostName());
        return true;
    }

    private void showVictoryTitle(String winner) {
        Title title = Title.title(
                Language.component("game.victory-title", "<gradient:#fae102:#f5eca2><bold>Victory!"),
                Language.component("game.victory-subtitle", "<white>{winner}", Language.placeholder("winner", winner)),
                Title.Times.times(Duration.ofMillis(500L), Duration.ofSeconds(5L), Duration.ofSeconds(1L))
        );

        // The title is built once and shown to each online player, fading in over 0.5 seconds,
        // staying for 5 seconds and fading out over 1 second.
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.showTitle(title);
        }
    }
}
