/*
 * Defines the Hastey Boys scenario entry with a netherite-pickaxe icon, its description and a new
 * HasteyBoysListener; no enable or disable hook is overridden.
 */
package com.obnevan.gui.scenarios.meta;

import com.obnevan.gui.scenarios.Scenario;
import com.obnevan.listeners.game.scenarios.HasteyBoysListener;

import org.bukkit.Material;

/** Makes pickaxes unbreakable and enforces Efficiency III. */
public class HasteyBoysScenario extends Scenario {
    public HasteyBoysScenario() {
        super("Hastey Boys", "Pickaxes are unbreakable and have efficiency III.", Material.NETHERITE_PICKAXE, new HasteyBoysListener());
    }
}
