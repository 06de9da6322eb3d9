/*
 * Pushes team-based tablist formatting to the TAB plugin for online players while a team game is
 * running. Both public entry points first require a started, unended game with team mode on and
 * TAB enabled, then pass each player to applyPlayer. applyPlayer reaches TAB only through
 * reflection, so this class has no compile-time link to it. It pauses TAB's name-tag team
 * handling, sets prefix, name and suffix, and forces a sorting name. Reflective and runtime
 * failures are swallowed, and only the first one is logged.
 */
package com.obnevan.integrations;

import com.obnevan.ObneVan;
import com.obnevan.config.UHCConfig;
import com.obnevan.game.GameState;
import com.obnevan.game.TeamManager;

import java.lang.reflect.Method;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class TabIntegrationService {

    private static final String TAB_PLUGIN_NAME = "TAB";
    /**
     * Latches to true on the first failure and is never reset, so at most one warning is logged
     * per class load.
     */
    private static boolean warned;

    private TabIntegrationService() {
    }

    public static void applyAllIfGameStarted() {
        if (!isTabIntegrationEnabled()) return;
        for (Player player : Bukkit.getOnlinePlayers()) {
            applyPlayer(player);
        }
    }

    public static void applyPlayerIfGameStarted(Player player) {
        if (!isTabIntegrationEnabled()) return;
        applyPlayer(player);
    }

    private static boolean isTabIntegrationEnabled() {
        GameState state = GameState.getInstance();
        // Checking that TAB is enabled here keeps applyPlayer from looking up TAB classes that may
        // be absent, which would otherwise throw on every call.
        return state.isGameStarted()
                && !state.isGameEnded()
                && TeamManager.getInstance().isTeamModeEnabled()
                && Bukkit.getPluginManager().isPluginEnabled(TAB_PLUGIN_NAME);
    }

    private static void applyPlayer(Player player) {
        try {
            // Classes are resolved by name on each call; a missing class throws
            // ClassNotFoundException, which the catch below handles.
            Class<?> tabApiClass = Class.forName("me.neznamy.tab.api.TabAPI");
            Class<?> tabPlayerClass = Class.forName("me.neznamy.tab.api.TabPlayer");

            Object api = tabApiClass.getMethod("getInstance").invoke(null);
            // A null API or a null TabPlayer ends the call silently, without a warning.
            if (api == null) return;

            Object tabPlayer = tabApiClass.getMethod("getPlayer", UUID.class).invoke(api, player.getUniqueId());
            if (tabPlayer == null) return;

            // Pause TAB's own team handling for this player's name tag.
            Object nameTagManager = tabApiClass.getMethod("getNameTagManager").invoke(api);
            Class<?> nameTagManagerClass = Class.forName("me.neznamy.tab.api.nametag.NameTagManager");
            invoke(nameTagManagerClass, nameTagManager, "pauseTeamHandling", tabPlayerClass, tabPlayer);

            // Show the team as a tablist prefix when name formatting is enabled, otherwise the plain name.
            TeamManager teamManager = TeamManager.getInstance();
            if (UHCConfig.getInstance().isTablistNameFormattingEnabled()) {
                applyTabListFormat(tabApiClass, api, tabPlayerClass, tabPlayer, player, teamManager);
            } else {
                applyPlainTabListFormat(tabApiClass, api, tabPlayerClass, tabPlayer, player);
            }

            // Keep players grouped by their dynamic team name in the tablist.
            applySorting(tabApiClass, api, tabPlayerClass, tabPlayer, player, teamManager);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            // A failure at any step skips the later steps, so a player can be left with name-tag
            // handling paused but no format or sorting set.
            warnOnce(exception);
        }
    }

    private static void applyTabListFormat(Class<?> tabApiClass, Object api,
                                           Class<?> tabPlayerClass, Object tabPlayer,
                                           Player player, TeamManager teamManager) throws ReflectiveOperationException {
        Object formatManager = tabApiClass.getMethod("getTabListFormatManager").invoke(api);
        Class<?> formatManagerClass = Class.forName("me.neznamy.tab.api.tablist.TabListFormatManager");

        TeamManager.GameTeam team = teamManager.getTeamOf(player);
        // With no team the prefix is empty; for hex color #ff5555 and id 2 it becomes
        // "<color:#ff5555>[2] ", whose trailing space separates it from the name.
        String prefix = team == null ? "" : "<color:" + team.getHexColor() + ">[" + team.getId() + "] ";

        invoke(formatManagerClass, formatManager, "setPrefix", tabPlayerClass, tabPlayer, prefix);
        // The suffix is cleared so nothing set earlier for this player remains after the name.
        invoke(formatManagerClass, formatManager, "setName", tabPlayerClass, tabPlayer, "<gray>" + player.getName());
        invoke(formatManagerClass, formatManager, "setSuffix", tabPlayerClass, tabPlayer, "");
    }

    private static void applyPlainTabListFormat(Class<?> tabApiClass, Object api,
                                                Class<?> tabPlayerClass, Object tabPlayer,
                                                Player player) throws ReflectiveOperationException {
        Object formatManager = tabApiClass.getMethod("getTabListFormatManager").invoke(api);
        Class<?> formatManagerClass = Class.forName("me.neznamy.tab.api.tablist.TabListFormatManager");

        // An empty prefix and suffix plus the bare name remove any team formatting applied
        // earlier.
        invoke(formatManagerClass, formatManager, "setPrefix", tabPlayerClass, tabPlayer, "");
        invoke(formatManagerClass, formatManager, "setName", tabPlayerClass, tabPlayer, player.getName());
        invoke(formatManagerClass, formatManager, "setSuffix", tabPlayerClass, tabPlayer, "");
    }

    private static void applySorting(Class<?> tabApiClass, Object api,
                                     Class<?> tabPlayerClass, Object tabPlayer,
                                     Player player, TeamManager teamManager) throws ReflectiveOperationException {
        Object sortingManager = tabApiClass.getMethod("getSortingManager").invoke(api);
        Class<?> sortingManagerClass = Class.forName("me.neznamy.tab.api.tablist.SortingManager");
        // The sort key comes entirely from TeamManager; this class adds no ordering of its own.
        invoke(sortingManagerClass, sortingManager, "forceTeamName", tabPlayerClass, tabPlayer, teamManager.getTabSortingName(player));
    }

    private static void invoke(Class<?> targetClass, Object target, String methodName,
                               Class<?> tabPlayerClass, Object tabPlayer) throws ReflectiveOperationException {
        // The lookup needs the exact TabPlayer parameter type; any other signature throws
        // NoSuchMethodException.
        Method method = targetClass.getMethod(methodName, tabPlayerClass);
        method.invoke(target, tabPlayer);
    }

    private static void invoke(Class<?> targetClass, Object target, String methodName,
                               Class<?> tabPlayerClass, Object tabPlayer, String value) throws ReflectiveOperationException {
        Method method = targetClass.getMethod(methodName, tabPlayerClass, String.class);
        method.invoke(target, tabPlayer, value);
    }

    private static void warnOnce(Exception exception) {
        if (warned) return;
        warned = true;
        ObneVan plugin = ObneVan.getInstance();
        // With no plugin instance the warning is dropped, but warned is already set, so no later
        // failure is logged either.
        if (plugin != null) {
            plugin.getLogger().warning("Could not apply TAB team formatting: " + exception.getMessage());
        }
    }
}
