/*
 * Builds Discord messages that announce a game start and its winners, and posts them either to a
 * webhook URL or, with a bot token, to a channel's messages endpoint. The public announce methods
 * fill a placeholder map from game state and the Discord config. sendEmbed then checks that
 * sending is enabled and that a target resolves, and embedPayload assembles the JSON by hand from
 * config keys under the given embed path. Each text piece gets its placeholders replaced, is cut
 * to a length cap and is escaped before joining. Only the HTTP post runs on a Bukkit async task
 * with a shared client, and failures there are only logged.
 */
package com.obnevan.discord;

import com.obnevan.ObneVan;
import com.obnevan.config.UHCConfig;
import com.obnevan.game.TeamManager;
import com.obnevan.listeners.game.DeathListener;
import com.obnevan.scenarios.ScenarioManager;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class DiscordWebhookService {
    /**
     * One client is shared by every send; its 5-second connect timeout is separate from the
     * 10-second request timeout set in send.
     */
    private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();
    /**
     * Accepts exactly 17 to 20 digits; cleanDiscordId returns an empty string for anything else,
     * and callers treat that as "no id".
     */
    private static final Pattern DISCORD_SNOWFLAKE = Pattern.compile("\\d{17,20}");
    /**
     * Character caps that limit applies before each string enters the payload; longer text is cut
     * and ends in "...".
     */
    private static final int CONTENT_LIMIT = 2000;
    private static final int TITLE_LIMIT = 256;
    private static final int DESCRIPTION_LIMIT = 4096;
    private static final int FIELD_NAME_LIMIT = 256;
    private static final int FIELD_VALUE_LIMIT = 1024;
    private static final int AUTHOR_LIMIT = 256;
    private static final int FOOTER_LIMIT = 2048;
    private static final int USERNAME_LIMIT = 80;

    private DiscordWebhookService() {
    }

    /**
     * Returns true once the post is scheduled, not when it succeeds; false means sending is
     * disabled or no target is configured. The player count is the online count at call time, and
     * the game mode label fills both {mode} and {team_size}.
     */
    public static boolean announceGame(JavaPlugin plugin, String hostName) {
        FileConfiguration config = discordConfig();
        String path = "embeds.announce.";
        PlaceholderContext context = PlaceholderContext.start(plugin, Bukkit.getOnlinePlayers().size(), TeamManager.getInstance().getGameModeLabel(), hostName);
        return sendEmbed(plugin, config, path, context);
    }

    /**
     * Same flow as announceGame but with the win embed; the scheduling result is dropped.
     */
    public static void announceWinners(JavaPlugin plugin, List<Player> winners, long elapsedSeconds, String hostName) {
        FileConfiguration config = discordConfig();
        String path = "embeds.win.";
        PlaceholderContext context = PlaceholderContext.win(plugin, winners, elapsedSeconds, hostName);
        sendEmbed(plugin, config, path, context);
    }

    /**
     * The payload string is fully built on the calling thread before scheduling, so the async task
     * only performs the HTTP call.
     */
    private static boolean sendEmbed(JavaPlugin plugin, FileConfiguration config, String path, PlaceholderContext context) {
        if (!config.getBoolean("enabled", false)) {
            return false;
        }

        SendTarget target = resolveTarget(config, plugin);
        if (target == null) {
            return false;
        }

        // Username and avatar overrides go only to webhook targets; bot channel posts leave them
        // out.
        String payload = embedPayload(config, path, context, target.type() == TargetType.WEBHOOK);

        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> send(plugin, target, payload));
        return true;
    }

    private static String embedPayload(FileConfiguration config, String path, PlaceholderContext context, boolean includeWebhookIdentity) {
        // username and avatar-url are top-level keys shared by both embeds, while the rest are
        // read under path, e.g. "embeds.win.title".
        String username = config.getString("username", "Enhanced UHC");
        String avatarUrl = config.getString("avatar-url", "");
        String content = content(config, path, context);
        String title = context.apply(config.getString(path + "title", ""));
        // The description is a YAML list joined with newlines; a missing key gives an empty list,
        // so the description is blank and embed leaves it out.
        String description = context.apply(String.join("\n", config.getStringList(path + "description")));
        String thumbnail = context.apply(config.getString(path + "thumbnail-url", ""));
        String image = context.apply(config.getString(path + "image-url", ""));
        String author = context.apply(config.getString(path + "author", ""));
        String authorUrl = context.apply(config.getString(path + "author-url", ""));
        String authorIcon = context.apply(config.getString(path + "author-icon-url", ""));
        String footer = context.apply(config.getString(path + "footer", ""));
        String footerIcon = context.apply(config.getString(path + "footer-icon-url", ""));
        // A missing or unparseable color falls back to 0xF9C74F in parseColor.
        int color = parseColor(config.getString(path + "color", "#F9C74F"));

        List<String> payload = new ArrayList<>();
        if (includeWebhookIdentity) {
            addString(payload, "username", limit(username, USERNAME_LIMIT));
            addOptionalUrl(payload, "avatar_url", avatarUrl);
        }
        // Blank content is left out of the JSON entirely rather than sent as an empty string.
        addOptionalString(payload, "content", limit(content, CONTENT_LIMIT));
        payload.add("\"embeds\":[" + embed(config, path, context, title, description, thumbnail, image, author, authorUrl, authorIcon, footer, footerIcon, color) + "]");
        // allowed_mentions is always sent; with an empty parse list Discord pings nothing except a
        // configured role, even if the text contains other mentions.
        payload.add(allowedMentions(config));
        // Each helper yields an already escaped "key":value fragment, so joining with commas
        // inside braces gives a JSON object in insertion order.
        return "{" + String.join(",", payload) + "}";
    }

    /**
     * Title and description are dropped when blank, and color is always written. The author and
     * footer blocks appear only with non-blank text, and their URLs only if isHttpUrl accepts
     * them. Thumbnail and image are skipped silently unless they are http(s) URLs with a host.
     */
    private static String embed(FileConfiguration config, String path, PlaceholderContext context, String title, String description, String thumbnail, String image, String author, String authorUrl, String authorIcon, String footer, String footerIcon, int color) {
        List<String> embed = new ArrayList<>();
        addOptionalString(embed, "title", limit(title, TITLE_LIMIT));
        addOptionalString(embed, "description", limit(description, DESCRIPTION_LIMIT));
        embed.add("\"color\":" + color);

        if (!author.isBlank()) {
            List<String> authorFields = new ArrayList<>();
            addString(authorFields, "name", limit(author, AUTHOR_LIMIT));
            addOptionalUrl(authorFields, "url", authorUrl);
            addOptionalUrl(authorFields, "icon_url", authorIcon);
            embed.add("\"author\":{" + String.join(",", authorFields) + "}");
        }
        if (isHttpUrl(thumbnail)) {
            embed.add("\"thumbnail\":{\"url\":\"" + json(thumbnail) + "\"}");
        }
        if (isHttpUrl(image)) {
            embed.add("\"image\":{\"url\":\"" + json(image) + "\"}");
        }

        // fields returns the field objects already comma-joined, or an empty string when none
        // survive, and in that case no "fields" key is written.
        String fields = fields(config, path, context);
        if (!fields.isBlank()) {
            embed.add("\"fields\":[" + fields + "]");
        }
        if (!footer.isBlank()) {
            List<String> footerFields = new ArrayList<>();
            addString(footerFields, "text", limit(footer, FOOTER_LIMIT));
            addOptionalUrl(footerFields, "icon_url", footerIcon);
            embed.add("\"footer\":{" + String.join(",", footerFields) + "}");
        }
        // The timestamp is the current instant as an ISO-8601 UTC string from Instant.toString.
        if (config.getBoolean(path + "timestamp", false)) {
            addString(embed, "timestamp", Instant.now().toString());
        }

        return "{" + String.join(",", embed) + "}";
    }

    /**
     * The role mention is prepended only when mention-role is true and a valid role id exists. The
     * raw template must also lack {role_mention}, and the replaced text must not already contain
     * the mention, so it never appears twice. With content "Game up!" the result is the mention, a
     * newline, then "Game up!"; with empty content it is just the mention.
     */
    private static String content(FileConfiguration config, String path, PlaceholderContext context) {
        String raw = config.getString(path + "content", "");
        String content = context.apply(raw);
        String mention = context.value("role_mention");
        if (config.getBoolean(path + "mention-role", false) && !mention.isBlank() && !raw.contains("{role_mention}") && !content.contains(mention)) {
            content = content.isBlank() ? mention : mention + "\n" + content;
        }
        return content;
    }

    /**
     * Each entry of the fields list is a map with name, value and optional inline keys. An entry
     * whose name or value is blank after placeholder replacement is skipped.
     */
    private static String fields(FileConfiguration config, String path, PlaceholderContext context) {
        List<String> fields = new ArrayList<>();
        for (Map<?, ?> configuredField : config.getMapList(path + "fields")) {
            Object nameValue = configuredField.get("name");
            String name = context.apply(nameValue == null ? "" : String.valueOf(nameValue));
            String value = context.apply(fieldValue(configuredField));
            if (name.isBlank() || value.isBlank()) {
                continue;
            }

            Object inlineValue = configuredField.get("inline");
            // inline accepts a YAML boolean, or any value whose string form equals "true" ignoring
            // case; a missing value or any other value means false.
            boolean inline = inlineValue instanceof Boolean bool ? bool : Boolean.parseBoolean(inlineValue == null ? "false" : String.valueOf(inlineValue));
            List<String> field = new ArrayList<>();
            addString(field, "name", limit(name, FIELD_NAME_LIMIT));
            addString(field, "value", limit(value, FIELD_VALUE_LIMIT));
            field.add("\"inline\":" + inline);
            fields.add("{" + String.join(",", field) + "}");
        }
        return String.join(",", fields);
    }

    /**
     * A list value becomes one line per element, so [a, b] yields "a\nb". A scalar uses its string
     * form, and a missing value yields "".
     */
    private static String fieldValue(Map<?, ?> configuredField) {
        Object value = configuredField.get("value");
        if (value instanceof List<?> lines) {
            List<String> output = new ArrayList<>();
            for (Object line : lines) {
                output.add(String.valueOf(line));
            }
            return String.join("\n", output);
        }
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Runs on the async thread. A non-2xx response is logged with its body cut to 500 characters,
     * and nothing is retried.
     */
    private static void send(JavaPlugin plugin, SendTarget target, String payload) {
        try {
            // URI.create throws IllegalArgumentException for a malformed configured url, and the
            // catch below logs it like a network error.
            HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(target.url()))
                    .timeout(Duration.ofSeconds(10))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(payload));
            // Only bot channel posts get the Authorization header; the webhook URL alone addresses
            // its target.
            if (target.type() == TargetType.BOT_CHANNEL) {
                request.header("Authorization", authorization(target.token()));
            }

            HttpResponse<String> response = CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() < 200 || response.statusCode() >= 300) {
                plugin.getLogger().warning("Discord webhook returned HTTP " + response.statusCode() + ": " + limit(response.body(), 500));
            }
        } catch (IllegalArgumentException | IOException | InterruptedException exception) {
            // Restores the interrupt flag that catching InterruptedException cleared, so the
            // scheduler thread still sees the interruption.
            if (exception instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            plugin.getLogger().log(Level.WARNING, "Could not send Discord webhook.", exception);
        }
    }

    /**
     * A bot token plus a valid channel id takes precedence over the webhook url. A channel id
     * without a token logs a warning and falls back to url. Null means neither route is
     * configured, and sendEmbed then returns false.
     */
    private static SendTarget resolveTarget(FileConfiguration config, JavaPlugin plugin) {
        String botToken = config.getString("target.bot-token", "");
        String channelId = cleanDiscordId(config.getString("target.channel-id", ""));
        if (botToken != null && !botToken.isBlank() && !channelId.isBlank()) {
            // Targets the v10 channel messages endpoint; the token stays in the target and becomes
            // a header in send.
            return new SendTarget(TargetType.BOT_CHANNEL, "https://discord.com/api/v10/channels/" + channelId + "/messages", botToken);
        }

        String url = config.getString("url", "");
        if (channelId != null && !channelId.isBlank() && (botToken == null || botToken.isBlank())) {
            plugin.getLogger().warning("Discord target.channel-id requires target.bot-token. Falling back to webhook url.");
        }
        if (url != null && !url.isBlank()) {
            return new SendTarget(TargetType.WEBHOOK, url, "");
        }
        return null;
    }

    // Bot tokens must be sent with the "Bot " prefix; keep it if already present.
    private static String authorization(String botToken) {
        String trimmed = botToken.trim();
        // The prefix check ignores case, so "bot abc" stays as it is and "abc" becomes "Bot abc".
        return trimmed.toLowerCase(Locale.ROOT).startsWith("bot ") ? trimmed : "Bot " + trimmed;
    }

    /**
     * Accepts hex with or without a leading #, so "#FF0000" and "FF0000" both give 16711680. Text
     * that does not parse as hex returns the default.
     */
    private static int parseColor(String color) {
        if (color == null || color.isBlank()) {
            return 0xF9C74F;
        }
        String normalized = color.startsWith("#") ? color.substring(1) : color;
        try {
            return Integer.parseInt(normalized, 16);
        } catch (NumberFormatException ignored) {
            return 0xF9C74F;
        }
    }

    /**
     * Only the value is escaped; keys are passed in as constants.
     */
    private static void addString(List<String> values, String key, String value) {
        values.add("\"" + key + "\":\"" + json(value) + "\"");
    }

    private static void addOptionalString(List<String> values, String key, String value) {
        if (value == null || value.isBlank()) {
            return;
        }
        addString(values, key, value);
    }

    /**
     * Drops the value unless it is an http or https URI with a host, so bare paths and other
     * schemes never reach the payload.
     */
    private static void addOptionalUrl(List<String> values, String key, String value) {
        if (!isHttpUrl(value)) {
            return;
        }
        addString(values, key, value);
    }

    /**
     * Needs a scheme of http or https, ignoring case, and a non-null host. Syntax errors thrown by
     * URI.create count as false.
     */
    private static boolean isHttpUrl(String value) {
        if (value == null || value.isBlank()) {
            return false;
        }
        try {
            URI uri = URI.create(value.trim());
            String scheme = uri.getScheme();
            return scheme != null
                    && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))
                    && uri.getHost() != null;
        } catch (IllegalArgumentException ignored) {
            return false;
        }
    }

    /**
     * Counts UTF-16 chars. With maxLength 10 and a 12-char value, 7 chars plus "..." are kept, 10
     * in total; caps of 3 or less cut without dots.
     */
    private static String limit(String value, int maxLength) {
        if (value == null) {
            return "";
        }
        if (value.length() <= maxLength) {
            return value;
        }
        if (maxLength <= 3) {
            return value.substring(0, maxLength);
        }
        return value.substring(0, maxLength - 3) + "...";
    }

    /**
     * With no role id, Discord gets an empty parse list and nothing pings; with a role id, only
     * that role may ping.
     */
    private static String allowedMentions(FileConfiguration config) {
        String roleId = roleId(config);
        if (roleId.isBlank()) {
            return "\"allowed_mentions\":{\"parse\":[]}";
        }
        return "\"allowed_mentions\":{\"parse\":[],\"roles\":[\"" + json(roleId) + "\"]}";
    }

    /**
     * Yields the role mention form <@&id>, or "" when no valid id is configured.
     */
    private static String roleMention(FileConfiguration config) {
        String roleId = roleId(config);
        return roleId.isBlank() ? "" : "<@&" + roleId + ">";
    }

    private static String roleId(FileConfiguration config) {
        return cleanDiscordId(config.getString("mentions.role-id", ""));
    }

    /**
     * Uses the bot target's channel id, so {channel_mention} is empty unless target.channel-id
     * holds a valid id.
     */
    private static String channelMention(FileConfiguration config) {
        String channelId = cleanDiscordId(config.getString("target.channel-id", ""));
        return channelId.isBlank() ? "" : "<#" + channelId + ">";
    }

    /**
     * Removes mention wrappers anywhere in the text, so a pasted role or channel mention works.
     * What remains must be only 17 to 20 digits.
     */
    private static String cleanDiscordId(String input) {
        if (input == null) {
            return "";
        }
        String cleaned = input.trim()
                .replace("<@&", "")
                .replace("<#", "")
                .replace(">", "");
        return DISCORD_SNOWFLAKE.matcher(cleaned).matches() ? cleaned : "";
    }

    /**
     * Minutes are not folded into hours: 3725 seconds gives 62 and 5, formatted as "62m05s".
     */
    private static String formatTime(long seconds) {
        return String.format("%02dm%02ds", seconds / 60, seconds % 60);
    }

    /**
     * Backslash is replaced first, so the backslashes added for quotes and control characters are
     * not doubled again.
     */
    private static String json(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\t", "\\t")
                .replace("\r", "\\r");
    }

    /**
     * Maps placeholder names, without braces, to their replacement text. start and win build
     * different key sets, so a placeholder the current context lacks stays literally in the
     * output.
     */
    private record PlaceholderContext(Map<String, String> values) {
        static PlaceholderContext start(JavaPlugin plugin, int playerCount, String mode, String hostName) {
            UHCConfig cfg = UHCConfig.getInstance();
            // Spaces are removed from each scenario name before joining with " | "; with no active
            // scenarios the text is "None".
            List<String> scenarios = ScenarioManager.getActiveScenarios().stream()
                    .map(scenario -> scenario.getName().replace(" ", ""))
                    .toList();
            String scenarioText = scenarios.isEmpty() ? "None" : String.join(" | ", scenarios);
            // Map.entry throws on null keys or values, so mode, hostName and every config lookup
            // here must be non-null.
            return new PlaceholderContext(Map.ofEntries(
                    Map.entry("players", Integer.toString(playerCount)),
                    Map.entry("mode", mode),
                    Map.entry("team_size", mode),
                    Map.entry("scenarios", scenarioText),
                    Map.entry("host", hostName),
                    Map.entry("config_command", discordConfig().getString("match.config-command", "/config")),
                    Map.entry("ip", discordConfig().getString("match.ip", "play.example.net")),
                    Map.entry("version", discordConfig().getString("match.version", Bukkit.getMinecraftVersion())),
                    Map.entry("opening", discordConfig().getString("match.opening", "00:00")),
                    Map.entry("role_mention", roleMention(discordConfig())),
                    Map.entry("channel_mention", channelMention(discordConfig())),
                    Map.entry("border", Integer.toString(cfg.getBorderSize())),
                    Map.entry("nether_border", Integer.toString(cfg.getNetherBorderSize())),
                    Map.entry("pvp", Integer.toString(cfg.getPvpTime())),
                    Map.entry("final_heal", Integer.toString(cfg.getFinalHealTime()))
            ));
        }

        /**
         * Winner names are joined with ", ". The summary also adds each winner's match kills, e.g.
         * "Name (3 Kills)"; an empty list gives "None" for both.
         */
        static PlaceholderContext win(JavaPlugin plugin, List<Player> winners, long elapsedSeconds, String hostName) {
            String winnerNames = winners.isEmpty() ? "None" : String.join(", ", winners.stream().map(Player::getName).toList());
            String winnerSummary = winners.isEmpty() ? "None" : String.join(", ", winners.stream()
                    .map(player -> player.getName() + " (" + DeathListener.getMatchKillCount(player.getUniqueId()) + " Kills)")
                    .toList());
            // The MVP comes from every tracked kill count, not only from the winners.
            Mvp mvp = resolveMvp();
            return new PlaceholderContext(Map.ofEntries(
                    Map.entry("winners", winnerNames),
                    Map.entry("winner_summary", winnerSummary),
                    Map.entry("mvp", mvp.name()),
                    Map.entry("mvp_kills", Integer.toString(mvp.kills())),
                    Map.entry("time", formatTime(elapsedSeconds)),
                    Map.entry("host", hostName),
                    Map.entry("ip", discordConfig().getString("match.ip", "play.example.net")),
                    Map.entry("version", discordConfig().getString("match.version", Bukkit.getMinecraftVersion())),
                    Map.entry("role_mention", roleMention(discordConfig())),
                    Map.entry("channel_mention", channelMention(discordConfig()))
            ));
        }

        /**
         * Replaces every {key} occurrence with its value; Map.ofEntries gives no fixed iteration
         * order, so replacement order is not fixed. Null input is treated as "".
         */
        String apply(String input) {
            String output = input == null ? "" : input;
            for (Map.Entry<String, String> entry : values.entrySet()) {
                output = output.replace("{" + entry.getKey() + "}", entry.getValue());
            }
            return output;
        }

        String value(String name) {
            return values.getOrDefault(name, "");
        }

        /**
         * Picks the entry with the highest kill count; on a tie, the entry the map yields first
         * wins. An empty map yields "None" with 0 kills.
         */
        private static Mvp resolveMvp() {
            return DeathListener.getMatchKillCounts().entrySet().stream()
                    .max(Comparator.comparingInt(Map.Entry::getValue))
                    .map(entry -> new Mvp(resolveName(entry.getKey()), entry.getValue()))
                    .orElse(new Mvp("None", 0));
        }

        /**
         * Tries the online player's name first, then the offline player's name, then the UUID
         * string when no name is known.
         */
        private static String resolveName(UUID uuid) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null) {
                return player.getName();
            }
            return Bukkit.getOfflinePlayer(uuid).getName() == null ? uuid.toString() : Bukkit.getOfflinePlayer(uuid).getName();
        }
    }

    /**
     * Name and kill count of the top killer, or "None" and 0 when nothing is tracked.
     */
    private record Mvp(String name, int kills) {
    }

    /**
     * Decides the URL form in resolveTarget and whether send adds the bot Authorization header.
     */
    private enum TargetType {
        WEBHOOK,
        BOT_CHANNEL
    }

    /**
     * token is empty for webhook targets and holds the bot token for channel targets.
     */
    private record SendTarget(TargetType type, String url, String token) {
    }

    /**
     * Every config lookup in this class goes through this accessor, and the placeholder builders
     * call it once per key.
     */
    private static FileConfiguration discordConfig() {
        return ObneVan.getInstance().getDiscordWebhookConfig();
    }
}
