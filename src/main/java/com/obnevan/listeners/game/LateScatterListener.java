/*
 * Lets players who join after a UHC game has started either enter it late with a tagged inventory
 * item or watch as spectators. onJoin sorts each joiner: alive participants are left alone,
 * participants who are no longer alive go to spectator, and newcomers get the item in adventure
 * mode while late scatter is enabled and the elapsed time is inside the configured window.
 * onInteract uses a right-click with that item: it rechecks the game and the window, then
 * teleports the player to a random dry spot around the "uhc" world spawn, switches them to
 * survival and registers them as a late participant. The item is recognized by a persistent-data
 * key, and onDrop blocks dropping it.
 */
package com.obnevan.listeners.game;

import com.obnevan.ObneVan;
import com.obnevan.config.UHCConfig;
import com.obnevan.game.BorderManager;
import com.obnevan.game.GameState;
import com.obnevan.scoreboard.ScoreboardJoinListener;
import com.obnevan.stats.StatsManager;
import com.obnevan.utils.Language;
import com.obnevan.utils.MessageUtils;

import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public class LateScatterListener implements Listener {

    private static final String KEY_NAME = "late_scatter";
    /**
     * Has no world; moveToLateSpectator clones it and sets the world on the copy, so this shared
     * constant itself is not altered.
     */
    private static final Location SPECTATOR_LOCATION = new Location(null, 100.0, 0.0, 100.0);
    /**
     * Spots tried before the last one is taken as it is, so a scatter area of water does not hold
     * the server thread forever.
     */
    private static final int MAX_SCATTER_ATTEMPTS = 100;

    /**
     * Used as the namespace of the item's persistent-data key, for the items config lookups and
     * for nothing else here.
     */
    private final JavaPlugin plugin;
    private final StatsManager statsManager;
    private final Random random = new Random();

    public LateScatterListener(JavaPlugin plugin, StatsManager statsManager) {
        this.plugin = plugin;
        this.statsManager = statsManager;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        GameState state = GameState.getInstance();
        Player player = event.getPlayer();

        // Outside a running game the joiner is not touched by this listener.
        if (!state.isGameStarted() || state.isGameEnded()) {
            return;
        }

        // Alive participants who reconnect keep their game mode, position and inventory.
        if (state.isAliveParticipant(player)) {
            return;
        }

        // Lobby items are stripped on both of the paths below, whether the joiner gets the scatter
        // item or becomes a spectator.
        ScoreboardJoinListener.removeLobbyItems(player, plugin);

        // A participant who is no longer alive cannot re-enter through late scatter, even inside
        // the window.
        if (state.isParticipant(player)) {
            moveToLateSpectator(player);
            return;
        }

        // The window is inclusive at both ends, here and in the click check.
        if (UHCConfig.getInstance().isLateScatterEnabled()
                && state.getElapsedSeconds() <= UHCConfig.getInstance().getLateScatterWindowSeconds()) {
            // With a window of 300 seconds, a join at elapsed 300 gets the item and a join at 301
            // becomes a spectator.
            giveLateScatterItem(player);
            // Adventure mode holds the player until the item is used, which switches them to
            // survival.
            player.setGameMode(GameMode.ADVENTURE);
            Language.send(player, "late-scatter.joined",
                    "{uhc_prefix}<white>You joined late. Right-click the scatter item to enter the game.");
        } else {
            moveToLateSpectator(player);
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        Action action = event.getAction();
        // Left-clicks and physical interactions are ignored, so only a right-click uses the item.
        if (action != Action.RIGHT_CLICK_AIR && action != Action.RIGHT_CLICK_BLOCK) {
            return;
        }
        if (!isLateScatterItem(event.getItem())) {
            return;
        }

        // Cancelled first so the item's normal use (throwing an ender pearl with the default
        // material) or a block interaction does not also happen.
        event.setCancelled(true);
        Player player = event.getPlayer();
        GameState state = GameState.getInstance();

        // If the game stopped or ended after the item was given, the item is taken away and
        // nothing else happens.
        if (!state.isGameStarted() || state.isGameEnded()) {
            removeLateScatterItem(player);
            return;
        }

        // The window is measured at the click, so a player who waits past it loses the item and
        // becomes a spectator.
        if (state.getElapsedSeconds() > UHCConfig.getInstance().getLateScatterWindowSeconds()) {
            removeLateScatterItem(player);
            moveToLateSpectator(player);
            return;
        }

        World world = Bukkit.getWorld("uhc");
        if (world == null) {
            // The item is kept here, so the player can right-click again once the world exists.
            Language.send(player, "late-scatter.world-not-found",
                    "<red>UHC world not found.");
            return;
        }

        Location destination = randomSafeLocation(world);

        // The item is removed before the teleport; a second click cannot scatter the same player
        // twice.
        removeLateScatterItem(player);
        player.setGameMode(GameMode.SURVIVAL);
        player.teleport(destination);
        // Games played are recorded only when addLateParticipant returns true.
        if (state.addLateParticipant(player)) {
            statsManager.recordGamePlayed(List.of(player));
        }
        // Uses the player's location after the teleport, so the sound plays at the destination.
        player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 1.0f);

        Language.send(player, "late-scatter.scattered",
                "{uhc_prefix}<white>You have been scattered.");
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent event) {
        // Keeps the item in the inventory; without this the player could throw it away and lose
        // the way into the game.
        if (isLateScatterItem(event.getItemDrop().getItemStack())) {
            event.setCancelled(true);
        }
    }

    private void giveLateScatterItem(Player player) {
        // Existing copies are cleared first, so repeated joins leave a single item, placed in slot
        // 4 and replacing whatever was there.
        removeLateScatterItem(player);
        player.getInventory().setItem(4, lateScatterItem());
    }

    private ItemStack lateScatterItem() {
        // An unknown material name from the items config falls back to ENDER_PEARL.
        Material material = Material.matchMaterial(itemText("late-scatter.material", "ENDER_PEARL"));
        ItemStack item = new ItemStack(material == null ? Material.ENDER_PEARL : material);
        ItemMeta meta = item.getItemMeta();
        // Without meta the item gets no key, so isLateScatterItem will not recognize it.
        if (meta == null) return item;

        meta.displayName(MessageUtils.deserialize(itemText("late-scatter.name",
                "<white><!italic>Late Scatter")));
        meta.lore(MessageUtils.deserializeLines(itemList("late-scatter.lore",
                List.of("<gray><!italic>Right-click to join the UHC."))));
        // Only the key's presence is checked later; the stored value is not read.
        meta.getPersistentDataContainer().set(key(), PersistentDataType.STRING, "true");
        item.setItemMeta(meta);
        return item;
    }

    private void removeLateScatterItem(Player player) {
        ItemStack[] contents = player.getInventory().getContents();
        // Every slot is scanned, so duplicate copies anywhere in the inventory are all cleared.
        for (int i = 0; i < contents.length; i++) {
            if (isLateScatterItem(contents[i])) {
                player.getInventory().setItem(i, null);
            }
        }
    }

    private boolean isLateScatterItem(ItemStack item) {
        // The hasItemMeta check avoids creating meta for plain items just to inspect them.
        if (item == null || !item.hasItemMeta()) return false;
        ItemMeta meta = item.getItemMeta();
        return meta != null &&
                meta.getPersistentDataContainer().has(key(), PersistentDataType.STRING);
    }

    private Location randomSafeLocation(World world) {
        // With late-scatter.scatter-radius 450, border size 300 gives min(450, 250) = 250. Size 60
        // gives max(25, 10) = 25. Any size of 500 or more gives 450.
        int radius = Math.max(25, Math.min(UHCConfig.getInstance().getLateScatterRadius(), BorderManager.getCurrentOverworldSize() - 50));
        Location spawn = world.getSpawnLocation();

        // Retry until the spot has two blocks of air above solid, dry ground, or take the last spot
        // tried after MAX_SCATTER_ATTEMPTS tries.
        Location location = null;
        for (int attempt = 0; attempt < MAX_SCATTER_ATTEMPTS; attempt++) {
            // Taking the square root spreads spots evenly over the disc's area; nextDouble 0.25
            // gives a distance of 0.5 times the radius rather than 0.25.
            double distance = Math.sqrt(random.nextDouble()) * radius;
            double angle = random.nextDouble() * Math.PI * 2.0;
            // With spawn x 0, angle 0 and distance 120.4, x rounds to 120, and the +0.5 below
            // centers the player on that block.
            int x = spawn.getBlockX() + (int) Math.round(Math.cos(angle) * distance);
            int z = spawn.getBlockZ() + (int) Math.round(Math.sin(angle) * distance);
            // One above the highest block is the first space on top of the surface at that column.
            int y = world.getHighestBlockYAt(x, z) + 1;

            location = new Location(world, x + 0.5, y, z + 0.5);
            Block ground = location.clone().add(0, -1, 0).getBlock();
            Material groundType = ground.getType();
            if (!location.getBlock().getType().isAir()) continue;
            if (!location.clone().add(0, 1, 0).getBlock().getType().isAir()) continue;
            // A waterlogged block such as a slab counts as water even though it is solid.
            if (!groundType.isSolid() || isWater(ground)) continue;

            return location;
        }
        // After all attempts fail, the last spot tried is returned even if unsafe; it is never
        // null because at least one attempt runs.
        return location;
    }

    private boolean isWater(Block block) {
        return block.getType() == Material.WATER
                || (block.getBlockData() instanceof Waterlogged waterlogged && waterlogged.isWaterlogged());
    }

    private void moveToLateSpectator(Player player) {
        // Falls back to the first loaded world when "uhc" does not exist.
        World world = Bukkit.getWorld("uhc");
        if (world == null) {
            world = Bukkit.getWorlds().get(0);
        }

        Location location = SPECTATOR_LOCATION.clone();
        location.setWorld(world);
        player.teleport(location);
        // Teleport happens before the switch to spectator mode.
        player.setGameMode(GameMode.SPECTATOR);
        Language.send(player, "late-scatter.closed",
                "{uhc_prefix}<red>The late scatter window is closed. You are now spectator.");
    }

    private NamespacedKey key() {
        // A new key object is made per call; keys built from the same plugin and name compare
        // equal, so lookups match.
        return new NamespacedKey(plugin, KEY_NAME);
    }

    private String itemText(String path, String fallback) {
        // If the plugin is not ObneVan or has no items config, the fallback is used.
        if (plugin instanceof ObneVan enhancedPlugin && enhancedPlugin.getItemsConfig() != null) {
            return enhancedPlugin.getItemsConfig().getString(path, fallback);
        }
        return fallback;
    }

    private List<String> itemList(String path, List<String> fallback) {
        // A value at the path that is not a list, such as a single string, makes the fallback lore
        // apply.
        if (plugin instanceof ObneVan enhancedPlugin && enhancedPlugin.getItemsConfig() != null &&
                enhancedPlugin.getItemsConfig().isList(path)) {
            return enhancedPlugin.getItemsConfig().getStringList(path);
        }
        return fallback;
    }
}
