/*
 * Holds every UHC game setting in one shared instance that getInstance creates on first use.
 * Fields start at built-in defaults, and loadFrom overlays them with values read from a Bukkit
 * FileConfiguration. For each key, the current value is used when the key is absent, and most
 * numbers are held to a minimum while drop rates are held to 0..100. Private helpers filter the
 * border-phase list, resolve the wall material and turn seed text into a number. Some settings
 * have setters that store values as given. Others, such as the start, border-phase, late-scatter
 * and spectator values, change only through loadFrom.
 */
package com.obnevan.config;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Singleton configuration hub for all UHC settings.
 * Holds default values for all configurable parameters.
 */
public class UHCConfig {

    /**
     * Null until the first getInstance call, then the single shared instance for the rest of the
     * process.
     */
    private static UHCConfig instance;

    // Timers (in minutes)
    private int pvpTime = 20;
    /**
     * Minutes, like the other timers; loadFrom floors this at 0.
     */
    private int finalHealTime = 10;
    private int netherOpenTime = 5;

    // Teams
    private int teamSize = 1;
    private boolean friendlyFire = false;

    // Border
    private int borderSize = 1500;
    /**
     * Radius used for the nether; loadFrom keeps it at 1 or more.
     */
    private int netherBorderSize = 750;
    private boolean netherEnabled = true;
    /**
     * Seed text as entered, trimmed by setWorldSeed; an empty string means no seed was given.
     */
    private String worldSeedInput = "";
    /**
     * Derived from worldSeedInput by parseSeed and kept in step with it through setWorldSeed. It
     * is null when the input is empty or blank, so readers must handle a missing seed.
     */
    private Long worldSeed = null;

    // Gameplay
    private int cobwebLimit = 8;
    private boolean antiBurn = true;
    private boolean whitelist = false;
    private boolean hiddenCommands = false;
    private boolean doNotDisturbAtBorder100 = true;
    private boolean explosivesEnabled = true;
    private boolean tablistNameFormattingEnabled = true;

    // Drops (percentages: 0-100)
    private int appleRate = 4;
    /**
     * Read from the drops.shears-apple-rate key and clamped to 0..100 like the other rates.
     */
    private int shearsRate = 8;
    private int flintRate = 50;

    // Potions
    private boolean potions = false;
    private boolean potionsTier2 = false;
    private boolean potionsLong = false;

    // Misc
    private boolean achievements = false;

    // Start
    private int scatterRadius = 450;
    private int countdownSeconds = 10;
    /**
     * Ticks between teleports during the scatter; loadFrom keeps it at 1 or more.
     */
    private int teleportIntervalTicks = 4;
    private int crossTeamReminderSeconds = 300;
    /**
     * Zero is the default; loadFrom floors this at 0.
     */
    private int requiredPlayers = 0;

    // Border phases
    private long borderPhaseDurationSeconds = 5 * 60L;
    private long borderWarningSeconds = 60L;
    /**
     * Radii for successive border phases, in list order. loadFrom replaces this list only when the
     * configured list yields at least one positive entry.
     */
    private List<Integer> borderSteps = new ArrayList<>(List.of(3000, 2500, 2000, 1500, 1000, 500, 250, 100, 50, 25));
    private boolean borderWallEnabled = true;
    private int borderWallHeight = 10;
    /**
     * loadFrom keeps this at 1 or more, so each tick places at least one column.
     */
    private int borderWallColumnsPerTick = 128;
    /**
     * Always a block material when set by loadFrom, because the material helper rejects anything
     * that is not a block.
     */
    private Material borderWallMaterial = Material.BEDROCK;

    // Stats
    private boolean eloEnabled = true;

    // Late scatter
    private boolean lateScatterEnabled = true;
    /**
     * 10 * 60 gives a 600-second window.
     */
    private long lateScatterWindowSeconds = 10 * 60L;
    private int lateScatterRadius = 450;

    // Spectator
    private String spectatorWorldName = "uhc";
    /**
     * Spectator coordinates are read as doubles without bounds, together with the world name
     * above.
     */
    private double spectatorX = 0;
    private double spectatorY = 100;
    private double spectatorZ = 0;

