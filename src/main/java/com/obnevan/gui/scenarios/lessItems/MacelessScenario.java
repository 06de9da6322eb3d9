/*
 * Registers Maceless with a RestrictedItemListener, which is given the scenario name, the plural
 * label "Maces" and a predicate matching only Material.MACE.
 */
package com.obnevan.gui.scenarios.lessItems;

import com.obnevan.gui.scenarios.Scenario;
import com.obnevan.listeners.game.scenarios.RestrictedItemListener;

import org.bukkit.Material;

public class MacelessScenario extends Scenario {

    public MacelessScenario() {
        super(
                "Maceless",
                "Maces cannot be crafted or used.",
                Material.MACE,
                new RestrictedItemListener("Maceless", "Maces", material -> material == Material.MACE)
        );
    }
}
