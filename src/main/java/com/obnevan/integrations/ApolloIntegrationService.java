/*
 * Drives Lunar Client Apollo's team and glow modules entirely through reflection, so the plugin
 * runs whether or not Apollo is present. The first call to handles() looks up every class and
 * method once and caches them in a static ApolloHandles, or marks the integration unavailable for
 * good. applyPlayerIfGameStarted checks the game and team state, resolves the viewer's Apollo
 * player, then either resets that viewer or sends them their living teammates as team markers and
 * glow targets. resetAll clears both modules for every online viewer without checking game state.
 * All failures are caught and reported through a single log warning.
 */
package com.obnevan.integrations;

import com.obnevan.ObneVan;
import com.obnevan.game.GameState;
import com.obnevan.game.TeamManager;

import java.awt.Color;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Applies Lunar Client Apollo team-view and ally-glow overrides.
 */
public final class ApolloIntegrationService {
    /**
     * Loaded with Class.forName; if this class is missing, handles() marks the integration
     * unavailable without logging anything.
     */
    private static final String APOLLO_CLASS = "com.lunarclient.apollo.Apollo";
    /**
     * Squared so the check needs no square root: a member 30 blocks away on X and 40 on Z gives
     * 900 + 1600 = 2500, above 2304, so they count as out of range.
     */
    private static final double TRACKING_RANGE_SQUARED = 48.0 * 48.0;
    /**
     * One fixed glow colour for every team, unlike the marker colour, which comes from each team's
     * hex value.
     */
    private static final Color TEAM_GLOW_COLOR = Color.decode("#c6d8f5");

    /**
     * Static state shared by all calls: handles caches the lookups, unavailable stops any retry
     * after a failed load, and warned limits logging to one message.
     */
    private static ApolloHandles handles;
    private static boolean unavailable;
    private static boolean warned;

    private ApolloIntegrationService() {}

    /**
     * The game check runs once here so no viewer is touched outside a running team game; each
     * per-player call repeats it.
     */
    public static void applyAllIfGameStarted() {
        if (!isGameTeamViewEnabled()) return;
        for (Player viewer : Bukkit.getOnlinePlayers()) {
            applyPlayerIfGameStarted(viewer);
        }
    }

