/*
 * Defines the FlowerPower scenario entry, pairing its display name, description and poppy icon
 * with a new FlowerPowerListener created for each scenario instance.
 */
package com.obnevan.gui.scenarios.meta;

import com.obnevan.gui.scenarios.Scenario;
import com.obnevan.listeners.game.scenarios.FlowerPowerListener;

import org.bukkit.Material;

/** Rewards breaking flowers with a random item. */
public class FlowerPowerScenario extends Scenario {
    public FlowerPowerScenario() {
        super("FlowerPower", "Breaking flowers drops a random legal item or loot-table reward.",
                Material.POPPY, new FlowerPowerListener());
    }
}
