/*
 * Registers Horseless with a saddle icon and a HorselessListener, and overrides no enable or
 * disable hooks.
 */
package com.obnevan.gui.scenarios.lessItems;

import com.obnevan.gui.scenarios.Scenario;
import com.obnevan.listeners.game.scenarios.HorselessListener;

import org.bukkit.Material;

public class HorselessScenario extends Scenario {

    public HorselessScenario() {
        super("Horseless", "Players cannot mount horses.", Material.SADDLE, new HorselessListener());
    }
}
