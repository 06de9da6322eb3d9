// Stand-in for Paper: the server behind Bukkit's statics, and the harness that starts it, loads the plugin jar and plays users' input.
package standin;

import com.destroystokyo.paper.profile.PlayerProfile;
import io.papermc.paper.chat.ChatRenderer;
import io.papermc.paper.event.player.AsyncChatEvent;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.chat.SignedMessage;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import org.bukkit.Bukkit;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.Command;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.PluginCommandYamlParser;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerCommandSendEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scoreboard.ScoreboardManager;

public final class StandinServer implements Server {
    private static final long DEFAULT_SEED = 1234567890L;
    private static StandinServer instance;

    private final File runFolder;
    private final Set<String> installedPlugins;
    private final StandinPluginManager pluginManager;
    private final StandinScheduler scheduler = new StandinScheduler();
    private final StandinConsole console = new StandinConsole(this);
    private final StandinScoreboardManager scoreboardManager = new StandinScoreboardManager();
    private final JavaPluginLoader loader = new JavaPluginLoader(this);
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<UUID, StandinPlayer> players = new LinkedHashMap<>();
    private final Map<UUID, String> seenNames = new HashMap<>();
    private final Map<UUID, Collection<String>> sentCommands = new HashMap<>();
    private final Map<String, Command> knownCommands = new LinkedHashMap<>();
    private final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();
    private final List<String> lines = new ArrayList<>();
    private PrintStream out = System.out;
    private JavaPlugin plugin;
    private boolean whitelist;
    private boolean whitelistEnforced;

    private StandinServer(File runFolder, Collection<String> installedPlugins) {
        this.runFolder = runFolder;
        this.installedPlugins = Collections.unmodifiableSet(new LinkedHashSet<>(installedPlugins));
        this.pluginManager = new StandinPluginManager(this);
    }

    // Harness

    /** Starts a server in runFolder with the default world, then loads and enables the plugin from its jar. */
    public static StandinServer start(File runFolder, File pluginJar, Collection<String> installedPlugins) {
        if (instance != null) {
            throw new IllegalStateException("A stand-in server is already running; stop it first");
        }
        StandinServer server = new StandinServer(runFolder, installedPlugins);
        runFolder.mkdirs();
        instance = server;
        Bukkit.setServer(server);
        server.createWorld(new WorldCreator("world").environment(World.Environment.NORMAL).seed(DEFAULT_SEED));
        if (server.installedPlugins.contains("Chunky")) {
            server.register("chunky", new ChunkyCommand(), "chunky");
        }
        try {
            server.plugin = (JavaPlugin) server.loader.loadPlugin(pluginJar, new File(runFolder, "plugins"));
        } catch (Exception ex) {
            server.stop();
            throw new IllegalStateException("Could not load " + pluginJar, ex);
        }
        String prefix = server.plugin.getName().toLowerCase(Locale.ENGLISH);
        for (Command command : PluginCommandYamlParser.parse(server.plugin)) {
            server.register(command.getName(), command, prefix);
            for (String alias : command.getAliases()) {
                server.register(alias, command, prefix);
            }
        }
        server.plugin.onLoad();
        server.loader.enablePlugin(server.plugin);
        return server;
    }

    public static StandinServer get() {
        return instance;
    }

    /** Disables the plugin, cancels its tasks, drops every listener and clears Bukkit's server. */
    public void stop() {
        if (plugin != null) {
            loader.disablePlugin(plugin);
        }
        scheduler.cancelAll();
        HandlerList.unregisterAll();
        if (instance == this) {
            instance = null;
            Bukkit.setServer(null);
        }
    }

    public StandinPlayer join(String name, boolean op) {
        StandinPlayer online = player(name);
        if (online != null) {
            return online;
        }
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        StandinPlayer player = new StandinPlayer(this, name, uuid, op);
        players.put(uuid, player);
        seenNames.put(uuid, name);
        sendCommands(player);
        PlayerJoinEvent event = callEvent(new PlayerJoinEvent(player,
                Component.text(name + " joined the game", NamedTextColor.YELLOW)));
        if (event.joinMessage() != null) {
            broadcast(event.joinMessage());
        }
        return player;
    }

