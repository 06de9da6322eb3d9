package com.obnevan.gui.scenarios.meta;

import com.obnevan.gui.scenarios.Scenario;
import com.obnevan.listeners.game.scenarios.RandomizerListener;

import org.bukkit.Material;

/** Randomizes mob and block drops into legal survival items. */
public class RandomizerScenario extends Scenario {
    public RandomizerScenario() {
        // Material.TRIAL_KEY exists only on server versions that include trial chambers.
        super("Randomizer", "Block and mob drops are randomized into legal survival items.",
                Material.TRIAL_KEY, new RandomizerListener());
    }
}