    /**
     * Nothing is sent unless Apollo is loaded, its managers exist, and at least one of the two
     * modules is enabled.
     */
    public static void applyPlayerIfGameStarted(Player viewer) {
        if (!isGameTeamViewEnabled()) return;

        ApolloHandles h = handles();
        if (h == null) return;

        try {
            // The managers are fetched from static methods on the Apollo class, so the target
            // passed to invoke is null.
            Object playerManager = h.getPlayerManager().invoke(null);
            Object moduleManager = h.getModuleManager().invoke(null);
            if (playerManager == null || moduleManager == null) return;

            // isEnabled takes the module's Class object; the boxed Boolean result is unboxed by
            // the cast.
            boolean teamModuleEnabled = (boolean) h.isEnabled().invoke(moduleManager, h.teamModuleClass());
            boolean glowModuleEnabled = (boolean) h.isEnabled().invoke(moduleManager, h.glowModuleClass());
            if (!teamModuleEnabled && !glowModuleEnabled) return;

            // Empty when Apollo knows no player for this UUID, in which case there is nobody to
            // send an update to.
            Optional<?> apolloPlayerOptional = (Optional<?>) h.getPlayer().invoke(playerManager, viewer.getUniqueId());
            if (apolloPlayerOptional.isEmpty()) return;

            Object recipient = apolloPlayerOptional.get();
            // Each module is fetched only when enabled; a null module is skipped later by both
            // reset and the update steps.
            Object teamModule = teamModuleEnabled
                    ? h.getModule().invoke(moduleManager, h.teamModuleClass())
                    : null;
            Object glowModule = glowModuleEnabled
                    ? h.getModule().invoke(moduleManager, h.glowModuleClass())
                    : null;

            // Viewers who are no longer alive participants or have no team get both modules reset,
            // so markers and glows set earlier are removed.
            if (!isViewerEligible(viewer)) {
                reset(h, teamModule, glowModule, recipient);
                return;
            }

            // Empty data means the team lookup failed or no other teammate is online and alive;
            // those viewers are reset the same way.
            TeamViewData data = teamViewDataFor(h, viewer);
            if (data.isEmpty()) {
                reset(h, teamModule, glowModule, recipient);
                return;
            }

            // Members and glow targets are added in pairs, so a non-empty data set always has team
            // members; the extra check only matters if that pairing changes.
            if (teamModule != null && !data.teamMembers().isEmpty()) {
                h.updateTeamMembers().invoke(teamModule, recipient, data.teamMembers());
            }
            if (glowModule != null) {
                applyGlow(h, glowModule, recipient, data.glowTargets());
            }
        } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
            // Catches reflection failures, bad casts and other runtime errors, and linkage errors
            // from a mismatched Apollo. The update is abandoned for this viewer and only the first
            // failure is logged.
            warnOnce(exception);
        }
    }

    /**
     * Skips the game-state check so it can clear overlays after a game ends. Modules are fetched
     * whether or not they are enabled.
     */
    public static void resetAll() {
        ApolloHandles h = handles();
        if (h == null) return;

        try {
            Object playerManager = h.getPlayerManager().invoke(null);
            Object moduleManager = h.getModuleManager().invoke(null);
            if (playerManager == null || moduleManager == null) return;

            // If getModule returns null for either module, reset skips that module for every
            // viewer.
            Object teamModule = h.getModule().invoke(moduleManager, h.teamModuleClass());
            Object glowModule = h.getModule().invoke(moduleManager, h.glowModuleClass());
            for (Player viewer : Bukkit.getOnlinePlayers()) {
                Optional<?> apolloPlayerOptional = (Optional<?>) h.getPlayer().invoke(playerManager, viewer.getUniqueId());
                if (apolloPlayerOptional.isPresent()) {
                    reset(h, teamModule, glowModule, apolloPlayerOptional.get());
                }
            }
        } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
            warnOnce(exception);
        }
    }

    /**
     * Loads the handles lazily on first use. ClassNotFoundException must be caught before
     * ReflectiveOperationException because it is a subclass; it means Apollo is absent, so no
     * warning is logged. Any other lookup failure, such as a renamed method, also disables the
     * integration but logs a warning.
     */
    private static ApolloHandles handles() {
        if (unavailable) return null;
        if (handles != null) return handles;

        try {
            handles = ApolloHandles.load();
            return handles;
        } catch (ClassNotFoundException exception) {
            unavailable = true;
            return null;
        } catch (ReflectiveOperationException | LinkageError exception) {
            unavailable = true;
            warnOnce(exception);
            return null;
        }
    }

    /**
     * True only while a game has started, has not ended, and team mode is on.
     */
    private static boolean isGameTeamViewEnabled() {
        GameState state = GameState.getInstance();
        return state.isGameStarted()
                && !state.isGameEnded()
                && TeamManager.getInstance().isTeamModeEnabled();
    }

    private static boolean isViewerEligible(Player viewer) {
        GameState state = GameState.getInstance();
        // A team id of -1 means the viewer has no team.
        return viewer.isOnline() && state.isAliveParticipant(viewer) && TeamManager.getInstance().getTeamId(viewer) != -1;
    }

    /**
     * Walks the viewer's team once, building the Apollo team-member objects and the matching
     * glow-target UUIDs side by side.
     */
    private static TeamViewData teamViewDataFor(ApolloHandles h, Player viewer) throws ReflectiveOperationException {
        TeamManager teamManager = TeamManager.getInstance();
        TeamManager.GameTeam team = teamManager.getTeamOf(viewer);
        // A null team yields empty data, which the caller treats as a reset.
        if (team == null) return new TeamViewData(List.of(), List.of());

        GameState state = GameState.getInstance();
        // Computed once per team and applied to every member marker the viewer receives.
        Color markerColor = parseColor(team.getHexColor());
        List<Object> members = new ArrayList<>();
        List<UUID> glowTargets = new ArrayList<>();

        for (UUID memberUuid : team.getMembers()) {
            // The viewer is never listed as their own teammate.
            if (viewer.getUniqueId().equals(memberUuid)) continue;
            Player member = Bukkit.getPlayer(memberUuid);
            // Offline members, for whom getPlayer returns null, and members who are not alive
            // participants are left out of both lists.
            if (member == null || !member.isOnline() || !state.isAliveParticipant(member)) continue;

            members.add(teamMember(h, viewer, member, markerColor));
            glowTargets.add(memberUuid);
        }

        return new TeamViewData(members, glowTargets);
    }

    /**
     * Every member gets a UUID and marker colour. Members in another world or more than 48 blocks
     * away horizontally also get an explicit location and their name as the display name.
     */
    private static Object teamMember(ApolloHandles h, Player viewer, Player member, Color markerColor)
            throws ReflectiveOperationException {
        Object builder = h.teamMemberBuilder().invoke(null);
        h.teamMemberPlayerUuid().invoke(builder, member.getUniqueId());
        h.teamMemberMarkerColor().invoke(builder, markerColor);

        if (!isWithinPlayerTrackingRange(viewer, member)) {
            h.teamMemberLocation().invoke(builder, apolloLocation(h, member.getLocation()));
            h.teamMemberDisplayName().invoke(builder, Component.text(member.getName()));
        }

        return h.teamMemberBuild().invoke(builder);
    }

    /**
     * Converts a Bukkit location to an Apollo location using the world's name and the raw X, Y and
     * Z doubles; yaw and pitch are not sent.
     */
    private static Object apolloLocation(ApolloHandles h, Location location) throws ReflectiveOperationException {
        Object builder = h.locationBuilder().invoke(null);
        h.locationWorld().invoke(builder, location.getWorld().getName());
        h.locationX().invoke(builder, location.getX());
        h.locationY().invoke(builder, location.getY());
        h.locationZ().invoke(builder, location.getZ());
        return h.locationBuild().invoke(builder);
    }

    /**
     * Resetting first clears every glow from the previous update, so a teammate who died or left
     * stops glowing before the current targets are applied again.
     */
    private static void applyGlow(ApolloHandles h, Object glowModule, Object recipient, List<UUID> glowTargets)
            throws ReflectiveOperationException {
        h.resetGlow().invoke(glowModule, recipient);
        for (UUID glowTarget : glowTargets) {
            h.overrideGlow().invoke(glowModule, recipient, glowTarget, TEAM_GLOW_COLOR);
        }
    }

    /**
     * Clears the recipient's team markers and glow overrides, skipping whichever module is null.
     */
    private static void reset(ApolloHandles h, Object teamModule, Object glowModule, Object recipient)
            throws ReflectiveOperationException {
        if (teamModule != null) h.resetTeamMembers().invoke(teamModule, recipient);
        if (glowModule != null) h.resetGlow().invoke(glowModule, recipient);
    }

    /**
     * Players in different worlds always count as out of range. Height is ignored, so only the X/Z
     * distance is compared against the squared range.
     */
    private static boolean isWithinPlayerTrackingRange(Player viewer, Player member) {
        if (!viewer.getWorld().equals(member.getWorld())) return false;

        double dx = viewer.getLocation().getX() - member.getLocation().getX();
        double dz = viewer.getLocation().getZ() - member.getLocation().getZ();
        return (dx * dx + dz * dz) <= TRACKING_RANGE_SQUARED;
    }

    /**
     * Color.decode accepts forms such as "#RRGGBB" or "0x"-prefixed hex. A value it cannot parse
     * falls back to plain green instead of stopping the update.
     */
    private static Color parseColor(String hex) {
        try {
            return Color.decode(hex);
        } catch (NumberFormatException exception) {
            return Color.GREEN;
        }
    }

    /**
     * The flag is set before the plugin lookup, so after the first failure no later failure is
     * ever logged.
     */
    private static void warnOnce(Throwable exception) {
        if (warned) return;
        warned = true;

        ObneVan plugin = ObneVan.getInstance();
        if (plugin != null) {
            plugin.getLogger().warning("Could not apply Apollo TeamView/Glow integration: " + exception.getMessage());
        }
    }

    /**
     * Holds the two parallel lists built for one viewer.
     */
    private record TeamViewData(List<Object> teamMembers, List<UUID> glowTargets) {
        /**
         * Empty only when both lists are empty, meaning there is no teammate to show.
         */
        private boolean isEmpty() {
            return teamMembers.isEmpty() && glowTargets.isEmpty();
        }
    }

    /**
     * Holds every reflected class and method needed, so the costly lookups run once per server run
     * rather than on each update.
     */
    private record ApolloHandles(
            Class<?> teamModuleClass,
            Class<?> glowModuleClass,
            Method getPlayerManager,
            Method getModuleManager,
            Method isEnabled,
            Method getPlayer,
            Method getModule,
            Method updateTeamMembers,
            Method resetTeamMembers,
            Method overrideGlow,
            Method resetGlow,
            Method teamMemberBuilder,
            Method teamMemberPlayerUuid,
            Method teamMemberDisplayName,
            Method teamMemberMarkerColor,
            Method teamMemberLocation,
            Method teamMemberBuild,
            Method locationBuilder,
            Method locationWorld,
            Method locationX,
            Method locationY,
            Method locationZ,
            Method locationBuild
    ) {
        /**
         * All classes are resolved first. A missing class throws ClassNotFoundException, which
         * handles() treats as Apollo being absent. A missing or changed method throws
         * NoSuchMethodException, which is logged as a warning.
         */
        private static ApolloHandles load() throws ClassNotFoundException, ReflectiveOperationException {
            Class<?> apolloClass = Class.forName(APOLLO_CLASS);
            Class<?> playerManagerClass = Class.forName("com.lunarclient.apollo.player.ApolloPlayerManager");
            Class<?> moduleManagerClass = Class.forName("com.lunarclient.apollo.module.ApolloModuleManager");
            Class<?> teamModuleClass = Class.forName("com.lunarclient.apollo.module.team.TeamModule");
            Class<?> glowModuleClass = Class.forName("com.lunarclient.apollo.module.glow.GlowModule");
            Class<?> recipientsClass = Class.forName("com.lunarclient.apollo.recipients.Recipients");
            Class<?> teamMemberClass = Class.forName("com.lunarclient.apollo.module.team.TeamMember");
            // Nested builder classes are named with the binary "$" separator, which Class.forName
            // requires.
            Class<?> teamMemberBuilderClass = Class.forName("com.lunarclient.apollo.module.team.TeamMember$TeamMemberBuilder");
            Class<?> locationClass = Class.forName("com.lunarclient.apollo.common.location.ApolloLocation");
            Class<?> locationBuilderClass = Class.forName("com.lunarclient.apollo.common.location.ApolloLocation$ApolloLocationBuilder");

            // Each getMethod call uses exact parameter types. The Apollo player object is later
            // passed where Recipients is declared, so invoke depends on it being assignable to
            // that type.
            return new ApolloHandles(
                    teamModuleClass,
                    glowModuleClass,
                    apolloClass.getMethod("getPlayerManager"),
                    apolloClass.getMethod("getModuleManager"),
                    moduleManagerClass.getMethod("isEnabled", Class.class),
                    playerManagerClass.getMethod("getPlayer", UUID.class),
                    moduleManagerClass.getMethod("getModule", Class.class),
                    teamModuleClass.getMethod("updateTeamMembers", recipientsClass, List.class),
                    teamModuleClass.getMethod("resetTeamMembers", recipientsClass),
                    glowModuleClass.getMethod("overrideGlow", recipientsClass, UUID.class, Color.class),
                    glowModuleClass.getMethod("resetGlow", recipientsClass),
                    teamMemberClass.getMethod("builder"),
                    teamMemberBuilderClass.getMethod("playerUuid", UUID.class),
                    teamMemberBuilderClass.getMethod("displayName", Component.class),
                    teamMemberBuilderClass.getMethod("markerColor", Color.class),
                    teamMemberBuilderClass.getMethod("location", locationClass),
                    teamMemberBuilderClass.getMethod("build"),
                    locationClass.getMethod("builder"),
                    locationBuilderClass.getMethod("world", String.class),
                    locationBuilderClass.getMethod("x", double.class),
                    locationBuilderClass.getMethod("y", double.class),
                    locationBuilderClass.getMethod("z", double.class),
                    locationBuilderClass.getMethod("build")
            );
        }
    }
}
