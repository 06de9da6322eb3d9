/*
 * Drives a SkyhighListener through the scenario lifecycle. Enabling the scenario starts the
 * listener only if PvP is already on, PvP activation starts it, and disabling the scenario stops
 * it.
 */
package com.obnevan.gui.scenarios.gamechanger;

import com.obnevan.gui.scenarios.Scenario;
import com.obnevan.listeners.game.scenarios.SkyhighListener;

import org.bukkit.Material;
import org.bukkit.plugin.java.JavaPlugin;

public class SkyhighScenario extends Scenario {

    public SkyhighScenario(JavaPlugin plugin) {
        super(
                "Skyhigh",
                "After PvP activation, players below the configured Y level take periodic damage.",
                Material.FEATHER,
                new SkyhighListener(plugin)
        );
    }

    @Override
    public void onEnable() {
        // Each hook checks the listener's type before casting the base getListener(), so the hook
        // does nothing if the listener is some other type.
        if (getListener() instanceof SkyhighListener listener) {
            listener.startIfPvpEnabled();
        }
    }

    @Override
    public void onDisable() {
        if (getListener() instanceof SkyhighListener listener) {
            listener.stop();
        }
    }

    @Override
    public void onPvpEnabled() {
        if (getListener() instanceof SkyhighListener listener) {
            listener.start();
        }
    }
}
