/*
 * Registers Bowless with a bow icon and a BowlessListener, and overrides no enable or disable
 * hooks.
 */
package com.obnevan.gui.scenarios.lessItems;

import com.obnevan.gui.scenarios.Scenario;
import com.obnevan.listeners.game.scenarios.BowlessListener;

import org.bukkit.Material;

public class BowlessScenario extends Scenario {

    public BowlessScenario() {
        super("Bowless", "Bows and crossbows cannot be used.", Material.BOW, new BowlessListener());
    }
}
