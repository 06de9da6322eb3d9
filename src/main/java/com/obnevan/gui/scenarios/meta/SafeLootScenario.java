package com.obnevan.gui.scenarios.meta;

import com.obnevan.gui.scenarios.Scenario;
import com.obnevan.listeners.game.scenarios.PassiveScenarioListener;

import org.bukkit.Material;

/** Restricts early dead-chest looting to the player who killed the dead player. */
public class SafeLootScenario extends Scenario {
    public SafeLootScenario() {
        // The 20-second window is description text only; this class sets no timer.
        super("SafeLoot", "Only the killer can open a death chest for its first 20 seconds.", Material.ENDER_CHEST, new PassiveScenarioListener());
    }
}
