/*
 * Hides advancement chat announcements when the achievements option is off by nulling the event
 * message; the advancement is still awarded.
 */
package com.obnevan.listeners.configuration;

import com.obnevan.config.UHCConfig;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerAdvancementDoneEvent;

public class AchievmentsConfListener implements Listener {

    @EventHandler
    public void onAdvancement(PlayerAdvancementDoneEvent e){
        if (!UHCConfig.getInstance().isAchievements()){
            e.message(null);
        }
    }
}