    // Skyhigh
    private int skyhighYThreshold = 100;
    /**
     * Seconds between damage ticks; both loadFrom and the setter keep this at 1 or more.
     */
    private long skyhighDamageIntervalSeconds = 10L;
    /**
     * Health amount per damage tick; loadFrom floors it at 0.0.
     */
    private double skyhighDamageHealth = 1.0;

    // Golden apple
    private double goldenAppleHealHearts = 4.0;
    /**
     * Hearts of absorption, floored at 0.0 by loadFrom; the duration below is floored at 0.
     */
    private double goldenAppleAbsorptionHearts = 2.0;
    private int goldenAppleAbsorptionSeconds = 120;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private UHCConfig() {
    }

    /**
     * Returns the same object on every call after the first, so values loaded by loadFrom are seen
     * by every caller.
     */
    public static UHCConfig getInstance() {
        if (instance == null) {
            instance = new UHCConfig();
        }
        return instance;
    }

    /**
     * Load uhc.yml into the singleton, keeping the current value for absent keys.
     */
    public void loadFrom(FileConfiguration config) {
        // A null config leaves every field unchanged.
        if (config == null) {
            return;
        }

        // Each read passes the current field as the default, so an absent key keeps the current
        // value. Math.max(0, ...) turns a configured -5 into 0.
        this.pvpTime = Math.max(0, config.getInt("timers.pvp-minutes", this.pvpTime));
        this.finalHealTime = Math.max(0, config.getInt("timers.final-heal-minutes", this.finalHealTime));
        this.netherOpenTime = Math.max(0, config.getInt("timers.nether-open-minutes", this.netherOpenTime));

        // Teams hold at least one player; a configured 0 becomes 1.
        this.teamSize = Math.max(1, config.getInt("teams.size", this.teamSize));
        this.friendlyFire = config.getBoolean("teams.friendly-fire", this.friendlyFire);

        this.borderSize = Math.max(1, config.getInt("worlds.overworld.border-radius", this.borderSize));
        this.netherBorderSize = Math.max(1, config.getInt("worlds.nether.border-radius", this.netherBorderSize));
        this.netherEnabled = config.getBoolean("worlds.nether.enabled", this.netherEnabled);
        // Goes through setWorldSeed so the raw text and the parsed seed change together. An absent
        // key passes the current text back, which parses to the same seed again.
        setWorldSeed(config.getString("worlds.seed", this.worldSeedInput));

        this.cobwebLimit = Math.max(0, config.getInt("gameplay.cobweb-limit", this.cobwebLimit));
        this.antiBurn = config.getBoolean("gameplay.anti-burn", this.antiBurn);
        this.whitelist = config.getBoolean("gameplay.whitelist", this.whitelist);
        this.hiddenCommands = config.getBoolean("gameplay.hidden-commands", this.hiddenCommands);
        this.doNotDisturbAtBorder100 =
                config.getBoolean("gameplay.do-not-disturb-at-border-100", this.doNotDisturbAtBorder100);
        this.explosivesEnabled = config.getBoolean("gameplay.explosives-enabled", this.explosivesEnabled);
        this.tablistNameFormattingEnabled =
                config.getBoolean("tablist.name-formatting-enabled", this.tablistNameFormattingEnabled);

        // percent clamps the value, so 150 becomes 100 and -3 becomes 0.
        this.appleRate = percent(config.getInt("drops.apple-rate", this.appleRate));
        this.shearsRate = percent(config.getInt("drops.shears-apple-rate", this.shearsRate));
        this.flintRate = percent(config.getInt("drops.flint-rate", this.flintRate));

        this.potions = config.getBoolean("potions.enabled", this.potions);
        this.potionsTier2 = config.getBoolean("potions.tier-2", this.potionsTier2);
        this.potionsLong = config.getBoolean("potions.long-duration", this.potionsLong);

        this.achievements = config.getBoolean("misc.achievements", this.achievements);

        this.scatterRadius = Math.max(1, config.getInt("start.scatter-radius", this.scatterRadius));
        this.countdownSeconds = Math.max(1, config.getInt("start.countdown-seconds", this.countdownSeconds));
        this.teleportIntervalTicks =
                Math.max(1, config.getInt("start.teleport-interval-ticks", this.teleportIntervalTicks));
        this.crossTeamReminderSeconds =
                config.getInt("start.cross-team-reminder-seconds", this.crossTeamReminderSeconds);
        this.requiredPlayers =
                Math.max(0, config.getInt("start.required-players", this.requiredPlayers));

        this.borderPhaseDurationSeconds =
                config.getLong("border.phase-duration-seconds", this.borderPhaseDurationSeconds);
        this.borderWarningSeconds = config.getLong("border.warning-seconds", this.borderWarningSeconds);
        // getIntegerList gives an empty list for an absent key. The empty list then filters to
        // nothing and the current steps are kept. As an example, [500, 0, -1, 250] is stored as
        // [500, 250].
        this.borderSteps = positiveIntList(config.getIntegerList("border.phases"), this.borderSteps);
        this.borderWallEnabled = config.getBoolean("border.wall.enabled", this.borderWallEnabled);
        this.borderWallHeight = Math.max(1, config.getInt("border.wall.height", this.borderWallHeight));
        this.borderWallColumnsPerTick =
                Math.max(1, config.getInt("border.wall.columns-per-tick", this.borderWallColumnsPerTick));
        // No default is passed here, so an absent key yields null and material() falls back to the
        // current material.
        this.borderWallMaterial = material(config.getString("border.wall.material"), this.borderWallMaterial);

        this.eloEnabled = config.getBoolean("stats.elo.enabled", this.eloEnabled);

        this.lateScatterEnabled = config.getBoolean("late-scatter.enabled", this.lateScatterEnabled);
        this.lateScatterWindowSeconds =
                Math.max(0, config.getLong("late-scatter.window-seconds", this.lateScatterWindowSeconds));
        this.lateScatterRadius = Math.max(1, config.getInt("late-scatter.scatter-radius", this.lateScatterRadius));

        // Read as-is; an absent key keeps the current world name.
        this.spectatorWorldName = config.getString("spectator.world", this.spectatorWorldName);
        this.spectatorX = config.getDouble("spectator.x", this.spectatorX);
        this.spectatorY = config.getDouble("spectator.y", this.spectatorY);
        this.spectatorZ = config.getDouble("spectator.z", this.spectatorZ);

        this.skyhighYThreshold = config.getInt("scenarios.skyhigh.y-threshold", this.skyhighYThreshold);
        // A configured 0 or a negative value becomes 1 second.
        this.skyhighDamageIntervalSeconds = Math.max(
                1,
                config.getLong(
                        "scenarios.skyhigh.damage-interval-seconds",
                        this.skyhighDamageIntervalSeconds));
        this.skyhighDamageHealth =
                Math.max(0.0, config.getDouble("scenarios.skyhigh.damage-health", this.skyhighDamageHealth));

        this.goldenAppleHealHearts =
                Math.max(0.0, config.getDouble("scenarios.golden-apple.heal-hearts", this.goldenAppleHealHearts));
        this.goldenAppleAbsorptionHearts = Math.max(
                0.0,
                config.getDouble(
                        "scenarios.golden-apple.absorption-hearts",
                        this.goldenAppleAbsorptionHearts));
        this.goldenAppleAbsorptionSeconds = Math.max(
                0,
                config.getInt(
                        "scenarios.golden-apple.absorption-seconds",
                        this.goldenAppleAbsorptionSeconds));
    }