    public void quit(String name) {
        StandinPlayer player = player(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        player.closeInventory();
        PlayerQuitEvent event = callEvent(new PlayerQuitEvent(player,
                Component.text(player.getName() + " left the game", NamedTextColor.YELLOW), PlayerQuitEvent.QuitReason.DISCONNECTED));
        players.remove(player.getUniqueId());
        sentCommands.remove(player.getUniqueId());
        if (event.quitMessage() != null) {
            broadcast(event.quitMessage());
        }
    }

    /** The online player who joined with this name, or null. */
    public StandinPlayer player(String name) {
        for (StandinPlayer player : players.values()) {
            if (player.joinName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    /** Runs a command line (without '/') as the sender types it; a player's line goes through PlayerCommandPreprocessEvent. */
    public boolean dispatch(CommandSender sender, String line) {
        if (sender instanceof Player player) {
            PlayerCommandPreprocessEvent event = callEvent(new PlayerCommandPreprocessEvent(player, "/" + line));
            if (event.isCancelled()) {
                return false;
            }
            line = event.getMessage().startsWith("/") ? event.getMessage().substring(1) : event.getMessage();
        }
        try {
            return dispatchCommand(sender, line);
        } catch (CommandException ex) {
            sender.sendMessage(Component.text("An internal error occurred while attempting to perform this command", NamedTextColor.RED));
            log("Server", "SEVERE", "Command exception: /" + line, ex);
            return false;
        }
    }

    /** What the client offers for the typed line: command names for the first word, else the command's completions. */
    public List<String> tabComplete(CommandSender sender, String line) {
        int space = line.indexOf(' ');
        if (space < 0) {
            String typed = line.toLowerCase(Locale.ENGLISH);
            Collection<String> names = sender instanceof Player player && sentCommands.containsKey(player.getUniqueId())
                    ? sentCommands.get(player.getUniqueId()) : visibleCommands(sender);
            List<String> result = new ArrayList<>();
            for (String name : new TreeSet<>(names)) {
                if (name.startsWith(typed)) {
                    result.add(name);
                }
            }
            return result;
        }
        String label = line.substring(0, space).toLowerCase(Locale.ENGLISH);
        Command command = knownCommands.get(label);
        if (command == null) {
            return List.of();
        }
        String[] args = line.substring(space + 1).split(" ", -1);
        try {
            List<String> completions = command.tabComplete(sender, label, args);
            return completions == null ? List.of() : completions;
        } catch (CommandException ex) {
            log("Server", "SEVERE", ex.getMessage(), ex.getCause());
            return List.of();
        }
    }

    /** A player's chat line: AsyncChatEvent, then, unless cancelled, the rendered line to every viewer. */
    public void chat(StandinPlayer player, String message) {
        Component text = Component.text(message);
        Set<Audience> viewers = new LinkedHashSet<>(players.values());
        viewers.add(console);
        AsyncChatEvent event = callEvent(new AsyncChatEvent(true, player, viewers, ChatRenderer.defaultRenderer(),
                text, text, SignedMessage.system(message, text)));
        if (event.isCancelled()) {
            return;
        }
        for (Audience viewer : event.viewers()) {
            viewer.sendMessage(event.renderer().render(player, player.displayName(), event.message(), viewer));
        }
    }

    /** Runs the scheduler tick by tick. */
    public void tick(long ticks) {
        for (long i = 0; i < ticks; i++) {
            scheduler.tick();
        }
    }

    /** A click on a raw slot of the player's open view (-999 is outside the window). */
    public void click(StandinPlayer player, int rawSlot, ClickType type) {
        InventoryView view = player.getOpenInventory();
        InventoryType.SlotType slotType;
        if (rawSlot == InventoryView.OUTSIDE) {
            slotType = InventoryType.SlotType.OUTSIDE;
        } else if (rawSlot >= view.getTopInventory().getSize() && view.convertSlot(rawSlot) < 9) {
            slotType = InventoryType.SlotType.QUICKBAR;
        } else {
            slotType = InventoryType.SlotType.CONTAINER;
        }
        InventoryAction action = switch (type) {
            case LEFT -> InventoryAction.PICKUP_ALL;
            case RIGHT -> InventoryAction.PICKUP_HALF;
            case SHIFT_LEFT, SHIFT_RIGHT -> InventoryAction.MOVE_TO_OTHER_INVENTORY;
        };
        callEvent(new InventoryClickEvent(view, slotType, rawSlot, type, action));
    }

    /**
     * A left drag: the stack in a slot of the player's inventory, taken on the cursor, is spread
     * evenly over raw slots of the open view after InventoryDragEvent; cancelled, it stays put.
     */
    public void drag(StandinPlayer player, int fromSlot, int... rawSlots) {
        InventoryView view = player.getOpenInventory();
        ItemStack cursor = player.getInventory().getItem(fromSlot);
        int each = cursor.getAmount() / rawSlots.length;
        Map<Integer, ItemStack> added = new HashMap<>();
        for (int rawSlot : rawSlots) {
            ItemStack part = cursor.clone();
            part.setAmount(each);
            added.put(rawSlot, part);
        }
        ItemStack rest = cursor.clone();
        rest.setAmount(cursor.getAmount() - each * rawSlots.length);
        String dragged = "[drag " + player.getName() + "] " + StandinInventory.describe(cursor) + " over " + added.keySet();
        if (callEvent(new InventoryDragEvent(view, rest.isEmpty() ? null : rest, cursor, false, added)).isCancelled()) {
            print(dragged + ": cancelled");
            return;
        }
        player.getInventory().setItem(fromSlot, rest);
        added.forEach(view::setItem);
        print(dragged);
    }

    public <T extends Event> T callEvent(T event) {
        pluginManager.callEvent(event);
        return event;
    }

    /** Everything the stand-in shows goes through here. */
    public synchronized void print(String line) {
        lines.add(line);
        out.println(line);
    }

    /** Every line printed so far. */
    public synchronized List<String> lines() {
        return new ArrayList<>(lines);
    }

    public void setOut(PrintStream out) {
        this.out = out;
    }

    public StandinConsole console() {
        return console;
    }

    public StandinWorld world(String name) {
        return (StandinWorld) worlds.get(name);
    }

    public JavaPlugin plugin() {
        return plugin;
    }

    public Set<String> installedPlugins() {
        return installedPlugins;
    }

    /** Prints "[log <source> LEVEL] message" and the stack trace of thrown, if any. */
    public static void log(String source, String level, String message, Throwable thrown) {
        List<String> output = new ArrayList<>();
        output.add("[log " + source + " " + level + "] " + message);
        for (Throwable cause = thrown; cause != null; cause = cause.getCause()) {
            output.add((cause == thrown ? "" : "Caused by: ") + cause);
            for (StackTraceElement element : cause.getStackTrace()) {
                output.add("\tat " + element);
            }
        }
        StandinServer server = instance;
        for (String line : output) {
            if (server != null) {
                server.print(line);
            } else {
                System.out.println(line);
            }
        }
    }

    public static void log(String level, String message, Throwable thrown) {
        log("Server", level, message, thrown);
    }

    private void register(String label, Command command, String prefix) {
        String key = label.toLowerCase(Locale.ENGLISH);
        knownCommands.putIfAbsent(key, command);
        knownCommands.putIfAbsent(prefix + ":" + key, command);
    }

    private List<String> visibleCommands(CommandSender sender) {
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, Command> entry : knownCommands.entrySet()) {
            if (entry.getValue().testPermissionSilent(sender)) {
                names.add(entry.getKey());
            }
        }
        return names;
    }

    // The client's command list, as Paper sends it on join.
    private void sendCommands(StandinPlayer player) {
        PlayerCommandSendEvent event = callEvent(new PlayerCommandSendEvent(player, new LinkedHashSet<>(visibleCommands(player))));
        sentCommands.put(player.getUniqueId(), event.getCommands());
    }

    // Server

    @Override
    public Iterable<? extends Audience> audiences() {
        List<Audience> audiences = new ArrayList<>(players.values());
        audiences.add(console);
        return audiences;
    }

    @Override
    public String getMinecraftVersion() {
        // A fixed version string, whereas Paper reports the version of the game it actually runs.
        return "1.21.11";
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        // This is a snapshot copy, so players who join or quit later do not show up in it, unlike
        // Paper's collection, which is a live read-only view of the online players.
        return Collections.unmodifiableCollection(new ArrayList<>(players.values()));
    }

    @Override
    public Player getPlayer(UUID id) {
        return players.get(id);
    }

    @Override
    public Player getPlayerExact(String name) {
        // As on Paper, by the name the player joined with, whatever profile a plugin set since.
        return player(name);
    }

    @Override
    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    @Override
    public World getWorld(String name) {
        return worlds.get(name);
    }

    @Override
    public World createWorld(WorldCreator creator) {
        World existing = worlds.get(creator.name());
        if (existing != null) {
            return existing;
        }
        World world = new StandinWorld(this, creator.name(), creator.environment(), creator.seed());
        worlds.put(creator.name(), world);
        return world;
    }

    @Override
    public File getWorldContainer() {
        return runFolder;
    }

    @Override
    public StandinPluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public StandinScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) throws CommandException {
        String[] args = commandLine.split(" ");
        if (args.length == 0 || args[0].isEmpty()) {
            return false;
        }
        String label = args[0].toLowerCase(Locale.ENGLISH);
        Command command = knownCommands.get(label);
        if (command == null) {
            sender.sendMessage(Component.text("Unknown command. Type \"/help\" for help."));
            return false;
        }
        try {
            command.execute(sender, label, Arrays.copyOfRange(args, 1, args.length));
        } catch (CommandException ex) {
            throw ex;
        } catch (Throwable ex) {
            throw new CommandException("Unhandled exception executing '" + commandLine + "' in " + command, ex);
        }
        return true;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return knownCommands.get(name.toLowerCase(Locale.ENGLISH)) instanceof PluginCommand command ? command : null;
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Player online = getPlayerExact(name);
        if (online != null) {
            return online;
        }
        for (Map.Entry<UUID, String> seen : seenNames.entrySet()) {
            if (seen.getValue().equalsIgnoreCase(name)) {
                return new StandinOfflinePlayer(seen.getKey(), seen.getValue());
            }
        }
        // An unseen name gets the offline-mode UUID built from the name, with no profile lookup
        // such as Paper may make for unknown names.
        return new StandinOfflinePlayer(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player online = getPlayer(id);
        return online != null ? online : new StandinOfflinePlayer(id, seenNames.get(id));
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, Component title) throws IllegalArgumentException {
        if (size < 9 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException("Chests must have a size that is a multiple of 9, between 9 and 54 slots (got " + size + ")");
        }
        return new StandinInventory(owner, size, title);
    }

    @Override
    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    @Override
    public void setWhitelist(boolean value) {
        // The value is only stored here: join() never consults it. On Paper, turning on the
        // whitelist also limits who may join.
        whitelist = value;
    }

    @Override
    public boolean hasWhitelist() {
        return whitelist;
    }

    @Override
    public void setWhitelistEnforced(boolean value) {
        whitelistEnforced = value;
    }

    @Override
    public boolean isWhitelistEnforced() {
        return whitelistEnforced;
    }

    @Override
    public boolean addRecipe(Recipe recipe) {
        NamespacedKey key = ((Keyed) recipe).getKey();
        if (recipes.containsKey(key)) {
            throw new IllegalStateException("Duplicate recipe ignored with ID " + key);
        }
        recipes.put(key, recipe);
        return true;
    }

    @Override
    public Recipe getRecipe(NamespacedKey recipeKey) {
        return recipes.get(recipeKey);
    }

    @Override
    public boolean removeRecipe(NamespacedKey key) {
        return recipes.remove(key) != null;
    }

    @Override
    public int broadcast(Component message) {
        // Every online player gets the message, with no check of the broadcast permission that
        // Paper applies. The console is counted as one more receiver, so two players give 3.
        int count = 0;
        for (StandinPlayer player : new ArrayList<>(players.values())) {
            player.sendMessage(message);
            count++;
        }
        console.sendMessage(message);
        return count + 1;
    }

    @Override
    public PlayerProfile createProfileExact(UUID uuid, String name) {
        return new StandinProfile(uuid, name);
    }

    // The console command of the Chunky plugin: prints what it is told.
    private static final class ChunkyCommand extends Command {
        ChunkyCommand() {
            super("chunky");
        }

        @Override
        public boolean execute(CommandSender sender, String commandLabel, String[] args) {
            StandinServer.get().print("[chunky] " + commandLabel + (args.length == 0 ? "" : " " + String.join(" ", args)));
            return true;
        }
    }
}
