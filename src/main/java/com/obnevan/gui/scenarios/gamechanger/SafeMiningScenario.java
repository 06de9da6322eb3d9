/*
 * Registers SafeMining with an iron pickaxe icon and a SafeMiningListener; unlike DoubleHealth or
 * Skyhigh, it overrides no lifecycle hooks.
 */
package com.obnevan.gui.scenarios.gamechanger;

import com.obnevan.gui.scenarios.Scenario;
import com.obnevan.listeners.game.scenarios.SafeMiningListener;

import org.bukkit.Material;

public class SafeMiningScenario extends Scenario {

    public SafeMiningScenario() {
        super("SafeMining", "Players cannot take damage during the mining phase.", Material.IRON_PICKAXE, new SafeMiningListener());
    }
}