    /**
     * Drops null, zero and negative entries and copies the rest into a new mutable ArrayList. If
     * nothing remains, the fallback list object itself is returned.
     */
    private List<Integer> positiveIntList(List<Integer> configured, List<Integer> fallback) {
        List<Integer> values = configured.stream()
                .filter(value -> value != null && value > 0)
                .toList();
        return values.isEmpty() ? fallback : new ArrayList<>(values);
    }

    /**
     * Clamps to 0..100: for example, 250 gives min(100, 250) = 100, then max(0, 100) = 100.
     */
    private int percent(int value) {
        return Math.max(0, Math.min(100, value));
    }

    /**
     * A null or blank name keeps the fallback. Otherwise Material.matchMaterial resolves the name,
     * and an unknown name or an item that is not a block also keeps the fallback. For example,
     * "stone" resolves to a block and is accepted, while "diamond" is an item and is rejected.
     */
    private Material material(String input, Material fallback) {
        if (input == null || input.isBlank()) {
            return fallback;
        }

        Material material = Material.matchMaterial(input);
        return material != null && material.isBlock() ? material : fallback;
    }

    /**
     * Blank input means no seed and returns null. Text that parses as a long after trimming is
     * used directly, so " 42 " gives 42.
     */
    private Long parseSeed(String input) {
        if (input == null || input.isBlank()) {
            return null;
        }

        try {
            return Long.parseLong(input.trim());
        } catch (NumberFormatException ignored) {
            // Text that does not parse, including numbers too large for a long, uses
            // String.hashCode widened to long. That hash is fixed for a given string, so the same
            // text always gives the same seed.
            return (long) input.hashCode();
        }
    }

