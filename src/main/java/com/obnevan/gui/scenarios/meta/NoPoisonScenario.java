package com.obnevan.gui.scenarios.meta;

import com.obnevan.gui.scenarios.Scenario;
import com.obnevan.listeners.game.scenarios.NoPoisonListener;

import org.bukkit.Material;

/** Blocks poison effects while this scenario is enabled. */
public class NoPoisonScenario extends Scenario {
    private final NoPoisonListener listener;

    /**
     * Chains to the private constructor so the same listener instance is both passed to super and
     * kept for onEnable.
     */
    public NoPoisonScenario() { this(new NoPoisonListener()); }

    private NoPoisonScenario(NoPoisonListener listener) {
        super("NoPoison", "Players cannot receive the poison effect.", Material.SPIDER_EYE, listener);
        this.listener = listener;
    }

    /** Applies the rule immediately if already-online players have poison. */
    @Override public void onEnable() {
        listener.removePoisonFromOnlinePlayers();
    }
}
