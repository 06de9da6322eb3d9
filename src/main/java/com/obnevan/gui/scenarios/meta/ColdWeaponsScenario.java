/*
 * Defines the Cold Weapons scenario entry with a packed-ice icon, its description and a new
 * ColdWeaponsListener made for each instance.
 */
package com.obnevan.gui.scenarios.meta;

import com.obnevan.gui.scenarios.Scenario;
import com.obnevan.listeners.game.scenarios.ColdWeaponsListener;

import org.bukkit.Material;

/** Disables Flame and Fire Aspect. */
public class ColdWeaponsScenario extends Scenario {
    public ColdWeaponsScenario() {
        super("Cold Weapons", "Flame and Fire Aspect are disabled.", Material.PACKED_ICE, new ColdWeaponsListener());
    }
}
