/*
 * Changes the configured border size from grass-block clicks in the configuration menu and resizes
 * the uhc world border to match. Left click adds 100 up to 10,000, and right click subtracts 100
 * down to 100.
 */
package com.obnevan.listeners.configuration;

import com.obnevan.config.UHCConfig;
import com.obnevan.utils.MessageUtils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;

public class BorderSizeConfListener implements Listener {

    private static final String TITLE = "<gradient:gold:white:gold>Configuration Menu";
    private static final int STEP = 100;
    private static final int MIN = 100;
    private static final int MAX = 10_000;

    @EventHandler
    public void onClickEvent(InventoryClickEvent event) {
        if (!event.getView().title().equals(MessageUtils.deserialize(TITLE))) return;

        // Every click in this menu is cancelled, so no item can be taken out.
        event.setCancelled(true);

        if (event.getCurrentItem() == null) return;
        if (event.getCurrentItem().getType() != Material.GRASS_BLOCK) return;

        UHCConfig cfg = UHCConfig.getInstance();
        ClickType click = event.getClick();
        if (click == ClickType.LEFT) {
            cfg.setBorderSize(Math.min(cfg.getBorderSize() + STEP, MAX));
        } else if (click == ClickType.RIGHT) {
            cfg.setBorderSize(Math.max(cfg.getBorderSize() - STEP, MIN));
        } else {
            return;
        }

        World world = Bukkit.getWorld("uhc");
        if (world != null) {
            WorldBorder border = world.getWorldBorder();
            // WorldBorder size is the full side length, so a configured size of 1000 becomes a
            // 2000-wide square reaching 1000 out from the center.
            border.setSize(cfg.getBorderSize() * 2);
        }
    }

}