    // --- Getters and setters ---
    public int getPvpTime() {
        return pvpTime;
    }

    /**
     * Timer setters store the value as given, with none of the floors that loadFrom applies.
     */
    public void setPvpTime(int v) {
        this.pvpTime = v;
    }

    public int getFinalHealTime() {
        return finalHealTime;
    }

    public void setFinalHealTime(int v) {
        this.finalHealTime = v;
    }

    public int getNetherOpenTime() {
        return netherOpenTime;
    }

    public void setNetherOpenTime(int v) {
        this.netherOpenTime = v;
    }

    public int getTeamSize() {
        return teamSize;
    }

    public void setTeamSize(int v) {
        this.teamSize = v;
    }

    public boolean isFriendlyFire() {
        return friendlyFire;
    }

    public void setFriendlyFire(boolean v) {
        this.friendlyFire = v;
    }

    public int getBorderSize() {
        return borderSize;
    }

    public void setBorderSize(int v) {
        this.borderSize = v;
    }

    public int getNetherBorderSize() {
        return netherBorderSize;
    }

    public void setNetherBorderSize(int v) {
        this.netherBorderSize = v;
    }

    public boolean isNetherEnabled() {
        return netherEnabled;
    }

    public void setNetherEnabled(boolean v) {
        this.netherEnabled = v;
    }

    public String getWorldSeedInput() {
        return worldSeedInput;
    }

    public Long getWorldSeed() {
        return worldSeed;
    }

    /**
     * Null becomes an empty string and other input is trimmed before parsing. A blank input
     * therefore clears the parsed seed to null.
     */
    public void setWorldSeed(String input) {
        this.worldSeedInput = input == null ? "" : input.trim();
        this.worldSeed = parseSeed(worldSeedInput);
    }

    public int getCobwebLimit() {
        return cobwebLimit;
    }

    public void setCobwebLimit(int v) {
        this.cobwebLimit = v;
    }

    public boolean isAntiBurn() {
        return antiBurn;
    }

    public void setAntiBurn(boolean v) {
        this.antiBurn = v;
    }

    public boolean isWhitelist() {
        return whitelist;
    }

    public void setWhitelist(boolean v) {
        this.whitelist = v;
    }

    public boolean isHiddenCommands() {
        return hiddenCommands;
    }

    public void setHiddenCommands(boolean v) {
        this.hiddenCommands = v;
    }

    public boolean isDoNotDisturbAtBorder100() {
        return doNotDisturbAtBorder100;
    }

    public void setDoNotDisturbAtBorder100(boolean v) {
        this.doNotDisturbAtBorder100 = v;
    }

    public boolean isExplosivesEnabled() {
        return explosivesEnabled;
    }

