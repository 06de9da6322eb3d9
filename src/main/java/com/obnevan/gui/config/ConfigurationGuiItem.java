/*
 * Defines each entry of the UHC configuration menu and how a click on it changes the shared
 * UHCConfig singleton. build draws each icon: GuiConfig can override its slot, material and text
 * under "configuration.items.<key>", and the lore placeholders are filled from the current config
 * values. fromSlot maps a clicked slot back to its entry, and applyClick either flips a boolean
 * setting or steps a number within fixed bounds through adjust. applyClick returns whether the
 * config changed. Some changes also update world borders, team rules, scoreboards or the server
 * whitelist.
 */
package com.obnevan.gui.config;

import com.obnevan.config.UHCConfig;
import com.obnevan.game.TeamManager;
import com.obnevan.utils.GuiConfig;
import com.obnevan.utils.Language;

import java.util.Arrays;
import java.util.List;
import java.util.function.IntConsumer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * Each constant carries the defaults used when the GUI config has no override. The default slots
 * 10–16, 19–25 and 28–34 form three rows of seven in a nine-wide grid, skipping the first and last
 * columns. For example, slot 10 is row 1, column 1. A new constant needs a case in both switch
 * expressions below, since they list every constant and have no default branch, so the code will
 * not compile without it.
 */
enum ConfigurationGuiItem {
    PVP_TIMER("pvp-timer", 10, Material.NETHERITE_SWORD, "<gold><!italic>PvP Timer", List.of(
            "<gray><!italic>Time before PvP.",
            "",
            "<white><!italic>Current: <gold>{value}{unit}")),
    FINAL_HEAL("final-heal", 11, Material.POTION, "<gold><!italic>Final Heal", List.of(
            "<gray><!italic>Time before final heal.",
            "",
            "<white><!italic>Current: <gold>{value}{unit}")),
    NETHER_TIME("nether-time", 12, Material.CRIMSON_STEM, "<gold><!italic>Nether Opening", List.of(
            "<gray><!italic>Time before Nether opens.",
            "",
            "<white><!italic>Current: <gold>{value}{unit}")),
    BORDER_SIZE("border-size", 13, Material.GRASS_BLOCK, "<gold><!italic>Overworld Border", List.of(
            "<gray><!italic>Overworld border radius.",
            "",
            "<white><!italic>Current: <gold>{value}")),
    NETHER_ENABLED("nether-enabled", 14, Material.CRIMSON_NYLIUM, "<gold><!italic>Nether", List.of(
            "<gray><!italic>Nether dimension access.",
            "",
            "<white><!italic>Status: {status}")),
    NETHER_BORDER("nether-border", 15, Material.WARPED_STEM, "<gold><!italic>Nether Border", List.of(
            "<gray><!italic>Nether border radius.",
            "",
            "<white><!italic>Current: <gold>{value}")),
    TEAM_SIZE("team-size", 16, Material.WRITABLE_BOOK, "<gold><!italic>Team Size", List.of(
            "<gray><!italic>Players per team.",
            "",
            "<white><!italic>Current: <gold>{value}")),
    FRIENDLY_FIRE("friendly-fire", 19, Material.FIRE_CHARGE, "<gold><!italic>Friendly Fire", List.of(
            "<gray><!italic>Allows teammates to damage each other.",
            "",
            "<white><!italic>Status: {status}")),
    COBWEB_LIMIT("cobweb-limit", 20, Material.COBWEB, "<gold><!italic>Cobweb Limit", List.of(
            "<gray><!italic>Maximum cobwebs in inventory.",
            "",
            "<white><!italic>Current: <gold>{value}")),
    ANTI_BURN("anti-burn", 21, Material.CAMPFIRE, "<gold><!italic>AntiBurn", List.of(
            "<gray><!italic>Prevents item burning.",
            "",
            "<white><!italic>Status: {status}")),
    WHITELIST("whitelist", 22, Material.PAPER, "<gold><!italic>Whitelist", List.of(
            "<gray><!italic>Server join restriction.",
            "",
            "<white><!italic>Status: {status}")),
    HIDDEN_COMMANDS("hidden-commands", 23, Material.WHITE_CANDLE, "<gold><!italic>Hidden Commands", List.of(
            "<gray><!italic>Hides blocked commands during Enhanced UHC.",
            "",
            "<white><!italic>Status: {status}")),
    APPLE_RATE("apple-rate", 24, Material.APPLE, "<gold><!italic>Apple Rate", List.of(
            "<gray><!italic>Apple drop chance from leaves.",
            "",
            "<white><!italic>Current: <gold>{value}%")),
    SHEARS_RATE("shears-rate", 25, Material.SHEARS, "<gold><!italic>Shears Apple Rate", List.of(
            "<gray><!italic>Apple drop chance when using shears.",
            "",
            "<white><!italic>Current: <gold>{value}%")),
    FLINT_RATE("flint-rate", 28, Material.FLINT, "<gold><!italic>Flint Rate", List.of(
            "<gray><!italic>Flint drop chance from gravel.",
            "",
            "<white><!italic>Current: <gold>{value}%")),
    POTIONS("potions", 29, Material.POTION, "<gold><!italic>Potions", List.of(
            "<gray><!italic>Allows potions.",
            "",
            "<white><!italic>Status: {status}")),
    POTIONS_TIER_2("potions-tier-2", 30, Material.POTION, "<gold><!italic>Tier 2 Potions", List.of(
            "<gray><!italic>Allows tier 2 potions.",
            "",
            "<white><!italic>Status: {status}")),
    POTIONS_LONG("potions-long", 31, Material.POTION, "<gold><!italic>Long Potions", List.of(
            "<gray><!italic>Allows long duration potions.",
            "",
            "<white><!italic>Status: {status}")),
    ACHIEVEMENTS("achievements", 32, Material.NETHERITE_INGOT, "<gold><!italic>Achievements", List.of(
            "<gray><!italic>Broadcasts advancements.",
            "",
            "<white><!italic>Status: {status}")),
    DO_NOT_DISTURB("do-not-disturb", 33, Material.SCULK_SENSOR, "<gold><!italic>DoNotDisturb at 100", List.of(
            "<gray><!italic>Locks fights to 1v1 at border 100.",
            "",
            "<white><!italic>Status: {status}")),
    EXPLOSIVES("explosives", 34, Material.TNT, "<gold><!italic>Explosives", List.of(
            "<gray><!italic>Allows TNT, beds, anchors and crystals.",
            "",
            "<white><!italic>Status: {status}"));

