/*
 * Registers Shieldless in the same way as Maceless: a RestrictedItemListener gets the scenario
 * name, the label "Shields" and a predicate that matches Material.SHIELD and nothing else.
 */
package com.obnevan.gui.scenarios.lessItems;

import com.obnevan.gui.scenarios.Scenario;
import com.obnevan.listeners.game.scenarios.RestrictedItemListener;

import org.bukkit.Material;

public class ShieldlessScenario extends Scenario {

    public ShieldlessScenario() {
        super(
                "Shieldless",
                "Shields cannot be crafted or used.",
                Material.SHIELD,
                new RestrictedItemListener("Shieldless", "Shields", material -> material == Material.SHIELD)
        );
    }
}
