/*
 * Shows a chest menu of configuration items to a player and keeps it live: open builds the
 * inventory from the configured size and title, and a per-player timer refreshes it every second
 * while a view with that title is open. Timers are kept in a static map keyed by player id;
 * reopening the menu or closing any view cancels and removes the stored timer. Clicks in the top
 * inventory are passed to the item for that slot, and the menu is redrawn when the item reports a
 * change. All clicks and drags in a view with the menu's title are cancelled.
 */
package com.obnevan.gui.config;

import com.obnevan.config.UHCConfig;
import com.obnevan.utils.GuiConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class AdminGUI implements Listener {

    private static final int DEFAULT_SIZE = 54;
    private static final String DEFAULT_TITLE = "<gold>Enhanced UHC <dark_gray>| <white>Configuration";
    /**
     * At most one refresh timer per player, replaced on each open and removed on close.
     */
    private static final Map<UUID, BukkitTask> activeTasks = new HashMap<>();

    public static void open(Player player, JavaPlugin plugin) {
        BukkitTask oldTask = activeTasks.remove(player.getUniqueId());
        if (oldTask != null) oldTask.cancel();

        Component title = titleComponent();
        Inventory inventory = Bukkit.createInventory(null, size(), title);
        populate(inventory, UHCConfig.getInstance());
        // The timer is stored only after openInventory, so a close event raised for the player's
        // previous view cannot remove and cancel it.
        player.openInventory(inventory);

        // Starts after 20 ticks and repeats every 20 ticks, roughly once a second.
        BukkitTask task = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            if (player.getOpenInventory().title().equals(title)) {
                populate(player.getOpenInventory().getTopInventory(), UHCConfig.getInstance());
            }
        }, 20L, 20L);
        activeTasks.put(player.getUniqueId(), task);
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        // A player has one open view, so any close while a task is stored closes this menu. The
        // title is not checked, as it may have changed in the GUI config while the menu was open.
        BukkitTask task = activeTasks.remove(event.getPlayer().getUniqueId());
        if (task != null) {
            task.cancel();
        }
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!event.getView().title().equals(titleComponent())) {
            return;
        }
        // Cancelled before any other check, so items in the menu or the player's own inventory
        // cannot be moved while the menu is open.
        event.setCancelled(true);
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }
        // Raw slots at or beyond the top inventory's size belong to the player's inventory and are
        // ignored.
        if (event.getRawSlot() < 0 || event.getRawSlot() >= event.getView().getTopInventory().getSize()) {
            return;
        }

        ConfigurationGuiItem item = ConfigurationGuiItem.fromSlot(event.getRawSlot());
        if (item == null) return;

        // The menu is redrawn and the sound played only when applyClick returns true.
        if (item.applyClick(event.getClick())) {
            populate(event.getView().getTopInventory(), UHCConfig.getInstance());
            player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.6f, 1.2f);
        }
    }

    @EventHandler
    public void onDrag(InventoryDragEvent event) {
        // Dragged items would land in the menu and be wiped by the next refresh.
        if (event.getView().title().equals(titleComponent())) {
            event.setCancelled(true);
        }
    }

    private static void populate(Inventory inventory, UHCConfig config) {
        // Clearing first removes leftovers from an earlier layout before the items are placed
        // again.
        inventory.clear();
        for (ConfigurationGuiItem item : ConfigurationGuiItem.values()) {
            int slot = item.slot();
            // Items whose slot does not fit the configured size are skipped.
            if (slot < inventory.getSize()) {
                inventory.setItem(slot, item.build(config));
            }
        }
    }

    private static int size() {
        return GuiConfig.size("configuration.admin.size", DEFAULT_SIZE);
    }

    private static Component titleComponent() {
        return GuiConfig.title("configuration.admin.title", DEFAULT_TITLE);
    }
}
