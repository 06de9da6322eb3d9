/*
 * Bukkit plugin entry point that, on enable, loads its YAML configuration files, builds the shared
 * world, opening, stats and scenario services, and then binds commands and event listeners to
 * them. On disable it stops those services and clears static state. The loaded configurations and
 * services are held in fields and reached by other code through the static instance and the
 * getters. The enable order matters: configs load first because the stats services and UHCConfig
 * read them, and commands register before listeners because the freeze command object is created
 * during command registration.
 */
package com.obnevan;

import com.obnevan.commands.AdminUtilityCommand;
import com.obnevan.commands.AnnounceCommand;
import com.obnevan.commands.CrossTeamCommand;
import com.obnevan.commands.FightCommand;
import com.obnevan.commands.FinishCommand;
import com.obnevan.commands.FreezeCommand;
import com.obnevan.commands.HiddenCommand;
import com.obnevan.commands.HostCommand;
import com.obnevan.commands.MatchStatsCommand;
import com.obnevan.commands.SeedCommand;
import com.obnevan.commands.SkyhighCommand;
import com.obnevan.commands.StartCommand;
import com.obnevan.commands.StatsAdminCommand;
import com.obnevan.commands.TeamCommand;
import com.obnevan.config.UHCConfig;
import com.obnevan.game.OpeningScheduler;
import com.obnevan.game.WorldManager;
import com.obnevan.gui.config.AdminGUI;
import com.obnevan.gui.config.AdminGUICommand;
import com.obnevan.gui.config.PlayerGUI;
import com.obnevan.gui.config.PlayerGUICommand;
import com.obnevan.gui.scenarios.ActiveScenariosCommand;
import com.obnevan.gui.scenarios.ActiveScenariosGUI;
import com.obnevan.gui.scenarios.ScenarioCommand;
import com.obnevan.gui.scenarios.ScenarioGUI;
import com.obnevan.integrations.ApolloIntegrationService;
import com.obnevan.listeners.configuration.AchievmentsConfListener;
import com.obnevan.listeners.configuration.AntiBurnConfListener;
import com.obnevan.listeners.configuration.AppleRateConfListener;
import com.obnevan.listeners.configuration.CobwebLimitListener;
import com.obnevan.listeners.configuration.HiddenCommandsListener;
import com.obnevan.listeners.configuration.PotionConfListener;
import com.obnevan.listeners.game.BowListener;
import com.obnevan.listeners.game.ConnectionMessageListener;
import com.obnevan.listeners.game.DeathListener;
import com.obnevan.listeners.game.DoNotDisturbListener;
import com.obnevan.listeners.game.ExplosivesListener;
import com.obnevan.listeners.game.HostileSpawnListener;
import com.obnevan.listeners.game.LateScatterListener;
import com.obnevan.listeners.game.ReconnectGraceListener;
import com.obnevan.listeners.game.SpecChatListener;
import com.obnevan.listeners.game.TablistListener;
import com.obnevan.listeners.game.TeamChatListener;
import com.obnevan.listeners.game.TeamDamageListener;
import com.obnevan.listeners.game.UHCListener;
import com.obnevan.listeners.game.WinListener;
import com.obnevan.listeners.game.scenarios.DeathChestListener;
import com.obnevan.scenarios.ScenarioManager;
import com.obnevan.scoreboard.HealthIndicator;
import com.obnevan.scoreboard.Scoreboard;
import com.obnevan.scoreboard.ScoreboardJoinListener;
import com.obnevan.stats.StatsDatabase;
import com.obnevan.stats.StatsManager;
import com.obnevan.stats.UhcPlaceholders;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class ObneVan extends JavaPlugin {

    /**
     * Assigned at the start of onEnable and set back to null in onDisable, so getInstance returns
     * null whenever the plugin is not enabled.
     */
    private static ObneVan instance;
    /**
     * Serves three roles: defaults extracted from the jar, the marker files that decide whether a
     * folder already holds configs, and the files copied during legacy migration. Adding a name
     * here does not load it; loadCustomConfigs needs its own line for that.
     */
    private static final List<String> CONFIG_FILES = List.of(
            "uhc.yml",
            "scoreboard.yml",
            "joinitems.yml",
            "guis.yml",
            "items.yml",
            "messages.yml",
            "language.yml",
            "database.yml",
            "discordwebhook.yml"
    );
    /**
     * Sibling folders under the plugins directory, tried in this order; only the first that
     * qualifies is migrated.
     */
    private static final List<String> LEGACY_DATA_FOLDERS = List.of("UHC", "uhc");

    private FileConfiguration databaseConfig;
    private FileConfiguration discordWebhookConfig;
    private FileConfiguration uhcConfig;
    private FileConfiguration scoreboardConfig;
    private FileConfiguration joinItemsConfig;
    private FileConfiguration guisConfig;
    private FileConfiguration itemsConfig;
    private FileConfiguration messagesConfig;
    private FileConfiguration languageConfig;
    /**
     * Only uhc.yml and discordwebhook.yml keep their File, because they are the only configs with
     * save methods; the others are read but never written back.
     */
    private File uhcFile;
    private File discordWebhookFile;
    private WorldManager worldManager;
    private OpeningScheduler openingScheduler;
    private StatsDatabase statsDatabase;
    private StatsManager statsManager;
    private UhcPlaceholders placeholders;
    /**
     * Kept as a field because the same object is registered as the freeze executor and, later in
     * registerListeners, as an event listener.
     */
    private FreezeCommand freezeCommand;

    @Override
    public void onEnable() {
        // Set before anything else so that code run during the rest of setup can already reach the
        // plugin through getInstance.
        instance = this;
        // Must come first: StatsDatabase and StatsManager take databaseConfig, and UHCConfig is
        // filled from uhc.yml inside this call.
        loadCustomConfigs();

        worldManager = new WorldManager(this);
        openingScheduler = new OpeningScheduler(this);

        statsDatabase = new StatsDatabase(this, databaseConfig);
        // The database is started before the stats manager and placeholders are built on top of
        // it.
        statsDatabase.start();
        statsManager = new StatsManager(databaseConfig, statsDatabase);
        // Placeholders are registered only when MiniPlaceholders is enabled; otherwise the field
        // stays null and onDisable skips unregistering.
        if (getServer().getPluginManager().isPluginEnabled("MiniPlaceholders")) {
            placeholders = new UhcPlaceholders(this, statsDatabase);
            placeholders.register();
        }

        ScenarioManager.init(this);

        // Commands before listeners: registerListeners checks freezeCommand, which is only
        // assigned inside registerCommands.
        registerCommands();
        registerListeners();

        getLogger().info("Enhanced UHC enabled.");
    }

    @Override
    public void onDisable() {
        // Each null guard lets shutdown proceed even when the matching field was never assigned,
        // for example if enabling stopped partway.
        if (worldManager != null) {
            worldManager.cancelPregen();
        }
        if (openingScheduler != null) {
            openingScheduler.cancel();
        }
        // Placeholders, built with statsDatabase, are unregistered before that database is
        // stopped.
        if (placeholders != null) {
            placeholders.unregister();
        }
        if (statsDatabase != null) {
            statsDatabase.stop();
        }
        // These static resets clear state held outside this instance so that a later enable starts
        // fresh.
        ScenarioManager.disableAll();
        DeathListener.resetKillCounts();
        ApolloIntegrationService.resetAll();
        // Cleared last so the shutdown calls above can still reach the instance.
        instance = null;
        getLogger().info("Enhanced UHC disabled.");
    }

    private void registerCommands() {
        registerCommand("start", new StartCommand(this, statsManager));
        registerCommand("team", new TeamCommand());
        registerCommand("crossteam", new CrossTeamCommand());
        registerCommand("configurationAdmin", new AdminGUICommand(this));
        registerCommand("configuration", new PlayerGUICommand(this));
        registerCommand("scenarios", new ActiveScenariosCommand());
        registerCommand("scenariosadmin", new ScenarioCommand());
        // worldManager is both the /pregen executor and, in registerListeners, an event listener,
        // so one object holds the pregeneration state for both roles.
        registerCommand("pregen", worldManager);
        registerCommand("announce", new AnnounceCommand(this, openingScheduler));
        registerCommand("seed", new SeedCommand(this));
        registerCommand("skyhigh", new SkyhighCommand(this));
        // One HostCommand object handles /host, /play and /tpworld, so the three commands share
        // whatever state it keeps.
        HostCommand hostCommand = new HostCommand(this);
        registerCommand("host", hostCommand);
        registerCommand("play", hostCommand);
        registerCommand("tpworld", hostCommand);
        freezeCommand = new FreezeCommand();
        registerCommand("freeze", freezeCommand);
        registerCommand("hidden", new HiddenCommand());
        registerCommand("statsadmin", new StatsAdminCommand(statsDatabase));
        // A single instance serves both /kills and /assists.
        MatchStatsCommand matchStatsCommand = new MatchStatsCommand();
        registerCommand("kills", matchStatsCommand);
        registerCommand("assists", matchStatsCommand);
        registerCommand("fight", new FightCommand());
        registerCommand("finish", new FinishCommand(this, statsManager));
        // A single instance serves /revive, /heal, /feed and /head.
        AdminUtilityCommand adminUtilityCommand = new AdminUtilityCommand();
        registerCommand("revive", adminUtilityCommand);
        registerCommand("heal", adminUtilityCommand);
        registerCommand("feed", adminUtilityCommand);
        registerCommand("head", adminUtilityCommand);
    }

    private void registerListeners() {
        getServer().getPluginManager().registerEvents(new TeamChatListener(this), this);
        getServer().getPluginManager().registerEvents(new ConnectionMessageListener(), this);
        getServer().getPluginManager().registerEvents(new TeamDamageListener(), this);
        getServer().getPluginManager().registerEvents(new ExplosivesListener(), this);
        getServer().getPluginManager().registerEvents(new DoNotDisturbListener(), this);
        getServer().getPluginManager().registerEvents(new HostileSpawnListener(), this);
        getServer().getPluginManager().registerEvents(new AdminGUI(), this);
        getServer().getPluginManager().registerEvents(new DeathListener(this, statsManager), this);
        getServer().getPluginManager().registerEvents(new UHCListener(), this);
        getServer().getPluginManager().registerEvents(new SpecChatListener(this), this);
        getServer().getPluginManager().registerEvents(new ReconnectGraceListener(this, statsManager), this);
        getServer().getPluginManager().registerEvents(new WinListener(this, statsManager), this);
        getServer().getPluginManager().registerEvents(new PlayerGUI(), this);
        getServer().getPluginManager().registerEvents(new ActiveScenariosGUI(), this);
        getServer().getPluginManager().registerEvents(new ScenarioGUI(), this);
        getServer().getPluginManager().registerEvents(new AntiBurnConfListener(), this);
        getServer().getPluginManager().registerEvents(new BowListener(), this);
        getServer().getPluginManager().registerEvents(new AppleRateConfListener(), this);
        // The same worldManager and, below, statsManager objects built in onEnable are registered,
        // not new copies, so events update the state that commands and other services see.
        getServer().getPluginManager().registerEvents(worldManager, this);
        getServer().getPluginManager().registerEvents(new AchievmentsConfListener(), this);
        getServer().getPluginManager().registerEvents(new CobwebLimitListener(this), this);
        getServer().getPluginManager().registerEvents(new HiddenCommandsListener(), this);
        getServer().getPluginManager().registerEvents(new PotionConfListener(), this);
        getServer().getPluginManager().registerEvents(statsManager, this);
        getServer().getPluginManager().registerEvents(new TablistListener(this), this);
        getServer().getPluginManager().registerEvents(new DeathChestListener(this), this);
        getServer().getPluginManager().registerEvents(new LateScatterListener(this, statsManager), this);
        // Only null if registerCommands was skipped or reordered; the guard stops a null listener
        // from being registered.
        if (freezeCommand != null) {
            getServer().getPluginManager().registerEvents(freezeCommand, this);
        }
        // The scoreboard is started before the health indicator and scoreboard join listener are
        // registered.
        Scoreboard.start(this);
        getServer().getPluginManager().registerEvents(new HealthIndicator(this), this);
        getServer().getPluginManager().registerEvents(new ScoreboardJoinListener(this), this);
    }

    /**
     * A command name must be declared in plugin.yml; if getCommand returns null, the problem is
     * only logged, so startup goes on with that command unbound. An executor that also implements
     * TabCompleter, such as worldManager if it does, gets tab completion with no extra call.
     */
    private void registerCommand(String name, CommandExecutor executor) {
        PluginCommand cmd = getCommand(name);
        if (cmd != null) {
            cmd.setExecutor(executor);
            if (executor instanceof TabCompleter tabCompleter) {
                cmd.setTabCompleter(tabCompleter);
            }
        } else {
            getLogger().warning("Command '/" + name + "' was not found in plugin.yml.");
        }
    }

    public static ObneVan getInstance() {
        return instance;
    }

    public FileConfiguration getDatabaseConfig() {
        return databaseConfig;
    }

    public FileConfiguration getDiscordWebhookConfig() {
        return discordWebhookConfig;
    }

    public FileConfiguration getUhcConfig() {
        return uhcConfig;
    }

    public FileConfiguration getScoreboardConfig() {
        return scoreboardConfig;
    }

    public FileConfiguration getJoinItemsConfig() {
        return joinItemsConfig;
    }

    public FileConfiguration getGuisConfig() {
        return guisConfig;
    }

    public FileConfiguration getItemsConfig() {
        return itemsConfig;
    }

    public FileConfiguration getMessagesConfig() {
        return messagesConfig;
    }

    public FileConfiguration getLanguageConfig() {
        return languageConfig;
    }

    public WorldManager getWorldManager() {
        return worldManager;
    }

    public OpeningScheduler getOpeningScheduler() {
        return openingScheduler;
    }

    public StatsDatabase getStatsDatabase() {
        return statsDatabase;
    }

    /**
     * Does nothing if the config or file was never loaded; an IOException from the write is passed
     * to the caller.
     */
    public void saveUhcConfig() throws IOException {
        if (uhcConfig != null && uhcFile != null) {
            uhcConfig.save(uhcFile);
        }
    }

    public void saveDiscordWebhookConfig() throws IOException {
        if (discordWebhookConfig != null && discordWebhookFile != null) {
            discordWebhookConfig.save(discordWebhookFile);
        }
    }

    /**
     * Migration runs before defaults are extracted; otherwise the freshly extracted files would
     * make the data folder look populated and migration would always be skipped.
     */
    private void loadCustomConfigs() {
        migrateLegacyDataFolder();

        for (String fileName : CONFIG_FILES) {
            saveResourceIfMissing(fileName);
        }

        // YamlConfiguration.loadConfiguration returns an empty configuration instead of throwing
        // when a file is missing or unreadable, so every field here ends up non-null.
        uhcFile = new File(getDataFolder(), "uhc.yml");
        uhcConfig = YamlConfiguration.loadConfiguration(uhcFile);
        scoreboardConfig = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "scoreboard.yml"));
        joinItemsConfig = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "joinitems.yml"));
        guisConfig = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "guis.yml"));
        itemsConfig = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "items.yml"));
        messagesConfig = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "messages.yml"));
        languageConfig = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "language.yml"));
        databaseConfig = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "database.yml"));
        discordWebhookFile = new File(getDataFolder(), "discordwebhook.yml");
        discordWebhookConfig = YamlConfiguration.loadConfiguration(discordWebhookFile);

        // Load the typed settings from uhc.yml.
        UHCConfig.getInstance().loadFrom(uhcConfig);
    }

    /**
     * saveResource with replace set to false, called only when the file is absent, so files that
     * already exist on disk are never overwritten.
     */
    private void saveResourceIfMissing(String fileName) {
        File file = new File(getDataFolder(), fileName);
        if (!file.exists()) {
            saveResource(fileName, false);
        }
    }

    /**
     * Copies config files from an older data folder name only when the current data folder has
     * none of the CONFIG_FILES. Example: an empty data folder and plugins/UHC holding uhc.yml and
     * messages.yml results in those two files being copied, "Migrated 2 legacy config file(s) from
     * UHC." being logged, and plugins/uhc never being examined.
     */
    private void migrateLegacyDataFolder() {
        File dataFolder = getDataFolder();
        if (hasAnyConfigFile(dataFolder)) {
            return;
        }

        // getParentFile is null only for a root path, in which case no sibling folders can be
        // searched.
        File pluginsFolder = dataFolder.getParentFile();
        if (pluginsFolder == null) {
            return;
        }

        for (String folderName : LEGACY_DATA_FOLDERS) {
            File legacyFolder = new File(pluginsFolder, folderName);
            // The equals check skips a legacy name that resolves to the data folder itself, which
            // would otherwise be copied onto itself.
            if (!legacyFolder.isDirectory() || legacyFolder.equals(dataFolder) || !hasAnyConfigFile(legacyFolder)) {
                continue;
            }

            // The data folder is created only once a usable legacy folder is found; failing to
            // create it aborts migration entirely.
            if (!dataFolder.exists() && !dataFolder.mkdirs()) {
                getLogger().warning("Could not create data folder for legacy config migration.");
                return;
            }

            int copied = 0;
            for (String fileName : CONFIG_FILES) {
                File source = new File(legacyFolder, fileName);
                File target = new File(dataFolder, fileName);
                // Only regular files are copied, and existing targets are left alone, so a partly
                // migrated folder is never overwritten.
                if (!source.isFile() || target.exists()) {
                    continue;
                }
                try {
                    Files.copy(source.toPath(), target.toPath());
                    copied++;
                } catch (IOException exception) {
                    getLogger().warning("Could not migrate legacy config " + fileName + ": " + exception.getMessage());
                }
            }

            if (copied > 0) {
                getLogger().info("Migrated " + copied + " legacy config file(s) from " + legacyFolder.getName() + ".");
            }
            // Returns after the first qualifying legacy folder even if no file was copied, so
            // later names in LEGACY_DATA_FOLDERS are not tried as a fallback.
            return;
        }
    }

    /**
     * True as soon as any one name from CONFIG_FILES exists as a regular file; a null folder, a
     * missing folder or a plain file yields false.
     */
    private boolean hasAnyConfigFile(File folder) {
        if (folder == null || !folder.isDirectory()) {
            return false;
        }
        for (String fileName : CONFIG_FILES) {
            if (new File(folder, fileName).isFile()) {
                return true;
            }
        }
        return false;
    }
}
