package com.obnevan.gui.scenarios.meta;

import com.obnevan.gui.scenarios.Scenario;
import com.obnevan.listeners.game.scenarios.CutCleanListener;

import org.bukkit.Material;

/** Directly smelts ore drops and cooks meat drops. */
public class CutCleanScenario extends Scenario {
    public CutCleanScenario() {
        // A new CutCleanListener is created for each instance of this scenario.
        super("CutClean", "Ores and food directly drop smelted.", Material.FURNACE, new CutCleanListener());
    }
}
