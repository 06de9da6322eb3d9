/*
 * Publishes a MiniPlaceholders expansion named uhc that turns player stats, scoreboard values and
 * leaderboard positions into text tags. register builds the expansion once. Its per-player
 * placeholders are bound to stat, scoreboard or MiniMessage resolvers, and its global top_*
 * placeholders to leaderboard lookups; unregister removes it again. Per-player stats come from the
 * database's cached lookup, leaderboard rows from getLeaderboard by column name, and the remaining
 * values from ScoreboardPlaceholders. Every resolver returns a self-closing inserting tag, so the
 * placeholder is replaced by its content and needs no closing tag.
 */
package com.obnevan.stats;

import com.obnevan.commands.HiddenCommand;
import com.obnevan.scoreboard.ScoreboardPlaceholders;

import io.github.miniplaceholders.api.Expansion;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.Tag;
import net.kyori.adventure.text.minimessage.tag.resolver.ArgumentQueue;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class UhcPlaceholders {

    private final JavaPlugin plugin;
    private final StatsDatabase database;
    /**
     * Null until register runs; kept so that unregister and repeated register calls act on the
     * same instance.
     */
    private Expansion expansion;
    /**
     * Shared parser for values that carry MiniMessage formatting rather than plain text.
     */
    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();

    public UhcPlaceholders(JavaPlugin plugin, StatsDatabase database) {
        this.plugin = plugin;
        this.database = database;
    }

    public void register() {
        // Makes register do nothing while the current expansion is still registered, so a second
        // call neither builds nor registers another one; after unregister, a fresh expansion is
        // built.
        if (expansion != null && expansion.registered()) {
            return;
        }
        // Each audience placeholder is bound to Player.class, so every resolver below is handed
        // a Player.
        expansion = Expansion.builder("uhc")
                .author("Enhanced UHC")
                .version(plugin.getDescription().getVersion())
                .audiencePlaceholder(Player.class, "kills", (audience, queue, ctx) ->
                        stat(audience, "kills"))
                .audiencePlaceholder(Player.class, "deaths", (audience, queue, ctx) ->
                        stat(audience, "deaths"))
                .audiencePlaceholder(Player.class, "assists", (audience, queue, ctx) ->
                        stat(audience, "assists"))
                .audiencePlaceholder(Player.class, "wins", (audience, queue, ctx) ->
                        stat(audience, "wins"))
                .audiencePlaceholder(Player.class, "games_played", (audience, queue, ctx) ->
                        stat(audience, "games_played"))
                .audiencePlaceholder(Player.class, "elo", (audience, queue, ctx) ->
                        stat(audience, "elo"))
                .audiencePlaceholder(Player.class, "elo_rank", (audience, queue, ctx) ->
                        text(RankingFormula.rank(stats(audience).elo())))
                .audiencePlaceholder(Player.class, "match_kills", (audience, queue, ctx) ->
                        scoreboard(audience, "match_kills"))
                .audiencePlaceholder(Player.class, "match_assists", (audience, queue, ctx) ->
                        scoreboard(audience, "match_assists"))
                .audiencePlaceholder(Player.class, "team_kills", (audience, queue, ctx) ->
                        scoreboard(audience, "team_kills"))
                .audiencePlaceholder(Player.class, "alive", (audience, queue, ctx) ->
                        scoreboard(audience, "alive"))
                .audiencePlaceholder(Player.class, "elapsed_time", (audience, queue, ctx) ->
                        scoreboard(audience, "elapsed_time"))
                .audiencePlaceholder(Player.class, "time_status", (audience, queue, ctx) ->
                        scoreboard(audience, "time_status"))
                .audiencePlaceholder(Player.class, "next_event", (audience, queue, ctx) ->
                        scoreboard(audience, "next_event"))
                .audiencePlaceholder(Player.class, "winner", (audience, queue, ctx) ->
                        scoreboard(audience, "winner"))
                .audiencePlaceholder(Player.class, "mode", (audience, queue, ctx) ->
                        scoreboard(audience, "mode"))
                .audiencePlaceholder(Player.class, "team", (audience, queue, ctx) ->
                        scoreboard(audience, "team"))
                .audiencePlaceholder(Player.class, "team_id", (audience, queue, ctx) ->
                        scoreboard(audience, "team_id"))
                .audiencePlaceholder(Player.class, "team_display", (audience, queue, ctx) ->
                        miniMessage(ScoreboardPlaceholders.value(audience, "team_display")))
                .audiencePlaceholder(Player.class, "team_color", (audience, queue, ctx) ->
                        scoreboard(audience, "team_color"))
                .audiencePlaceholder(Player.class, "do_not_disturb_link", (audience, queue, ctx) ->
                        miniMessage(ScoreboardPlaceholders.value(audience, "do_not_disturb_link")))
                .audiencePlaceholder(Player.class, "do_not_disturb_players", (audience, queue, ctx) ->
                        scoreboard(audience, "do_not_disturb_players"))
                .audiencePlaceholder(Player.class, "do_not_disturb_time", (audience, queue, ctx) ->
                        scoreboard(audience, "do_not_disturb_time"))
                .globalPlaceholder("top_kills_name", (queue, ctx) -> topName("kills", queue))
                .globalPlaceholder("top_kills_value", (queue, ctx) -> topValue("kills", queue))
                .globalPlaceholder("top_deaths_name", (queue, ctx) -> topName("deaths", queue))
                .globalPlaceholder("top_deaths_value", (queue, ctx) -> topValue("deaths", queue))
                .globalPlaceholder("top_assists_name", (queue, ctx) -> topName("assists", queue))
                .globalPlaceholder("top_assists_value", (queue, ctx) -> topValue("assists", queue))
                .globalPlaceholder("top_wins_name", (queue, ctx) -> topName("wins", queue))
                .globalPlaceholder("top_wins_value", (queue, ctx) -> topValue("wins", queue))
                .globalPlaceholder("top_games_played_name", (queue, ctx) -> topName("games_played", queue))
                .globalPlaceholder("top_games_played_value", (queue, ctx) -> topValue("games_played", queue))
                .globalPlaceholder("top_elo_name", (queue, ctx) -> topName("elo", queue))
                .globalPlaceholder("top_elo_value", (queue, ctx) -> topValue("elo", queue))
                .build();

        expansion.register();
        plugin.getLogger().info("MiniPlaceholders expansion registered: uhc");
    }

    /**
     * Does nothing if register never ran or the expansion has already been unregistered.
     */
    public void unregister() {
        if (expansion != null && expansion.registered()) {
            expansion.unregister();
        }
    }

    /**
     * Maps the column name to the matching PlayerStats getter and renders the number as plain
     * text; a name with no case renders 0 instead of failing.
     */
    private Tag stat(Player player, String column) {
        PlayerStats stats = stats(player);
        int value = switch (column) {
            case "kills" -> stats.kills();
            case "deaths" -> stats.deaths();
            case "assists" -> stats.assists();
            case "wins" -> stats.wins();
            case "games_played" -> stats.gamesPlayed();
            case "points" -> stats.points();
            case "elo" -> stats.elo();
            default -> 0;
        };
        return text(Integer.toString(value));
    }

    /**
     * Looks up by UUID, passing the name from HiddenCommand.realName rather than Player.getName.
     */
    private PlayerStats stats(Player player) {
        return database.getCached(player.getUniqueId(), HiddenCommand.realName(player));
    }

    /**
     * Scoreboard values go in as literal text, so markup inside them shows as written;
     * team_display and do_not_disturb_link are parsed with miniMessage instead.
     */
    private Tag scoreboard(Player player, String placeholder) {
        return text(ScoreboardPlaceholders.value(player, placeholder));
    }

    /**
     * A rank below 1 or past the end of the leaderboard renders "---".
     */
    private Tag topName(String column, ArgumentQueue queue) {
        LeaderboardEntry entry = top(column, rank(queue));
        return text(entry == null ? "---" : entry.name());
    }

    /**
     * Matches topName, but a missing row renders "0" so that value placeholders still show a
     * number.
     */
    private Tag topValue(String column, ArgumentQueue queue) {
        LeaderboardEntry entry = top(column, rank(queue));
        return text(entry == null ? "0" : Integer.toString(entry.value()));
    }

    /**
     * Ranks are 1-based, so rank 1 reads index 0. With a 3-entry leaderboard, rank 3 returns the
     * last row, while rank 4 or rank 0 returns null.
     */
    private LeaderboardEntry top(String column, int rank) {
        // getLeaderboard is called on every resolution, so the name and value placeholders for one
        // rank each call it separately.
        List<LeaderboardEntry> leaderboard = database.getLeaderboard(column);
        int index = rank - 1;
        if (index < 0 || index >= leaderboard.size()) {
            return null;
        }
        return leaderboard.get(index);
    }

    /**
     * Reads an optional first argument as the rank, so an argument of 2 asks for second place.
     * With no argument, or one that is not an integer, the rank falls back to 1; a negative number
     * passes through and resolves to no entry.
     */
    private int rank(ArgumentQueue queue) {
        return queue.hasNext() ? queue.pop().asInt().orElse(1) : 1;
    }

    /**
     * Inserts the string as an unstyled text component, so markup characters in it are not
     * interpreted.
     */
    private Tag text(String value) {
        return Tag.selfClosingInserting(Component.text(value));
    }

    /**
     * Parses MiniMessage markup into a styled component, for values that carry their own
     * formatting.
     */
    private Tag miniMessage(String value) {
        return Tag.selfClosingInserting(MINI_MESSAGE.deserialize(value));
    }
}
