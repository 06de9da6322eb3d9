package com.obnevan.scoreboard;

import com.obnevan.ObneVan;
import com.obnevan.game.GameState;
import com.obnevan.utils.MessageUtils;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Before a game, a joining player gets the sidebar at once and the lobby items of joinitems.yml:
 * items.<id> with slot, material, name, lore and command. Each item carries its command in a
 * data tag, so a right-click runs it and removeLobbyItems finds exactly these items.
 */
public class ScoreboardJoinListener implements Listener {

    private static final String KEY_NAME = "lobby_item";

    private final ObneVan plugin;

    public ScoreboardJoinListener(ObneVan plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        GameState state = GameState.getInstance();
        // Running covers the scatter, started covers the game and its end until the next /start.
        if (state.isRunning() || state.isGameStarted()) {
            return;
        }

        Player player = event.getPlayer();
        // The same switch that stops the sidebar task in Scoreboard.start.
        FileConfiguration scoreboardConfig = plugin.getScoreboardConfig();
        if (scoreboardConfig == null || scoreboardConfig.getBoolean("enabled", true)) {
            Scoreboard.update(player);
        }
        giveLobbyItems(player);
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }
        String command = lobbyCommand(event.getItem(), plugin);
        if (command == null) {
            return;
        }

        // Cancelled so the item is never used or placed.
        event.setCancelled(true);
        if (!command.isBlank()) {
            event.getPlayer().performCommand(command);
        }
    }

    public static void removeLobbyItems(Player player, JavaPlugin plugin) {
        ItemStack[] contents = player.getInventory().getContents();
        for (int i = 0; i < contents.length; i++) {
            if (lobbyCommand(contents[i], plugin) != null) {
                player.getInventory().setItem(i, null);
            }
        }
    }

    /**
     * Old copies are taken first, so a rejoin does not stack them. An entry with an unknown
     * material or a slot outside the inventory is skipped with a warning.
     */
    private void giveLobbyItems(Player player) {
        removeLobbyItems(player, plugin);
        FileConfiguration config = plugin.getJoinItemsConfig();
        ConfigurationSection items = config == null ? null : config.getConfigurationSection("items");
        if (items == null) {
            return;
        }

        for (String id : items.getKeys(false)) {
            String path = "items." + id;
            Material material = Material.matchMaterial(config.getString(path + ".material", ""));
            int slot = config.getInt(path + ".slot", -1);
            if (material == null || slot < 0 || slot >= player.getInventory().getSize()) {
                plugin.getLogger().warning("Skipping join item '" + id + "': unknown material or slot out of range.");
                continue;
            }
            player.getInventory().setItem(slot, lobbyItem(config, path, material));
        }
    }

    private ItemStack lobbyItem(FileConfiguration config, String path, Material material) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        // An item without meta cannot carry the tag, so it is given untagged.
        if (meta == null) {
            return item;
        }

        String name = config.getString(path + ".name");
        if (name != null) {
            meta.displayName(MessageUtils.deserialize(name));
        }
        meta.lore(MessageUtils.deserializeLines(config.getStringList(path + ".lore")));
        meta.getPersistentDataContainer().set(key(plugin), PersistentDataType.STRING,
                config.getString(path + ".command", "").trim());
        item.setItemMeta(meta);
        return item;
    }

    /**
     * The tagged command, or null for an item that is not a lobby item.
     */
    private static String lobbyCommand(ItemStack item, JavaPlugin plugin) {
        if (item == null || !item.hasItemMeta()) {
            return null;
        }
        return item.getItemMeta().getPersistentDataContainer().get(key(plugin), PersistentDataType.STRING);
    }

    private static NamespacedKey key(JavaPlugin plugin) {
        return new NamespacedKey(plugin, KEY_NAME);
    }
}
