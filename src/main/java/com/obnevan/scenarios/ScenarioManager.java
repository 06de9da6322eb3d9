/*
 * Keeps a name-keyed registry of scenario objects and a set of the names currently switched on,
 * both held in static fields shared by every caller. init stores the plugin, empties both
 * collections and registers the built-in scenarios. It has to run first, because enabling does
 * nothing while no plugin is stored. Enabling a scenario records its name, registers its listener
 * with the server and calls its onEnable hook, and disabling undoes those steps in the same order.
 * Lookups try the exact key and then a case-insensitive match, so callers may pass a name in any
 * letter case.
 */
package com.obnevan.scenarios;

import com.obnevan.gui.scenarios.Scenario;
import com.obnevan.gui.scenarios.gamechanger.DoubleHealthScenario;
import com.obnevan.gui.scenarios.gamechanger.NoFallScenario;
import com.obnevan.gui.scenarios.gamechanger.SafeMiningScenario;
import com.obnevan.gui.scenarios.gamechanger.SkyhighScenario;
import com.obnevan.gui.scenarios.lessItems.BowlessScenario;
import com.obnevan.gui.scenarios.lessItems.HorselessScenario;
import com.obnevan.gui.scenarios.lessItems.MacelessScenario;
import com.obnevan.gui.scenarios.lessItems.ShieldlessScenario;
import com.obnevan.gui.scenarios.lessItems.SpearlessScenario;
import com.obnevan.gui.scenarios.meta.ChestScenario;
import com.obnevan.gui.scenarios.meta.CobbleOnlyScenario;
import com.obnevan.gui.scenarios.meta.ColdWeaponsScenario;
import com.obnevan.gui.scenarios.meta.CutCleanScenario;
import com.obnevan.gui.scenarios.meta.FlowerPowerScenario;
import com.obnevan.gui.scenarios.meta.GoldenHeadScenario;
import com.obnevan.gui.scenarios.meta.HasteyBoysScenario;
import com.obnevan.gui.scenarios.meta.NoCleanScenario;
import com.obnevan.gui.scenarios.meta.NoPoisonScenario;
import com.obnevan.gui.scenarios.meta.RandomizerScenario;
import com.obnevan.gui.scenarios.meta.SafeLootScenario;
import com.obnevan.gui.scenarios.meta.TimberScenario;
import com.obnevan.gui.scenarios.meta.TimeBombScenario;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Central registry for all game scenarios.
 *
 * <p>Scenarios are registered in {@link #init}; toggle them with {@link #toggle(String)}.
 */
public class ScenarioManager {

    /**
     * Insertion order is kept, so getAll and getActiveScenarios list scenarios in the order they
     * were registered; re-registering a name replaces the object but keeps its first position.
     */
    private static final Map<String, Scenario> registry = new LinkedHashMap<>();
    /**
     * Holds each enabled scenario's own getName value, never the caller's spelling, so two
     * spellings that resolve to the same scenario share one entry.
     */
    private static final Set<String> active = new HashSet<>();
    private static JavaPlugin plugin;

    /** Clears all state and registers the built-in scenarios. */
    public static void init(JavaPlugin instance) {
        // The plugin is stored before registerAll because some scenarios take it in their
        // constructor.
        plugin = instance;
        active.clear();
        registry.clear();
        registerAll();
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Register built-in scenarios here
    // ─────────────────────────────────────────────────────────────────────────

    private static void registerAll() {
        register(new CutCleanScenario());
        register(new TimberScenario());
        register(new FlowerPowerScenario());
        register(new RandomizerScenario());
        register(new NoFallScenario());
        register(new NoPoisonScenario());
        register(new SafeMiningScenario());
        register(new SkyhighScenario(plugin));
        register(new ShieldlessScenario());
        register(new SpearlessScenario());
        register(new MacelessScenario());
        register(new HorselessScenario());
        register(new DoubleHealthScenario());
        register(new HasteyBoysScenario());
        register(new NoCleanScenario(plugin));
        register(new BowlessScenario());
        register(new ColdWeaponsScenario());
        register(new CobbleOnlyScenario());
        register(new ChestScenario());
        register(new TimeBombScenario());
        register(new SafeLootScenario());
        register(new GoldenHeadScenario(plugin));
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Registry
    // ─────────────────────────────────────────────────────────────────────────

    public static void register(Scenario scenario) {
        // Keyed by the scenario's own name, which every lookup and the active set rely on.
        registry.put(scenario.getName(), scenario);
    }

    public static Optional<Scenario> get(String name) {
        // A hit costs one hash lookup; only a miss falls back to a linear scan, which returns the
        // first case-insensitive match in registration order or an empty Optional.
        Scenario exact = registry.get(name);
        if (exact != null) return Optional.of(exact);
        return registry.values().stream()
                .filter(s -> s.getName().equalsIgnoreCase(name))
                .findFirst();
    }

    public static Collection<Scenario> getAll() {
        // Read-only view backed by the map, so it reflects later registrations while callers
        // cannot add or remove through it.
        return Collections.unmodifiableCollection(registry.values());
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Enable / disable
    // ─────────────────────────────────────────────────────────────────────────

    /** Toggles the scenario. Returns true if now enabled, false if now disabled or unknown. */
    public static boolean toggle(String name) {
        // An unknown name leaves all state unchanged and reports false, the same result a disable
        // gives.
        Scenario scenario = get(name).orElse(null);
        if (scenario == null) return false;

        // Checks the canonical name, so a toggle spelled in different letter case still finds the
        // active entry.
        if (active.contains(scenario.getName())) {
            disable(scenario);
            return false;
        } else {
            enable(scenario);
            return true;
        }
    }

    public static void enable(String name) {
        Scenario scenario = get(name).orElse(null);
        // The active check makes a repeated enable a no-op instead of registering the same
        // listener twice.
        if (scenario != null && !active.contains(scenario.getName())) enable(scenario);
    }

    public static void disable(String name) {
        Scenario scenario = get(name).orElse(null);
        // A scenario that is not active is ignored, so onDisable is not called for it.
        if (scenario != null && active.contains(scenario.getName())) disable(scenario);
    }

    public static void disableAll() {
        // Iterates a copy because each disable removes from active, and changing the set while
        // iterating it would throw ConcurrentModificationException; the method reference resolves
        // to disable(String) since the set holds names.
        new HashSet<>(active).forEach(ScenarioManager::disable);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Queries
    // ─────────────────────────────────────────────────────────────────────────

    public static boolean isActive(String name) {
        // Unknown names yield false.
        return get(name).map(s -> active.contains(s.getName())).orElse(false);
    }

    public static Set<String> getActiveNames() {
        // A live read-only view that shows later enables and disables, so copy it before holding
        // it across changes.
        return Collections.unmodifiableSet(active);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Lifecycle hooks
    // ─────────────────────────────────────────────────────────────────────────

    /** Notifies every active scenario that PvP has been enabled. */
    public static void onPvpEnabled() {
        // Scenarios are notified in registration order.
        getActiveScenarios().forEach(Scenario::onPvpEnabled);
    }

    public static List<Scenario> getActiveScenarios() {
        // Walks the registry rather than the active set so the result follows registration order;
        // toList returns an unmodifiable list.
        return registry.values().stream()
                .filter(s -> active.contains(s.getName()))
                .toList();
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Internal
    // ─────────────────────────────────────────────────────────────────────────

    private static void enable(Scenario scenario) {
        // With no plugin stored the scenario is not marked active and no listener is registered.
        if (plugin == null) return;
        // The name is recorded before the listener is registered and onEnable runs, so isActive
        // already reports true inside the hook.
        active.add(scenario.getName());
        plugin.getServer().getPluginManager().registerEvents(scenario.getListener(), plugin);
        scenario.onEnable();
    }

    private static void disable(Scenario scenario) {
        // The name is dropped first, then every handler of the listener is unregistered, then
        // onDisable runs, so isActive reports false inside the hook.
        active.remove(scenario.getName());
        HandlerList.unregisterAll(scenario.getListener());
        scenario.onDisable();
    }
}
