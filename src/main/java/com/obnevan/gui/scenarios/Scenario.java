package com.obnevan.gui.scenarios;

import java.util.Locale;

import org.bukkit.Material;
import org.bukkit.event.Listener;

/**
 * Base of every scenario. ScenarioManager registers the listener while the scenario is active and
 * calls the hooks, which do nothing unless a subclass overrides them.
 */
public abstract class Scenario {

    private final String name;
    private final String description;
    private final Material icon;
    private final Listener listener;

    protected Scenario(String name, String description, Material icon, Listener listener) {
        this.name = name;
        this.description = description;
        this.icon = icon;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Material getIcon() {
        return icon;
    }

    /** Names the guis.yml section scenarios.definitions.<key>. "Hastey Boys" gives "hastey-boys". */
    public String getConfigKey() {
        return name.toLowerCase(Locale.ROOT).replace(' ', '-');
    }

    public Listener getListener() {
        return listener;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public void onPvpEnabled() {
    }
}
