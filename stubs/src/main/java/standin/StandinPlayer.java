// Stand-in for Paper: an online player. What it receives (messages, titles, action bars, sounds) is recorded and printed through the server.
package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.destroystokyo.paper.profile.PlayerProfile;

import net.kyori.adventure.sound.Sound;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;

public class StandinPlayer extends StandinLivingEntity implements Player, StandinRecipient {
    private final StandinServer server;
    private final String joinName;
    private PlayerProfile profile;
    private boolean op;
    private final Set<String> permissions = new HashSet<>();
    private final List<String> messages = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<String> actionBars = new ArrayList<>();
    private final List<String> sounds = new ArrayList<>();
    private Component displayName;
    private Component playerListName;
    private final Set<UUID> unlisted = new HashSet<>();
    private GameMode gameMode = GameMode.SURVIVAL;
    private int foodLevel = 20;
    private float saturation = 5.0F;
    private float exhaustion;
    private boolean blocking;
    private final StandinPlayerInventory inventory;
    private final StandinCraftingInventory craftingGrid;
    private StandinInventoryView openView;
    private Scoreboard scoreboard;

    public StandinPlayer(StandinServer server, String name, UUID uuid, boolean op) {
        super(uuid, EntityType.PLAYER, startLocation(), 20.0);
        this.server = server;
        this.joinName = name;
        this.profile = new StandinProfile(uuid, name);
        this.op = op;
        this.inventory = new StandinPlayerInventory(this);
        this.craftingGrid = new StandinCraftingInventory(this, false);
    }

    private static Location startLocation() {
        List<World> worlds = Bukkit.getWorlds();
        return worlds.isEmpty() ? null : worlds.get(0).getSpawnLocation();
    }

    // Identity

    /** The profile's name: the join name unless a plugin set another profile. */
    @Override
    public String getName() {
        return profile.getName();
    }

    /** The name the player joined with, which the stand-in prints and looks players up by. */
    public String joinName() {
        return joinName;
    }

    @Override
    public PlayerProfile getPlayerProfile() {
        return profile;
    }

    @Override
    public void setPlayerProfile(PlayerProfile profile) {
        if (profile == null) {
            throw new IllegalArgumentException("Profile cannot be null");
        }
        this.profile = profile;
    }

    @Override
    public boolean isOnline() {
        return Bukkit.getPlayer(getUniqueId()) == this;
    }

    @Override
    public Component displayName() {
        return displayName == null ? Component.text(getName()) : displayName;
    }

    @Override
    public void displayName(Component displayName) {
        this.displayName = displayName;
    }

    @Override
    public Component playerListName() {
        return playerListName == null ? Component.text(getName()) : playerListName;
    }

    @Override
    public void playerListName(Component name) {
        this.playerListName = name;
    }

    @Override
    public boolean listPlayer(Player other) {
        return unlisted.remove(other.getUniqueId());
    }

    @Override
    public boolean unlistPlayer(Player other) {
        return other != this && unlisted.add(other.getUniqueId());
    }

    @Override
    public boolean isListed(Player other) {
        return !unlisted.contains(other.getUniqueId());
    }

