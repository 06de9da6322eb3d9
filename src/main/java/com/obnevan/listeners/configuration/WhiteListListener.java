/*
 * Toggles the whitelist when a paper item is clicked in the configuration menu. The new state is
 * stored in the plugin config and then applied to the server's whitelist and its enforcement.
 * Every click in a view with this title is cancelled first, even on empty slots.
 */
package com.obnevan.listeners.configuration;

import com.obnevan.config.UHCConfig;
import com.obnevan.utils.MessageUtils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class WhiteListListener implements Listener {

    private static final String TITLE = "<gradient:gold:white:gold>Configuration Menu";

    @EventHandler
    public void onPlayerClick(InventoryClickEvent event) {
        if (!event.getView().title().equals(MessageUtils.deserialize(TITLE))) {
            return;
        }

        event.setCancelled(true);

        if (event.getCurrentItem() == null) {
            return;
        }

        if (event.getCurrentItem().getType() != Material.PAPER) {
            return;
        }

        UHCConfig cfg = UHCConfig.getInstance();
        // The new state is the inverse of the stored config value, not of the server's current
        // whitelist flag.
        boolean newState = !cfg.isWhitelist();
        cfg.setWhitelist(newState);
        Bukkit.setWhitelist(newState);
        Bukkit.setWhitelistEnforced(newState);
    }
}
