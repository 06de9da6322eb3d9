/*
 * Builds inventory-menu pieces from the plugin's GUI configuration: titles, item stacks, sizes,
 * slots, materials and status text. A caller default is used whenever the plugin instance, its
 * config or a key is absent. Each lookup goes through config() on every call. String values then
 * pass through applyPlaceholders, and titles, names and lore go on to MessageUtils for markup
 * parsing. Unlike Language, it substitutes only the caller's placeholders, not prefix tokens.
 */
package com.obnevan.utils;

import com.obnevan.ObneVan;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class GuiConfig {
    private GuiConfig() {
    }

    public static Component title(String path, String fallback, Language.Placeholder... placeholders) {
        return MessageUtils.deserialize(text(path, fallback, placeholders));
    }

    public static ItemStack item(
        String path,
        Material fallbackMaterial,
        String fallbackName,
        List<String> fallbackLore,
        Language.Placeholder... placeholders
    ) {
        Material material = material(path + ".material", fallbackMaterial);
        // Amount is clamped to 1..64, so a configured 0 becomes 1 and 100 becomes 64.
        int amount = Math.max(1, Math.min(64, integer(path + ".amount", 1)));
        ItemStack item = new ItemStack(material, amount);
        ItemMeta meta = item.getItemMeta();
        // Without meta, the stack is returned with the configured material and amount but no name
        // or lore.
        if (meta == null) {
            return item;
        }

        meta.displayName(MessageUtils.deserialize(text(path + ".name", fallbackName, placeholders)));
        meta.lore(MessageUtils.deserializeLines(textList(path + ".lore", fallbackLore, placeholders)));
        item.setItemMeta(meta);
        return item;
    }

    public static String text(String path, String fallback, Language.Placeholder... placeholders) {
        FileConfiguration config = config();
        String value = config == null ? fallback : config.getString(path, fallback);
        return applyPlaceholders(value, placeholders);
    }

    public static List<String> textList(
        String path,
        List<String> fallback,
        Language.Placeholder... placeholders
    ) {
        FileConfiguration config = config();
        // A key that is missing, or that holds a single string rather than a list, falls back to
        // the whole default list.
        List<String> values = config != null && config.isList(path) ? config.getStringList(path) : fallback;
        return values.stream().map(value -> applyPlaceholders(value, placeholders)).toList();
    }

    public static int size(String path, int fallback) {
        int configured = integer(path, fallback);
        // Rounds up to a whole number of 9-slot rows, then clamps to 9..54: 10 gives (18/9)*9 =
        // 18, 0 or any negative gives 9, and 60 gives 63, then 54.
        int rounded = Math.max(9, ((configured + 8) / 9) * 9);
        return Math.min(54, rounded);
    }

    public static int slot(String path, int fallback) {
        return Math.max(0, integer(path, fallback));
    }

    public static Material material(String path, Material fallback) {
        FileConfiguration config = config();
        String raw = config == null ? null : config.getString(path);
        if (raw == null || raw.isBlank()) {
            return fallback;
        }

        // Names that matchMaterial cannot resolve also fall back, so the result is null only if
        // the fallback is.
        Material material = Material.matchMaterial(raw);
        return material == null ? fallback : material;
    }

    public static String status(boolean enabled) {
        return text(enabled ? "status.enabled" : "status.disabled", enabled ? "<green>Enabled" : "<red>Disabled");
    }

    private static int integer(String path, int fallback) {
        FileConfiguration config = config();
        return config == null ? fallback : config.getInt(path, fallback);
    }

    private static String applyPlaceholders(String message, Language.Placeholder... placeholders) {
        if (message == null || message.isEmpty()) {
            return "";
        }

        String formatted = message;
        // Placeholders are replaced in array order, so text inserted by one can itself be matched
        // by a later key.
        for (Language.Placeholder placeholder : placeholders) {
            formatted = formatted.replace("{" + placeholder.key() + "}", placeholder.value());
        }
        return formatted;
    }

    private static FileConfiguration config() {
        ObneVan plugin = ObneVan.getInstance();
        return plugin == null ? null : plugin.getGuisConfig();
    }
}
