package com.obnevan.gui.scenarios.meta;

import com.obnevan.gui.scenarios.Scenario;
import com.obnevan.listeners.game.scenarios.CobbleOnlyListener;

import org.bukkit.Material;

/** Drops cobblestone for cave blocks that are not ores. */
public class CobbleOnlyScenario extends Scenario {
    public CobbleOnlyScenario() {
        // All drop handling lives in CobbleOnlyListener; this class supplies only name,
        // description and icon.
        super("Cobble Only", "Cave blocks that are not ores only drop cobblestone.", Material.COBBLESTONE, new CobbleOnlyListener());
    }
}
