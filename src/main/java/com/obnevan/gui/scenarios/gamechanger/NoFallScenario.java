/*
 * Registers NoFall with a feather icon and a NoFallListener, and adds no enable or disable hooks
 * of its own.
 */
package com.obnevan.gui.scenarios.gamechanger;

import com.obnevan.gui.scenarios.Scenario;
import com.obnevan.listeners.game.scenarios.NoFallListener;

import org.bukkit.Material;

public class NoFallScenario extends Scenario {

    public NoFallScenario() {
        super("NoFall", "Players don't take fall damage.", Material.FEATHER, new NoFallListener());
    }
}