    /**
     * Only used to build the config path, so renaming a key moves its GUI overrides to a new
     * section.
     */
    private final String key;
    private final int defaultSlot;
    private final Material defaultMaterial;
    private final String defaultName;
    private final List<String> defaultLore;

    ConfigurationGuiItem(String key, int defaultSlot, Material defaultMaterial, String defaultName, List<String> defaultLore) {
        this.key = key;
        this.defaultSlot = defaultSlot;
        this.defaultMaterial = defaultMaterial;
        this.defaultName = defaultName;
        this.defaultLore = defaultLore;
    }

    /**
     * Checks the constants in declaration order, reading each slot from GuiConfig on every call.
     * If two entries are configured to the same slot, the earlier one wins. It returns null when
     * no entry uses the slot, so callers must handle a click on an empty cell.
     */
    static ConfigurationGuiItem fromSlot(int slot) {
        return Arrays.stream(values()).filter(item -> item.slot() == slot).findFirst().orElse(null);
    }

    /**
     * The configured slot is read fresh each time, so it can differ from defaultSlot and from the
     * slot used when the inventory was last filled.
     */
    int slot() {
        return GuiConfig.slot(path() + ".slot", defaultSlot);
    }

    /**
     * The placeholders are computed from the config passed in, not the singleton, so the icon
     * shows exactly the values the caller supplies.
     */
    ItemStack build(UHCConfig config) {
        return GuiConfig.item(path(), defaultMaterial, defaultName, defaultLore, placeholders(config));
    }

