/*
 * Resolves chat messages by path from the plugin's language configuration, using caller defaults
 * when the config or key is missing. It substitutes prefix tokens and then caller placeholders.
 * MessageUtils then turns the text into Components for sending or broadcasting. Each call re-reads
 * the config through languageConfig, so nothing is cached here.
 */
package com.obnevan.utils;

import com.obnevan.ObneVan;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public final class Language {

    private Language() {
    }

    public static String raw(String path, String fallback, Placeholder... placeholders) {
        String message = fallback;
        FileConfiguration config = languageConfig();
        if (config != null) {
            message = config.getString(path, fallback);
        }
        return applyPlaceholders(message, placeholders);
    }

    public static List<String> rawList(String path, List<String> fallback, Placeholder... placeholders) {
        List<String> messages = fallback;
        FileConfiguration config = languageConfig();
        // Only an actual list at the path replaces the default; a scalar string there is ignored.
        if (config != null && config.isList(path)) {
            messages = config.getStringList(path);
        }
        return messages.stream().map(message -> applyPlaceholders(message, placeholders)).toList();
    }

    public static Component component(String path, String fallback, Placeholder... placeholders) {
        return MessageUtils.deserialize(raw(path, fallback, placeholders));
    }

    public static List<Component> components(String path, List<String> fallback, Placeholder... placeholders) {
        return MessageUtils.deserializeLines(rawList(path, fallback, placeholders));
    }

    public static void send(CommandSender recipient, String path, String fallback, Placeholder... placeholders) {
        recipient.sendMessage(component(path, fallback, placeholders));
    }

    public static void broadcast(String path, String fallback, Placeholder... placeholders) {
        Bukkit.broadcast(component(path, fallback, placeholders));
    }

    public static Placeholder placeholder(String key, Object value) {
        // String.valueOf lets any object be a value; a null value becomes the text "null".
        return new Placeholder(key, String.valueOf(value));
    }

    private static String applyPlaceholders(String message, Placeholder... placeholders) {
        if (message == null || message.isEmpty()) {
            return "";
        }

        // Prefix tokens are expanded before caller placeholders, so a {key} inside a configured
        // prefix is still filled by the caller's values.
        String formatted = applyPrefixPlaceholders(message);
        for (Placeholder placeholder : placeholders) {
            formatted = formatted.replace("{" + placeholder.key() + "}", placeholder.value());
        }
        return formatted;
    }

    private static String applyPrefixPlaceholders(String message) {
        FileConfiguration config = languageConfig();
        if (config == null || config.getConfigurationSection("prefixes") == null) {
            return message;
        }

        String formatted = message;
        // Only direct children of prefixes are visited, and each key yields two token forms: key
        // admin-chat replaces both {prefixes.admin-chat} and {admin_chat_prefix}, with hyphens
        // turned into underscores only in the second form.
        for (String key : config.getConfigurationSection("prefixes").getKeys(false)) {
            String prefix = config.getString("prefixes." + key, "");
            formatted = formatted.replace("{prefixes." + key + "}", prefix);
            formatted = formatted.replace("{" + key.replace('-', '_') + "_prefix}", prefix);
        }
        return formatted;
    }

    private static FileConfiguration languageConfig() {
        ObneVan plugin = ObneVan.getInstance();
        return plugin == null ? null : plugin.getLanguageConfig();
    }

    /**
     * The key is matched inside braces, so key player targets {player}.
     */
    public record Placeholder(String key, String value) {
    }
}