    // Permissions

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean value) {
        this.op = value;
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    public void removePermission(String permission) {
        permissions.remove(permission);
    }

    /**
     * An op has every permission and anyone else only those added here; Bukkit also honours the
     * defaults of registered permissions and permissions set to false, which this stub ignores.
     */
    @Override
    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    // What the player receives

    @Override
    public void receive(String text) {
        messages.add(text);
        server.print("[to " + joinName + "] " + text);
    }

    @Override
    public void sendActionBar(Component message) {
        String text = StandinText.plain(message);
        actionBars.add(text);
        server.print("[actionbar " + joinName + "] " + text);
    }

    /** Recorded as "title" or "title / subtitle". */
    @Override
    public void showTitle(Title title) {
        String text = StandinText.plain(title.title());
        String subtitle = StandinText.plain(title.subtitle());
        if (!subtitle.isEmpty()) {
            text = text + " / " + subtitle;
        }
        titles.add(text);
        server.print("[title " + joinName + "] " + text);
    }

    /** Recorded by key ("entity.player.levelup"), not printed. */
    @Override
    public void playSound(Sound sound, double x, double y, double z) {
        sounds.add(sound.name().value());
    }

    public List<String> messages() {
        return new ArrayList<>(messages);
    }

    public String lastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public void clearMessages() {
        messages.clear();
    }

    public List<String> titles() {
        return new ArrayList<>(titles);
    }

    public List<String> actionBars() {
        return new ArrayList<>(actionBars);
    }

    public List<String> sounds() {
        return new ArrayList<>(sounds);
    }

    // Place and state

    /** Fires PlayerTeleportEvent (cause PLUGIN); a cancelled teleport leaves the player where they are. */
    @Override
    public boolean teleport(Location location) {
        return teleport(location, PlayerTeleportEvent.TeleportCause.PLUGIN);
    }

    public boolean teleport(Location location, PlayerTeleportEvent.TeleportCause cause) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), location.clone(), cause);
        if (!event.callEvent()) {
            return false;
        }
        moveTo(event.getTo());
        return true;
    }

    /** Health 0 while alive is a death: the stand-in runs the game's death (PlayerDeathEvent, respawn). */
    @Override
    protected void onHealthZero() {
        GameActions.die(this);
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    /** Fires PlayerGameModeChangeEvent (cause PLUGIN) when the mode changes; cancelled keeps the old mode. */
    @Override
    public void setGameMode(GameMode mode) {
        if (mode == null) {
            throw new IllegalArgumentException("GameMode cannot be null");
        }
        if (mode == gameMode) {
            return;
        }
        if (new PlayerGameModeChangeEvent(this, mode, PlayerGameModeChangeEvent.Cause.PLUGIN, null).callEvent()) {
            gameMode = mode;
        }
    }

    @Override
    public int getFoodLevel() {
        return foodLevel;
    }

    @Override
    public void setFoodLevel(int value) {
        this.foodLevel = value;
    }

    @Override
    public float getSaturation() {
        return saturation;
    }

    @Override
    public void setSaturation(float value) {
        this.saturation = value;
    }

    @Override
    public float getExhaustion() {
        return exhaustion;
    }

    @Override
    public void setExhaustion(float value) {
        this.exhaustion = value;
    }

    @Override
    public boolean isBlocking() {
        return blocking;
    }

    /** Raises or lowers the shield. */
    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
        setActiveItem(blocking);
    }

    /** Back to life at a place: full health and food, no fire, fall distance or effects, no killer. */
    public void respawnAt(Location location) {
        setHealth(getMaxHealth());
        foodLevel = 20;
        saturation = 5.0F;
        exhaustion = 0;
        setFireTicks(0);
        setFallDistance(0);
        setRemainingAir(getMaximumAir());
        clearPotionEffects();
        setKiller(null);
        moveTo(location);
    }

    // Inventories

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /**
     * The body is empty; on Paper this resends the inventory contents to the client.
     */
    @Override
    public void updateInventory() {
    }

    /** Runs a command as this player, as if typed, without the command preprocess event (as on Paper). */
    @Override
    public boolean performCommand(String command) {
        return Bukkit.dispatchCommand(this, command);
    }

    /** The open view, or the player's own crafting view when nothing is open. */
    @Override
    public InventoryView getOpenInventory() {
        if (openView != null) {
            return openView;
        }
        return new StandinInventoryView(craftingGrid, inventory, this, Component.text("Crafting"));
    }

    /**
     * Fires InventoryOpenEvent; unless cancelled, closes what is open (InventoryCloseEvent), opens the
     * inventory and prints its filled slots. A cancelled open returns null, as on Paper.
     */
    @Override
    public InventoryView openInventory(Inventory inventory) {
        Component title = inventory instanceof StandinInventory standin && standin.title() != null
                ? standin.title()
                : Component.text("Chest");
        StandinInventoryView view = new StandinInventoryView(inventory, this.inventory, this, title);
        if (!new InventoryOpenEvent(view).callEvent()) {
            return null;
        }
        if (openView != null) {
            closeInventory();
        }
        openView = view;
        printOpenInventory();
        return openView;
    }

    @Override
    public void closeInventory() {
        if (openView == null) {
            return;
        }
        StandinInventoryView closing = openView;
        new InventoryCloseEvent(closing).callEvent();
        if (openView == closing) {
            openView = null;
        }
    }

    /** Prints each filled slot of the open inventory: [inventory Name] "title" slot N: ... */
    public void printOpenInventory() {
        InventoryView view = getOpenInventory();
        String head = "[inventory " + joinName + "] \"" + StandinText.plain(view.title()) + "\"";
        Inventory top = view.getTopInventory();
        List<String> slots = top instanceof StandinInventory standin ? standin.describeSlots() : List.of();
        if (slots.isEmpty()) {
            server.print(head + " empty");
        }
        for (String slot : slots) {
            server.print(head + " " + slot);
        }
    }

    // Scoreboard

    @Override
    public Scoreboard getScoreboard() {
        if (scoreboard == null) {
            scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
        }
        return scoreboard;
    }

    @Override
    public void setScoreboard(Scoreboard scoreboard) {
        if (scoreboard == null) {
            throw new IllegalArgumentException("Scoreboard cannot be null");
        }
        this.scoreboard = scoreboard;
    }

    /** The sidebar this player sees, as plain text (title, then the lines). */
    public String sidebarText() {
        return StandinScoreboard.sidebarText(this);
    }

    @Override
    public String toString() {
        return "Player{" + joinName + "}";
    }
}