    /**
     * Numeric entries return true only when the clamped value differs from the stored one. Toggles
     * ignore the click type, so any click, even a middle click, flips them and returns true.
     */
    boolean applyClick(ClickType click) {
        UHCConfig config = UHCConfig.getInstance();
        return switch (this) {
            // The three timers use the same bounds: a step of 5 within 0–120. For example, 118
            // with shift-left gives 118 + 25 = 143, which is clamped to 120.
            case PVP_TIMER -> updateNumber(config.getPvpTime(), adjust(config.getPvpTime(), click, 5, 0, 120), config::setPvpTime);
            case FINAL_HEAL -> updateNumber(config.getFinalHealTime(), adjust(config.getFinalHealTime(), click, 5, 0, 120), config::setFinalHealTime);
            case NETHER_TIME -> updateNumber(config.getNetherOpenTime(), adjust(config.getNetherOpenTime(), click, 5, 0, 120), config::setNetherOpenTime);
            case BORDER_SIZE -> {
                // The border setting is treated as a radius: the world border is sized to twice
                // it, so 1500 gives a 3000-block-wide border. At the minimum of 100, a right click
                // gives 0, which is clamped back to 100. Nothing changes, so the world is not
                // touched.
                int updated = adjust(config.getBorderSize(), click, 100, 100, 10000);
                boolean changed = updateNumber(config.getBorderSize(), updated, config::setBorderSize);
                if (changed) {
                    applyWorldBorder("uhc", updated * 2D);
                }
                yield changed;
            }
            case NETHER_ENABLED -> {
                config.setNetherEnabled(!config.isNetherEnabled());
                yield true;
            }
            case NETHER_BORDER -> {
                int updated = adjust(config.getNetherBorderSize(), click, 100, 100, 10000);
                boolean changed = updateNumber(config.getNetherBorderSize(), updated, config::setNetherBorderSize);
                if (changed) {
                    applyWorldBorder("uhc_nether", updated * 2D);
                }
                yield changed;
            }
            case TEAM_SIZE -> {
                int updated = adjust(config.getTeamSize(), click, 1, 1, 10);
                boolean changed = updateNumber(config.getTeamSize(), updated, config::setTeamSize);
                if (changed) {
                    // Runs only on a real change, so existing teams are adjusted to the new size.
                    TeamManager.getInstance().enforceCurrentConfig();
                }
                yield changed;
            }
            case FRIENDLY_FIRE -> {
                config.setFriendlyFire(!config.isFriendlyFire());
                // Scoreboards are resynced after the flag is stored, so they read the new value.
                TeamManager.getInstance().synchronizeScoreboards();
                yield true;
            }
            case COBWEB_LIMIT -> updateNumber(config.getCobwebLimit(), adjust(config.getCobwebLimit(), click, 1, 0, 64), config::setCobwebLimit);
            case ANTI_BURN -> {
                config.setAntiBurn(!config.isAntiBurn());
                yield true;
            }
            case WHITELIST -> {
                config.setWhitelist(!config.isWhitelist());
                // The server whitelist and its enforcement both follow the value just stored in
                // the config, keeping the config and the server in step.
                Bukkit.setWhitelist(config.isWhitelist());
                Bukkit.setWhitelistEnforced(config.isWhitelist());
                yield true;
            }
            case HIDDEN_COMMANDS -> {
                config.setHiddenCommands(!config.isHiddenCommands());
                yield true;
            }
            case APPLE_RATE -> updateNumber(config.getAppleRate(), adjust(config.getAppleRate(), click, 1, 0, 100), config::setAppleRate);
            case SHEARS_RATE -> updateNumber(config.getShearsRate(), adjust(config.getShearsRate(), click, 1, 0, 100), config::setShearsRate);
            case FLINT_RATE -> updateNumber(config.getFlintRate(), adjust(config.getFlintRate(), click, 5, 0, 100), config::setFlintRate);
            case POTIONS -> {
                config.setPotions(!config.isPotions());
                yield true;
            }
            case POTIONS_TIER_2 -> {
                config.setPotionsTier2(!config.isPotionsTier2());
                yield true;
            }
            case POTIONS_LONG -> {
                config.setPotionsLong(!config.isPotionsLong());
                yield true;
            }
            case ACHIEVEMENTS -> {
                config.setAchievements(!config.isAchievements());
                yield true;
            }
            case DO_NOT_DISTURB -> {
                config.setDoNotDisturbAtBorder100(!config.isDoNotDisturbAtBorder100());
                yield true;
            }
            case EXPLOSIVES -> {
                config.setExplosivesEnabled(!config.isExplosivesEnabled());
                yield true;
            }
        };
    }

