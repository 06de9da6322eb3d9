/*
 * Shows a read-only menu of the currently active scenarios, one item each, built by
 * ScenarioGUI.buildItem in its non-interactive form. The two handlers find this menu by comparing
 * the view title with the same configured title that open uses, and they cancel every click and
 * drag in it.
 */
package com.obnevan.gui.scenarios;

import com.obnevan.scenarios.ScenarioManager;
import com.obnevan.utils.GuiConfig;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;

public class ActiveScenariosGUI implements Listener {

    private static final String DEFAULT_TITLE = "<gold>Enhanced UHC <dark_gray>| <white>Active Scenarios";

    public static void open(Player player) {
        List<Scenario> activeScenarios = ScenarioManager.getActiveScenarios();
        // The size is whole rows of nine: 10 active scenarios give ceil(10/9.0)*9 = 18 slots, and
        // none gives 0, which max raises to 9.
        int dynamicSize = Math.max(9, (int) Math.ceil(activeScenarios.size() / 9.0) * 9);
        int size = GuiConfig.size("scenarios.active-size", dynamicSize);
        Inventory inv = Bukkit.createInventory(null, size, titleComponent());

        // The size check stops the fill early when the configured size is smaller than the list,
        // so the extra scenarios get no item.
        for (int i = 0; i < activeScenarios.size() && i < inv.getSize(); i++) {
            inv.setItem(i, ScenarioGUI.buildItem(activeScenarios.get(i), false));
        }

        player.openInventory(inv);
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!titleComponent().equals(event.getView().title())) return;
        event.setCancelled(true);
    }

    @EventHandler
    public void onDrag(InventoryDragEvent event) {
        // Dragged items would land in the view and be lost with it.
        if (titleComponent().equals(event.getView().title())) event.setCancelled(true);
    }

    private static Component titleComponent() {
        return GuiConfig.title("scenarios.active-title", DEFAULT_TITLE);
    }
}
