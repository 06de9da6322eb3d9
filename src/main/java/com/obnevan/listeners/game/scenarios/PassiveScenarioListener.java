package com.obnevan.listeners.game.scenarios;

import org.bukkit.event.Listener;

/**
 * No-op listener for scenarios that need no event handling.
 */
public class PassiveScenarioListener implements Listener {
}
