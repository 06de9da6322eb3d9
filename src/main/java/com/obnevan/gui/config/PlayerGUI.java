package com.obnevan.gui.config;

import com.obnevan.config.UHCConfig;
import com.obnevan.utils.GuiConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class PlayerGUI implements Listener {

    private static final int DEFAULT_SIZE = 54;
    private static final String DEFAULT_TITLE = "<gold>Enhanced UHC <dark_gray>| <white>Configuration";
    /**
     * At most one refresh task per player. open() cancels the previous one before storing the new
     * task.
     */
    private static final Map<UUID, BukkitTask> activeTasks = new HashMap<>();

    public static void open(Player player, JavaPlugin plugin) {
        BukkitTask oldTask = activeTasks.remove(player.getUniqueId());
        if (oldTask != null) {
            oldTask.cancel();
        }

        Component title = titleComponent();
        Inventory inventory = Bukkit.createInventory(null, size(), title);
        populate(inventory, UHCConfig.getInstance());
        player.openInventory(inventory);

        // Repopulates the top inventory once per second, after a 20-tick delay with a 20-tick
        // period. It only does so while the open view's title matches, because the title is the
        // only thing identifying this GUI. The task keeps running until the matching inventory
        // closes or open() is called again.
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
        if (event.getView().title().equals(titleComponent())) {
            // Blocks every click inside the menu so its items cannot be taken or moved.
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onDrag(InventoryDragEvent event) {
        if (event.getView().title().equals(titleComponent())) {
            // Dragged items would land in the menu and be wiped by the next refresh.
            event.setCancelled(true);
        }
    }

    private static void populate(Inventory inventory, UHCConfig config) {
        // Clearing first removes items left in slots that the GUI config has since moved.
        inventory.clear();
        for (ConfigurationGuiItem item : ConfigurationGuiItem.values()) {
            int slot = item.slot();
            // Items whose slot does not fit the configured size are skipped. With a size of 27,
            // slots 27 and above are dropped.
            if (slot < inventory.getSize()) {
                inventory.setItem(slot, item.build(config));
            }
        }
    }

    private static int size() {
        return GuiConfig.size("configuration.player.size", DEFAULT_SIZE);
    }

    private static Component titleComponent() {
        return GuiConfig.title("configuration.player.title", DEFAULT_TITLE);
    }

}
