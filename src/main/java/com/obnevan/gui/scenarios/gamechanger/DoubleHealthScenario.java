/*
 * Doubles player health through DoubleHealthListener, and also adjusts the players already online
 * whenever the scenario is toggled.
 */
package com.obnevan.gui.scenarios.gamechanger;

import com.obnevan.gui.scenarios.Scenario;
import com.obnevan.listeners.game.scenarios.DoubleHealthListener;

import org.bukkit.Material;

public class DoubleHealthScenario extends Scenario {

    private final DoubleHealthListener listener;

    public DoubleHealthScenario() {
        this(new DoubleHealthListener());
    }

    /**
     * The private constructor keeps a typed reference to the same listener passed to super, so the
     * hooks can call it without a cast.
     */
    private DoubleHealthScenario(DoubleHealthListener listener) {
        super("DoubleHealth", "Players have 20 hearts instead of 10.", Material.REDSTONE, listener);
        this.listener = listener;
    }

    @Override
    public void onEnable() {
        listener.applyToOnlinePlayers();
    }

    @Override
    public void onDisable() {
        listener.resetOnlinePlayers();
    }
}
