/*
 * Registers Spearless with a RestrictedItemListener labelled "Spears", using the iron spear as the
 * menu icon.
 */
package com.obnevan.gui.scenarios.lessItems;

import com.obnevan.gui.scenarios.Scenario;
import com.obnevan.listeners.game.scenarios.RestrictedItemListener;

import org.bukkit.Material;

public class SpearlessScenario extends Scenario {

    public SpearlessScenario() {
        super(
                "Spearless",
                "Spears cannot be crafted or used.",
                Material.IRON_SPEAR,
                new RestrictedItemListener("Spearless", "Spears", material -> material.name().endsWith("_SPEAR"))
        );
    }
}
