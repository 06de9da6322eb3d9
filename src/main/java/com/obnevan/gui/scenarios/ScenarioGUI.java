/*
 * Builds the host menu that lists every registered scenario and lets a host toggle one by clicking
 * it. buildItem writes each scenario's name into the item's persistent data. onClick reads that
 * name back, toggles the scenario in ScenarioManager, sends a message and rebuilds the clicked
 * item so it shows the new state. The menu is found only by its title, which open and the handlers
 * both take from titleComponent.
 */
package com.obnevan.gui.scenarios;

import com.obnevan.ObneVan;
import com.obnevan.scenarios.ScenarioManager;
import com.obnevan.utils.GuiConfig;
import com.obnevan.utils.Language;
import com.obnevan.utils.MessageUtils;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class ScenarioGUI implements Listener {

    private static final int DEFAULT_SIZE = 54;
    private static final String DEFAULT_TITLE = "<gold>Enhanced UHC <dark_gray>| <white>Scenarios";

    public static void open(Player player) {
        // The scenarios are copied to a list so slot i holds the i-th one, and any past the
        // inventory size get no item.
        List<Scenario> all = ScenarioManager.getAll().stream().toList();

        Inventory inventory = Bukkit.createInventory(null, size(), titleComponent());

        for (int i = 0; i < all.size() && i < inventory.getSize(); i++) {
            inventory.setItem(i, buildItem(all.get(i), true));
        }

        player.openInventory(inventory);
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!event.getView().title().equals(titleComponent())) return;
        // The cancel comes before the other checks, so clicks in the player's own inventory below
        // the menu are blocked too, though they toggle nothing.
        event.setCancelled(true);

        if (!(event.getWhoClicked() instanceof Player player)) return;
        // Only raw slots from 0 up to the top inventory's size are in the menu; negative and
        // lower-inventory slots are ignored.
        if (event.getRawSlot() < 0 || event.getRawSlot() >= event.getView().getTopInventory().getSize()) return;
        if (event.getCurrentItem() == null) return;
        if (!player.hasPermission("uhc.host")) {
            Language.send(player, "configuration.scenario-toggle-denied", "<red>You don't have permission to toggle scenarios.");
            return;
        }

        String scenarioName = scenarioName(event.getCurrentItem());
        // The result is null for an item without the name tag, or when there is no plugin instance
        // to build the key, and then the click does nothing.
        if (scenarioName == null) return;

        ScenarioManager.get(scenarioName).ifPresent(scenario -> {
            // The returned value is the state after the toggle, and it picks both the message key
            // and its fallback text.
            boolean nowActive = ScenarioManager.toggle(scenario.getName());

            Language.send(player,
                    nowActive ? "configuration.scenario-enabled" : "configuration.scenario-disabled",
                    nowActive ? "<gold>{scenario} is now active." : "<red>{scenario} is now disabled.",
                    Language.placeholder("scenario", displayName(scenario)));

            // Because of the raw-slot check, this slot is in the top inventory, so only the
            // clicked item is redrawn.
            event.getInventory().setItem(event.getSlot(), buildItem(scenario, true));
        });
    }

    @EventHandler
    public void onDrag(InventoryDragEvent event) {
        // Dragged items would land in the menu and be lost with it.
        if (event.getView().title().equals(titleComponent())) event.setCancelled(true);
    }

    /**
     * Passing true for interactive picks the admin-lore path and adds the "Click to {action}" line
     * to the default lore; the active-scenarios menu passes false. Every text, and the icon
     * material, comes from GuiConfig under paths built from the scenario's config key, with the
     * values written here as fallbacks.
     */
    static ItemStack buildItem(Scenario scenario, boolean interactive) {
        boolean active = ScenarioManager.isActive(scenario.getName());
        String displayName = displayName(scenario);
        String description = description(scenario);
        String status = GuiConfig.status(active);
        String action = GuiConfig.text(active ? "scenarios.items.disable-action" : "scenarios.items.enable-action", active ? "disable" : "enable");
        Material material = GuiConfig.material("scenarios.definitions." + scenario.getConfigKey() + ".material", scenario.getIcon());
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        // Without meta, the item is returned bare, with no name, lore or tag, so clicking it later
        // toggles nothing.
        if (meta == null) return item;

        String namePath = active ? "scenarios.items.name-active" : "scenarios.items.name-inactive";
        String fallbackName = active ? "<gold><!italic>{scenario}" : "<white><!italic>{scenario}";
        meta.displayName(MessageUtils.deserialize(GuiConfig.text(namePath, fallbackName,
                Language.placeholder("scenario", displayName),
                Language.placeholder("description", description),
                Language.placeholder("status", status),
                Language.placeholder("action", action))));

        String lorePath = interactive ? "scenarios.items.admin-lore" : "scenarios.items.active-lore";
        List<String> fallbackLore = interactive
                ? List.of(
                "<gray><!italic>{description}",
                "",
                "<white><!italic>Status: {status}",
                "",
                "<dark_gray><!italic>Click to {action}.")
                : List.of(
                "<gray><!italic>{description}",
                "",
                "<white><!italic>Status: {status}");
        meta.lore(MessageUtils.deserializeLines(GuiConfig.textList(lorePath, fallbackLore,
                Language.placeholder("scenario", displayName),
                Language.placeholder("description", description),
                Language.placeholder("status", status),
                Language.placeholder("action", action))));

        // scenarioName reads this tag back on click, and it always holds getName(), never the
        // display name from config.
        NamespacedKey key = scenarioKey();
        if (key != null) {
            meta.getPersistentDataContainer().set(key, PersistentDataType.STRING, scenario.getName());
        }

        item.setItemMeta(meta);
        return item;
    }

    private static String scenarioName(ItemStack item) {
        if (!item.hasItemMeta()) return null;
        NamespacedKey key = scenarioKey();
        if (key == null) return null;
        return item.getItemMeta().getPersistentDataContainer().get(key, PersistentDataType.STRING);
    }

    private static String displayName(Scenario scenario) {
        return GuiConfig.text("scenarios.definitions." + scenario.getConfigKey() + ".name", scenario.getName());
    }

    private static String description(Scenario scenario) {
        return GuiConfig.text("scenarios.definitions." + scenario.getConfigKey() + ".description", scenario.getDescription());
    }

    private static int size() {
        return GuiConfig.size("scenarios.admin-size", DEFAULT_SIZE);
    }

    private static Component titleComponent() {
        return GuiConfig.title("scenarios.admin-title", DEFAULT_TITLE);
    }

    private static NamespacedKey scenarioKey() {
        ObneVan plugin = ObneVan.getInstance();
        // A new key is built on each call, but NamespacedKey compares by namespace and key, so the
        // key written in buildItem matches the one read in scenarioName.
        return plugin == null ? null : new NamespacedKey(plugin, "scenario_name");
    }
}
