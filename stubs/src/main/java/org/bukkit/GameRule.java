// Stand-in for the Paper 1.21.11 server API (org.bukkit.GameRule): only the members the plugin and the stand-in call.
package org.bukkit;

import standin.StandinTypes.GameRuleType;

public abstract class GameRule<T> implements org.bukkit.Keyed {
    public static final GameRule<Boolean> LOCATOR_BAR = new GameRuleType<>("locator_bar", Boolean.class, true);

    protected GameRule() {
    }

    public abstract String getName();

    public abstract Class<T> getType();
}
