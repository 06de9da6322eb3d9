/*
 * Defines the TimeBomb scenario entry with a TNT icon and a PassiveScenarioListener; the class
 * itself overrides no enable or disable hook.
 */
package com.obnevan.gui.scenarios.meta;

import com.obnevan.gui.scenarios.Scenario;
import com.obnevan.listeners.game.scenarios.PassiveScenarioListener;

import org.bukkit.Material;

/** Makes death chests explode after a delay. */
public class TimeBombScenario extends Scenario {
    public TimeBombScenario() {
        super("TimeBomb", "Death chests explode after 60 seconds.", Material.TNT, new PassiveScenarioListener());
    }
}
