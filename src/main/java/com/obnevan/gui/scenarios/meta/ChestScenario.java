/*
 * Defines the Chest scenario entry: its name, description, chest icon and a shared-type
 * PassiveScenarioListener; it overrides no enable or disable hook.
 */
package com.obnevan.gui.scenarios.meta;

import com.obnevan.gui.scenarios.Scenario;
import com.obnevan.listeners.game.scenarios.PassiveScenarioListener;

import org.bukkit.Material;

/** Marks dead players' stored death chests as organized. */
public class ChestScenario extends Scenario {
    public ChestScenario() {
        super("Chest", "Dead players' inventories are stored in an organized chest.", Material.CHEST, new PassiveScenarioListener());
    }
}
