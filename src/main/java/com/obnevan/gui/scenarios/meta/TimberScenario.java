/*
 * Defines the Timber scenario entry with a netherite-axe icon and a new TimberListener; it adds no
 * enable or disable behaviour.
 */
package com.obnevan.gui.scenarios.meta;

import com.obnevan.gui.scenarios.Scenario;
import com.obnevan.listeners.game.scenarios.TimberListener;

import org.bukkit.Material;

/** Breaks the whole tree at once. */
public class TimberScenario extends Scenario {
    public TimberScenario() {
        super("Timber", "Break all the tree at once.", Material.NETHERITE_AXE, new TimberListener());
    }
}