    public void setExplosivesEnabled(boolean v) {
        this.explosivesEnabled = v;
    }

    public boolean isTablistNameFormattingEnabled() {
        return tablistNameFormattingEnabled;
    }

    public void setTablistNameFormattingEnabled(boolean v) {
        this.tablistNameFormattingEnabled = v;
    }

    public int getAppleRate() {
        return appleRate;
    }

    public void setAppleRate(int v) {
        this.appleRate = v;
    }

    public int getShearsRate() {
        return shearsRate;
    }

    public void setShearsRate(int v) {
        this.shearsRate = v;
    }

    public int getFlintRate() {
        return flintRate;
    }

    public void setFlintRate(int v) {
        this.flintRate = v;
    }

    public boolean isPotions() {
        return potions;
    }

    public void setPotions(boolean v) {
        this.potions = v;
    }

    public boolean isPotionsTier2() {
        return potionsTier2;
    }

    public void setPotionsTier2(boolean v) {
        this.potionsTier2 = v;
    }

    public boolean isPotionsLong() {
        return potionsLong;
    }

    public void setPotionsLong(boolean v) {
        this.potionsLong = v;
    }

    public boolean isAchievements() {
        return achievements;
    }

    public void setAchievements(boolean v) {
        this.achievements = v;
    }

    /**
     * No setter exists; only loadFrom changes this, keeping it at 1 or more.
     */
    public int getScatterRadius() {
        return scatterRadius;
    }

    public int getCountdownSeconds() {
        return countdownSeconds;
    }

    public int getTeleportIntervalTicks() {
        return teleportIntervalTicks;
    }

    public int getCrossTeamReminderSeconds() {
        return crossTeamReminderSeconds;
    }

    public int getRequiredPlayers() {
        return requiredPlayers;
    }

    public long getBorderPhaseDurationSeconds() {
        return borderPhaseDurationSeconds;
    }

    public long getBorderWarningSeconds() {
        return borderWarningSeconds;
    }

    /**
     * Returns an unmodifiable copy, so callers cannot change the stored phase list through it.
     */
    public List<Integer> getBorderSteps() {
        return List.copyOf(borderSteps);
    }

    public boolean isBorderWallEnabled() {
        return borderWallEnabled;
    }

    public int getBorderWallHeight() {
        return borderWallHeight;
    }

    public int getBorderWallColumnsPerTick() {
        return borderWallColumnsPerTick;
    }

    public Material getBorderWallMaterial() {
        return borderWallMaterial;
    }

    public boolean isEloEnabled() {
        return eloEnabled;
    }

    public boolean isLateScatterEnabled() {
        return lateScatterEnabled;
    }

    public long getLateScatterWindowSeconds() {
        return lateScatterWindowSeconds;
    }

    public int getLateScatterRadius() {
        return lateScatterRadius;
    }

    public String getSpectatorWorldName() {
        return spectatorWorldName;
    }

    public double getSpectatorX() {
        return spectatorX;
    }

    public double getSpectatorY() {
        return spectatorY;
    }

    public double getSpectatorZ() {
        return spectatorZ;
    }

    public int getSkyhighYThreshold() {
        return skyhighYThreshold;
    }

    public void setSkyhighYThreshold(int v) {
        this.skyhighYThreshold = v;
    }

    public long getSkyhighDamageIntervalSeconds() {
        return skyhighDamageIntervalSeconds;
    }

    public void setSkyhighDamageIntervalSeconds(long v) {
        // Holds the setter to the same 1-second floor as loadFrom, so passing 0 stores 1.
        this.skyhighDamageIntervalSeconds = Math.max(1, v);
    }

    public double getSkyhighDamageHealth() {
        return skyhighDamageHealth;
    }

    public double getGoldenAppleHealHearts() {
        return goldenAppleHealHearts;
    }

    public double getGoldenAppleAbsorptionHearts() {
        return goldenAppleAbsorptionHearts;
    }

    public int getGoldenAppleAbsorptionSeconds() {
        return goldenAppleAbsorptionSeconds;
    }
}