    /**
     * Numeric entries use value and boolean entries use status. The rate items pass an empty unit
     * because their lore already ends in a literal "%", while the timers pass "min".
     */
    private Language.Placeholder[] placeholders(UHCConfig config) {
        return switch (this) {
            case PVP_TIMER -> value(config.getPvpTime(), "min");
            case FINAL_HEAL -> value(config.getFinalHealTime(), "min");
            case NETHER_TIME -> value(config.getNetherOpenTime(), "min");
            case BORDER_SIZE -> value(config.getBorderSize(), "");
            case NETHER_ENABLED -> status(config.isNetherEnabled());
            case NETHER_BORDER -> value(config.getNetherBorderSize(), "");
            case TEAM_SIZE -> value(config.getTeamSize(), "");
            case FRIENDLY_FIRE -> status(config.isFriendlyFire());
            case COBWEB_LIMIT -> value(config.getCobwebLimit(), "");
            case ANTI_BURN -> status(config.isAntiBurn());
            case WHITELIST -> status(config.isWhitelist());
            case HIDDEN_COMMANDS -> status(config.isHiddenCommands());
            case APPLE_RATE -> value(config.getAppleRate(), "");
            case SHEARS_RATE -> value(config.getShearsRate(), "");
            case FLINT_RATE -> value(config.getFlintRate(), "");
            case POTIONS -> status(config.isPotions());
            case POTIONS_TIER_2 -> status(config.isPotionsTier2());
            case POTIONS_LONG -> status(config.isPotionsLong());
            case ACHIEVEMENTS -> status(config.isAchievements());
            case DO_NOT_DISTURB -> status(config.isDoNotDisturbAtBorder100());
            case EXPLOSIVES -> status(config.isExplosivesEnabled());
        };
    }

    /**
     * status is also filled with the number, so a custom lore that uses {status} on a numeric item
     * still shows the value instead of a raw placeholder.
     */
    private Language.Placeholder[] value(Object value, String unit) {
        return new Language.Placeholder[] {
                Language.placeholder("value", value),
                Language.placeholder("unit", unit),
                Language.placeholder("status", String.valueOf(value))
        };
    }

    /**
     * value holds the raw boolean for custom lore, while status holds the text from
     * GuiConfig.status for the same flag.
     */
    private Language.Placeholder[] status(boolean enabled) {
        return new Language.Placeholder[] {
                Language.placeholder("value", enabled),
                Language.placeholder("status", GuiConfig.status(enabled))
        };
    }

    /**
     * The setter runs only when the value differs, so side effects such as resizing a border or
     * enforcing teams are skipped on a no-op click.
     */
    private boolean updateNumber(int current, int updated, IntConsumer setter) {
        if (current == updated) {
            return false;
        }
        setter.accept(updated);
        return true;
    }

    /**
     * The value is clamped to [min, max] even when delta is 0. For example, a stored timer of 130
     * becomes 120 on a middle click, and updateNumber then reports a change.
     */
    private int adjust(int value, ClickType click, int step, int min, int max) {
        int delta = switch (click) {
            case LEFT -> step;
            case SHIFT_LEFT -> step * 5;
            case RIGHT -> -step;
            case SHIFT_RIGHT -> -step * 5;
            // Click types outside the four listed, such as middle or drop, give a delta of 0.
            default -> 0;
        };
        // The inner min caps the result at max and the outer max raises it to min, so the result
        // always lies in [min, max] as long as min <= max.
        return Math.max(min, Math.min(max, value + delta));
    }

    private String path() {
        return "configuration.items." + key;
    }

    /**
     * Quietly does nothing when the named world is not loaded, while the new value stays in the
     * config. The center is reset to 0,0 on every resize, so any earlier center is overwritten.
     */
    private static void applyWorldBorder(String worldName, double diameter) {
        World world = Bukkit.getWorld(worldName);
        if (world == null) {
            return;
        }
        WorldBorder border = world.getWorldBorder();
        border.setCenter(0, 0);
        border.setSize(diameter);
    }

}
