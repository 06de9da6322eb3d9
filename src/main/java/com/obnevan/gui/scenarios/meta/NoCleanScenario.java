/*
 * Defines the NoClean scenario entry with a netherite-sword icon and a NoCleanListener built from
 * the plugin. On disable it calls clearAll on that listener, skipping the call if getListener
 * returns another type.
 */
package com.obnevan.gui.scenarios.meta;

import com.obnevan.gui.scenarios.Scenario;
import com.obnevan.listeners.game.scenarios.NoCleanListener;

import org.bukkit.Material;
import org.bukkit.plugin.java.JavaPlugin;

/** Grants players a short invincibility window after a kill. */
public class NoCleanScenario extends Scenario {
    public NoCleanScenario(JavaPlugin plugin) {
        super("NoClean", "You have 30s of invincibility after a kill.", Material.NETHERITE_SWORD,
                new NoCleanListener(plugin));
    }

    @Override public void onDisable() {
        if (getListener() instanceof NoCleanListener listener) listener.clearAll();
    }
}
