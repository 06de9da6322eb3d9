/*
 * Defines the Golden Head scenario entry with a golden-apple icon and a GoldenHeadListener built
 * from the plugin. The enable and disable hooks forward to that listener's recipe registration and
 * removal. Each hook does nothing if getListener returns some other type.
 */
package com.obnevan.gui.scenarios.meta;

import com.obnevan.gui.scenarios.Scenario;
import com.obnevan.listeners.game.scenarios.GoldenHeadListener;

import org.bukkit.Material;
import org.bukkit.plugin.java.JavaPlugin;

/** Registers the Golden Head recipe while the scenario is enabled. */
public class GoldenHeadScenario extends Scenario {
    public GoldenHeadScenario(JavaPlugin plugin) {
        super("Golden Head", "Players drop their head, craftable into a boosted Golden Apple.",
                Material.GOLDEN_APPLE, new GoldenHeadListener(plugin));
    }

    @Override public void onEnable() {
        if (getListener() instanceof GoldenHeadListener listener) listener.registerRecipe();
    }

    @Override public void onDisable() {
        if (getListener() instanceof GoldenHeadListener listener) listener.unregisterRecipe();
    }
}
