/*
 * Adjusts the team size from the configuration menu: a left click on a writable book adds one and
 * a right click removes one, held within 1 to 10. After that the team manager re-applies the
 * current configuration. Any click in a view with this title is cancelled before the item is
 * checked.
 */
package com.obnevan.listeners.configuration;

import com.obnevan.config.UHCConfig;
import com.obnevan.game.TeamManager;
import com.obnevan.utils.MessageUtils;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;

public class TeamSizeConfListener implements Listener {

    private static final String TITLE = "<gradient:gold:white:gold>Configuration Menu";

    private static final int STEP = 1;
    private static final int MIN = 1;
    private static final int MAX = 10;

    @EventHandler
    public void onClickEvent(InventoryClickEvent event) {
        if (!event.getView().title().equals(MessageUtils.deserialize(TITLE))) {
            return;
        }

        event.setCancelled(true);

        if (event.getCurrentItem() == null) {
            return;
        }

        if (event.getCurrentItem().getType() != Material.WRITABLE_BOOK) {
            return;
        }

        UHCConfig cfg = UHCConfig.getInstance();
        ClickType click = event.getClick();
        // At 10 a left click stays at 10 because of min, and at 1 a right click stays at 1 because
        // of max.
        if (click == ClickType.LEFT) {
            cfg.setTeamSize(Math.min(cfg.getTeamSize() + STEP, MAX));
        } else if (click == ClickType.RIGHT) {
            cfg.setTeamSize(Math.max(cfg.getTeamSize() - STEP, MIN));
        } else {
            // Other click kinds, such as shift or middle clicks, change nothing and skip the team
            // update.
            return;
        }

        TeamManager.getInstance().enforceCurrentConfig();
    }
}
