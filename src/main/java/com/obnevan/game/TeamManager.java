/*
 * Keeps the game's numbered teams and mirrors them onto Bukkit scoreboards and tab-list names.
 * Team records live in teams, with playerTeam as the reverse index, alongside per-player team-chat
 * flags and timed invites. Public membership changes end by calling synchronizeScoreboards, which
 * rebuilds scoreboard teams from these maps. While no game is running, and always on the main
 * scoreboard, players sit in roster teams named by id. During a game, each online viewer gets a
 * private scoreboard whose nametag teams color every other living participant relative to that
 * viewer. Most entry points first call enforceCurrentConfig so the state fits the configured team
 * size.
 */
package com.obnevan.game;

import com.obnevan.config.UHCConfig;
import com.obnevan.integrations.ApolloIntegrationService;
import com.obnevan.integrations.TabIntegrationService;
import com.obnevan.listeners.game.scenarios.NoCleanListener;
import com.obnevan.utils.Language;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class TeamManager {

    /**
     * Created lazily by the first getInstance call and then shared by every caller.
     */
    private static TeamManager instance;

    /**
     * Invites expire one minute after they are added. A later invite to the same player replaces
     * the earlier one.
     */
    private static final long INVITE_DURATION_MILLIS = 60_000L;

    // Prefix used to identify plugin teams inside the scoreboard
    private static final String TEAM_PREFIX = "uhc_";
    /**
     * Roster team for online players with no team. It shares TEAM_PREFIX but has no digits, so
     * code that parses ids must exclude it explicitly.
     */
    private static final String SOLO_TEAM_NAME = "uhc_solo";
    /**
     * Per-viewer nametag teams use this prefix. A digit never follows "uhc_" in these names, so
     * isRosterTeamName does not match them.
     */
    private static final String NAMETAG_TEAM_PREFIX = "uhc_tag_";

    /**
     * Team id to team record. Insertion order is the order of creation, and fillTeamsForStart
     * fills teams in that order.
     */
    private final Map<Integer, GameTeam> teams = new LinkedHashMap<>();
    /**
     * Reverse index from player to team id. It can hold ids of teams that are gone, so getTeamId
     * checks teams before trusting an entry.
     */
    private final Map<UUID, Integer> playerTeam = new HashMap<>();
    /**
     * Holds only players who toggled or set team chat. A missing entry reads as disabled.
     */
    private final Map<UUID, Boolean> teamChatEnabled = new HashMap<>();
    /**
     * At most one pending invite per invitee, keyed by the invitee. Expired entries are dropped
     * lazily on lookup or by pruneExpiredInvites.
     */
    private final Map<UUID, PendingInvite> pendingInvites = new HashMap<>();
    /**
     * Rendered nametag prefixes, keyed by solo or team id, hex color and name color, so each
     * combination is built through Language only once.
     */
    private final Map<String, Component> nametagPrefixCache = new HashMap<>();

    private TeamManager() {}

    public static TeamManager getInstance() {
        if (instance == null) {
            instance = new TeamManager();
        }
        return instance;
    }

    // -------------------------------------------------------------------------
    // Mode
    // -------------------------------------------------------------------------

    public String getGameModeLabel() {
        // Size 1 yields "FFA", size 4 yields "To4".
        int size = UHCConfig.getInstance().getTeamSize();
        return size == 1 ? "FFA" : "To" + size;
    }

    public int getMaxTeamSize() {
        return UHCConfig.getInstance().getTeamSize();
    }

    public boolean isTeamModeEnabled() {
        return getMaxTeamSize() > 1;
    }

    public boolean hasRoom(int teamId) {
        // Always false in free-for-all, so joining is refused there even if stale teams exist.
        if (!isTeamModeEnabled()) return false;
        GameTeam team = teams.get(teamId);
        return team != null && team.getMembers().size() < getMaxTeamSize();
    }

    // -------------------------------------------------------------------------
    // Colors
    // -------------------------------------------------------------------------

    private static final String[] HEX_COLORS = buildColors();
    /**
     * A compile-time constant, so buildColors can use it even though HEX_COLORS is initialised on
     * an earlier line.
     */
    private static final float GOLDEN_RATIO = 0.618034f;

    /**
     * Each step advances the hue by about 0.618 modulo 1, so consecutive ids get far-apart hues.
     * For example, id 1 gets hue 0.618, id 2 gets 0.236 and id 3 gets 0.854. The mask strips the
     * alpha byte that HSBtoRGB sets, leaving "#RRGGBB".
     */
    private static String[] buildColors() {
        String[] colors = new String[200];
        float hue = 0f;
        for (int i = 0; i < 200; i++) {
            hue = (hue + GOLDEN_RATIO) % 1f;
            int rgb = Color.HSBtoRGB(hue, 0.85f, 0.95f);
            colors[i] = String.format("#%06X", rgb & 0x00FFFFFF);
        }
        return colors;
    }

    public String getColorForId(int id) {
        // Ids start at 1, so id 1 maps to index 0. Ids above 200 would wrap around the palette.
        return HEX_COLORS[(id - 1) % 200];
    }

    // -------------------------------------------------------------------------
    // Team creation & deletion
    // -------------------------------------------------------------------------

    /**
     * Creates a new team with the given player as creator.
     *
     * @return the assigned ID, -1 if all 200 slots are full, or -2 if team mode is disabled.
     */
    public int createTeam(Player creator) {
        // Runs first so that a team-size change made since the last call trims or disbands teams
        // before this one is added.
        enforceCurrentConfig();

        if (!isTeamModeEnabled()) return -2;

        // Lowest free id from 1 to 200, so ids freed by disbanded teams are reused.
        int id = nextAvailableId();
        if (id == -1) return -1;

        String hex = getColorForId(id);
        GameTeam team = new GameTeam(id, creator.getUniqueId(), hex);
        team.addMember(creator.getUniqueId());

        teams.put(id, team);
        playerTeam.put(creator.getUniqueId(), id);

        // Only the main scoreboard gets the team here. Per-player scoreboards pick it up in the
        // synchronizeScoreboards call that follows.
        registerScoreboardTeam(id, hex, creator.getName());
        synchronizeScoreboards();

        return id;
    }

    /**
     * Disbands a team, removing all members and unregistering the scoreboard team.
     */
    public void disbandTeam(int id) {
        GameTeam team = teams.get(id);
        if (team == null) return;

        // Remove from scoreboard
        Scoreboard sb = Bukkit.getScoreboardManager().getMainScoreboard();
        Team sbTeam = sb.getTeam(scoreboardTeamName(id));
        if (sbTeam != null) {
            // Entries are copied before removal so the loop does not iterate the live entry set
            // while it changes.
            for (String entry : new HashSet<>(sbTeam.getEntries())) {
                sbTeam.removeEntry(entry);
            }
            sbTeam.unregister();
        }

        // Clear members
        for (UUID uuid : team.getMembers()) {
            playerTeam.remove(uuid);
            teamChatEnabled.remove(uuid);
        }

        // Invites to a team that no longer exists would otherwise still resolve through
        // getPendingInviteTeamId.
        removeInvitesForTeam(id);
        teams.remove(id);
        synchronizeScoreboards();
    }

    // -------------------------------------------------------------------------
    // Membership
    // -------------------------------------------------------------------------

    public void leaveTeam(Player player) {
        int id = getTeamId(player);
        // Also returns when team mode is off, because getTeamId reports -1 in that case.
        if (id == -1) return;

        GameTeam team = teams.get(id);
        team.removeMember(player.getUniqueId());
        playerTeam.remove(player.getUniqueId());
        teamChatEnabled.remove(player.getUniqueId());
        // Drops any invite addressed to the leaving player, not invites sent to others for this
        // team.
        pendingInvites.remove(player.getUniqueId());

        // Remove from scoreboard
        Scoreboard sb = Bukkit.getScoreboardManager().getMainScoreboard();
        Team sbTeam = sb.getTeam(scoreboardTeamName(id));
        if (sbTeam != null) sbTeam.removeEntry(player.getName());

        // Disband if empty
        if (team.getMembers().isEmpty()) {
            // disbandTeam synchronizes scoreboards itself; the call below then runs once more.
            disbandTeam(id);
        }
        synchronizeScoreboards();
    }

    public boolean joinTeam(Player player, int id) {
        enforceCurrentConfig();

        GameTeam team = teams.get(id);
        if (team == null) return false;
        // Checked before adding, then again after adding. For example, with a maximum of 2, a team
        // holding 1 member accepts the join, reaches 2 and loses its outstanding invites.
        if (!hasRoom(id)) return false;

        team.addMember(player.getUniqueId());
        playerTeam.put(player.getUniqueId(), id);
        pendingInvites.remove(player.getUniqueId());
        if (!hasRoom(id)) {
            removeInvitesForTeam(id);
        }

        Scoreboard sb = Bukkit.getScoreboardManager().getMainScoreboard();
        Team sbTeam = sb.getTeam(scoreboardTeamName(id));
        if (sbTeam != null) sbTeam.addEntry(player.getName());

        synchronizeScoreboards();
        return true;
    }

    public void addPendingInvite(UUID invitee, int teamId) {
        // Stores an absolute deadline, so expiry needs no timer: isExpired compares it with the
        // clock at lookup time.
        pendingInvites.put(invitee, new PendingInvite(teamId, System.currentTimeMillis() + INVITE_DURATION_MILLIS));
    }

    public Integer getPendingInviteTeamId(UUID invitee) {
        PendingInvite invite = pendingInvites.get(invitee);
        if (invite == null) return null;
        // Expired invites are removed here, so a stale entry disappears on the first lookup after
        // its deadline.
        if (invite.isExpired()) {
            pendingInvites.remove(invitee);
            return null;
        }
        return invite.teamId();
    }

    public void removePendingInvite(UUID invitee) {
        pendingInvites.remove(invitee);
    }

    public void removeInvitesForTeam(int teamId) {
        // Removes invites from every invitee whose invite points at this team.
        pendingInvites.entrySet().removeIf(entry -> entry.getValue().teamId() == teamId);
    }

    public void pruneExpiredInvites() {
        pendingInvites.entrySet().removeIf(entry -> entry.getValue().isExpired());
    }

    // -------------------------------------------------------------------------
    // Team chat
    // -------------------------------------------------------------------------

    public boolean toggleTeamChat(UUID player) {
        // Returns the new state. The first toggle for a player enables chat.
        boolean current = teamChatEnabled.getOrDefault(player, false);
        teamChatEnabled.put(player, !current);
        return !current;
    }

    public boolean isTeamChatEnabled(UUID player) {
        return teamChatEnabled.getOrDefault(player, false);
    }

    public void setTeamChatEnabled(UUID player, boolean enabled) {
        // Disabling removes the entry rather than storing false, which reads the same through
        // getOrDefault.
        if (enabled) {
            teamChatEnabled.put(player, true);
        } else {
            teamChatEnabled.remove(player);
        }
    }

    // -------------------------------------------------------------------------
    // Queries
    // -------------------------------------------------------------------------

    public boolean isInTeam(Player player) {
        return getTeamId(player) != -1;
    }

    public int getTeamId(Player player) {
        return getTeamId(player.getUniqueId());
    }

    public int getTeamId(UUID playerUuid) {
        // In free-for-all every player reports no team, even if mappings remain from an earlier
        // team size.
        if (!isTeamModeEnabled()) return -1;
        Integer id = playerTeam.get(playerUuid);
        // Guards against playerTeam pointing at a team that was disbanded or merged away.
        return id != null && teams.containsKey(id) ? id : -1;
    }

    public GameTeam getTeam(int id) {
        return isTeamModeEnabled() ? teams.get(id) : null;
    }

    public GameTeam getTeamOf(Player player) {
        if (!isTeamModeEnabled()) return null;
        int id = getTeamId(player);
        return id == -1 ? null : teams.get(id);
    }

    public boolean areTeammates(Player first, Player second) {
        if (!isTeamModeEnabled()) return false;
        int firstId = getTeamId(first);
        // Two players without teams both report -1, so the -1 check is what stops them counting as
        // teammates.
        return firstId != -1 && firstId == getTeamId(second);
    }

    public List<List<Player>> resolveOnlineGroups(Collection<? extends Player> players) {
        enforceCurrentConfig();

        // Free-for-all gives every player a group of one.
        if (!isTeamModeEnabled()) {
            List<List<Player>> individuals = new ArrayList<>();
            for (Player player : players) {
                individuals.add(Collections.singletonList(player));
            }
            return individuals;
        }

        // Assigns teamless players before grouping, so loners remain only when all 200 ids are
        // taken.
        fillTeamsForStart(players);

        Map<Integer, List<Player>> grouped = new LinkedHashMap<>();
        List<List<Player>> loners = new ArrayList<>();

        for (Player player : players) {
            int teamId = getTeamId(player);
            GameTeam team = teams.get(teamId);
            // Only players in the given collection are grouped. Offline teammates do not appear in
            // a team's list.
            if (teamId != -1 && team != null && team.contains(player.getUniqueId())) {
                grouped.computeIfAbsent(teamId, ignored -> new ArrayList<>()).add(player);
            } else {
                loners.add(Collections.singletonList(player));
            }
        }

        // Team groups come first, in order of each team's first member seen in players, followed
        // by single-player groups.
        List<List<Player>> groups = new ArrayList<>(grouped.values());
        groups.addAll(loners);
        return groups;
    }

    public MergeResult mergeIncompleteTeams(Player requester, Player target) {
        enforceCurrentConfig();

        if (!isTeamModeEnabled()) return MergeResult.disabled();
        if (requester.equals(target)) return MergeResult.samePlayer();

        GameState state = GameState.getInstance();
        // Merging is only possible while a game is running, and only between two living
        // participants.
        if (!state.isGameStarted() || state.isGameEnded()) return MergeResult.notRunning();
        if (!state.isAliveParticipant(requester) || !state.isAliveParticipant(target)) {
            return MergeResult.notAlive();
        }

        int requesterTeamId = getTeamId(requester);
        int targetTeamId = getTeamId(target);
        if (requesterTeamId == -1 || targetTeamId == -1) return MergeResult.noTeam();
        if (requesterTeamId == targetTeamId) return MergeResult.sameTeam();

        GameTeam requesterTeam = teams.get(requesterTeamId);
        GameTeam targetTeam = teams.get(targetTeamId);
        if (requesterTeam == null || targetTeam == null) return MergeResult.noTeam();

        // Only online, living members count. Dead or offline members are dropped from the merged
        // team below.
        List<UUID> requesterAlive = aliveMembers(requesterTeam);
        List<UUID> targetAlive = aliveMembers(targetTeam);
        int maxSize = getMaxTeamSize();

        // Both teams must be below the maximum. For example, with a maximum of 3, a team with 1
        // living member and a team with 2 can merge into 3, but a team with 2 and another with 2
        // gives TOO_LARGE.
        if (requesterAlive.size() >= maxSize || targetAlive.size() >= maxSize) {
            return MergeResult.notIncomplete();
        }

        if (requesterAlive.size() + targetAlive.size() > maxSize) {
            return MergeResult.tooLarge();
        }

        // The lower id survives. With teams 5 and 2, team 2 keeps its id and color, and team 5 is
        // removed.
        int keepId = Math.min(requesterTeamId, targetTeamId);
        int removeId = Math.max(requesterTeamId, targetTeamId);
        GameTeam keepTeam = teams.get(keepId);
        GameTeam removeTeam = teams.get(removeId);

        Set<UUID> mergedMembers = new LinkedHashSet<>();
        mergedMembers.addAll(aliveMembers(keepTeam));
        mergedMembers.addAll(aliveMembers(removeTeam));

        // Every old member of both teams, living or not, loses its mapping and team-chat flag;
        // only the surviving members are mapped again below.
        for (UUID uuid : keepTeam.getMembers()) {
            playerTeam.remove(uuid);
            teamChatEnabled.remove(uuid);
        }
        for (UUID uuid : removeTeam.getMembers()) {
            playerTeam.remove(uuid);
            teamChatEnabled.remove(uuid);
        }

        // Rewrites the surviving team's live member set in place. Members from the kept team come
        // first, so their earlier order is preserved.
        keepTeam.getMembers().clear();
        keepTeam.getMembers().addAll(mergedMembers);
        for (UUID uuid : mergedMembers) {
            playerTeam.put(uuid, keepId);
        }

        teams.remove(removeId);
        removeInvitesForTeam(keepId);
        removeInvitesForTeam(removeId);
        // Removing the old id from teams is enough for this sync to unregister its stale
        // scoreboard team.
        synchronizeScoreboards();

        return MergeResult.success(keepId, mergedMembers.size());
    }

    public List<Integer> getTeamIds() {
        // Returns an immutable snapshot in creation order, or an empty list in free-for-all.
        return isTeamModeEnabled() ? List.copyOf(teams.keySet()) : List.of();
    }

    public String getTeamLabel(Player player) {
        int id = getTeamId(player);
        return id == -1 ? "-" : Integer.toString(id);
    }

    public String getTeamDisplay(Player player) {
        GameTeam team = getTeamOf(player);
        // A MiniMessage string, for example "<color:#RRGGBB>[3]" for team 3.
        return team == null ? "<gray>-" : "<color:" + team.getHexColor() + ">[" + team.getId() + "]";
    }

    public String getTabSortingName(Player player) {
        int teamId = getTeamId(player);
        // Zero-padded scoreboard team names, so string order matches id order. Teamless players
        // all share the solo name.
        return teamId == -1 ? SOLO_TEAM_NAME : scoreboardTeamName(teamId);
    }

    public Component tabListName(Player player) {
        GameTeam team = getTeamOf(player);
        if (team == null) {
            return Language.component(
                "team.tablist-solo-name",
                "<gray>{player}",
                Language.placeholder("player", player.getName())
            );
        }

        return Language.component(
            "team.tablist-name",
            "<color:{color}>[{team}] <gray>{player}",
            Language.placeholder("color", team.getHexColor()),
            Language.placeholder("team", team.getId()),
            Language.placeholder("player", player.getName())
        );
    }

    // -------------------------------------------------------------------------
    // Scoreboard
    // -------------------------------------------------------------------------

    public void enforceCurrentConfig() {
        int maxSize = getMaxTeamSize();
        // A maximum of 1 or less means free-for-all, so every team is cleared instead of trimmed.
        if (maxSize <= 1) {
            disbandAllTeams();
            return;
        }

        // Iterates a copy because empty teams are removed from teams after the loop.
        for (GameTeam team : new ArrayList<>(teams.values())) {
            if (team.getSize() > maxSize) {
                List<UUID> members = new ArrayList<>(team.getMembers());
                // Members keep their join order, so the latest joiners beyond the limit are
                // dropped. With a maximum of 2 and members A, B, C, only C is removed.
                for (int i = maxSize; i < members.size(); i++) {
                    UUID removed = members.get(i);
                    team.removeMember(removed);
                    playerTeam.remove(removed);
                    teamChatEnabled.remove(removed);
                    pendingInvites.remove(removed);
                }
                // A trimmed team is full by definition, so its invites are dropped as well.
                removeInvitesForTeam(team.getId());
            } else if (!hasRoom(team.getId())) {
                removeInvitesForTeam(team.getId());
            }
        }

        // Teams emptied by trimming are removed here without per-team scoreboard cleanup; the
        // following sync unregisters their scoreboard teams.
        teams.values().removeIf(team -> team.getMembers().isEmpty());
        synchronizeScoreboards();
    }

    public void synchronizeScoreboards() {
        Scoreboard mainScoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
        // The main scoreboard is always given roster teams, because the viewer is null.
        applyTeamsToScoreboard(mainScoreboard, null);

        for (Player online : Bukkit.getOnlinePlayers()) {
            // May switch the player to a private scoreboard, so it must run before that scoreboard
            // is filled for the viewer.
            Scoreboard scoreboard = scoreboardFor(online, mainScoreboard);
            applyTeamsToScoreboard(scoreboard, online);
            updatePlayerListName(online);
            updateTeamGlowing(online);
        }

        TabIntegrationService.applyAllIfGameStarted();
        ApolloIntegrationService.applyAllIfGameStarted();
    }

    public void applyTeamsToScoreboard(Scoreboard scoreboard) {
        applyTeamsToScoreboard(scoreboard, null);
    }

    public void applyTeamsToScoreboard(Scoreboard scoreboard, Player viewer) {
        if (scoreboard == null) return;

        // With a viewer and a running game, per-viewer nametag teams replace roster teams
        // entirely.
        if (shouldUseViewerNametags(viewer)) {
            applyViewerNametagTeams(scoreboard, viewer);
            return;
        }

        applyRosterTeamsToScoreboard(scoreboard);
    }

    private void applyRosterTeamsToScoreboard(Scoreboard scoreboard) {
        if (!isTeamModeEnabled()) {
            unregisterPluginTeams(scoreboard);
            return;
        }

        for (Team existing : new ArrayList<>(scoreboard.getTeams())) {
            String name = existing.getName();
            // Skips nametag teams, other plugins' teams and the solo team; only numbered roster
            // teams are checked for staleness.
            if (!isRosterTeamName(name) || name.equals(SOLO_TEAM_NAME)) {
                continue;
            }

            // The regex in isRosterTeamName guarantees only digits follow the prefix. A name such
            // as "uhc_7" parses to 7 but differs from "uhc_007", so it is unregistered as well.
            int id = Integer.parseInt(name.substring(TEAM_PREFIX.length()));
            if (!teams.containsKey(id) || !name.equals(scoreboardTeamName(id))) {
                existing.unregister();
            }
        }

        for (GameTeam team : teams.values()) {
            String teamName = scoreboardTeamName(team.getId());
            Team sbTeam = scoreboard.getTeam(teamName);
            if (sbTeam == null) {
                sbTeam = scoreboard.registerNewTeam(teamName);
            }

            // Prefix and friendly fire are set again on every sync, so config or language changes
            // reach existing teams.
            sbTeam.prefix(teamPrefix(team.getId(), team.getHexColor()));
            sbTeam.setAllowFriendlyFire(UHCConfig.getInstance().isFriendlyFire());

            Set<String> currentMembers = new HashSet<>(sbTeam.getEntries());
            Set<String> shouldBe = new HashSet<>();

            // Scoreboard entries are player names, so only online members can be listed. Offline
            // members' entries are removed below.
            for (UUID uuid : team.getMembers()) {
                Player player = Bukkit.getPlayer(uuid);
                if (player != null && player.isOnline()) {
                    shouldBe.add(player.getName());
                }
            }

            currentMembers.stream()
                .filter(entry -> !shouldBe.contains(entry))
                .forEach(sbTeam::removeEntry);

            shouldBe.forEach(sbTeam::addEntry);
        }

        applySoloTeamToScoreboard(scoreboard);
    }

    private void applyViewerNametagTeams(Scoreboard scoreboard, Player viewer) {
        // Nametag teams are only emptied, so they can be reused below, while roster teams are
        // unregistered so a player is not left in two teams.
        clearViewerNametagTeams(scoreboard);

        GameState state = GameState.getInstance();
        for (Player target : Bukkit.getOnlinePlayers()) {
            // The viewer and players who are not living participants get no nametag team.
            if (target.equals(viewer) || !state.isAliveParticipant(target)) continue;

            ChatColor color = nametagColor(viewer, target);
            Team nametagTeam = prepareNametagTeam(scoreboard, target, color);
            nametagTeam.addEntry(target.getName());
        }
    }

    private void clearViewerNametagTeams(Scoreboard scoreboard) {
        for (Team existing : new ArrayList<>(scoreboard.getTeams())) {
            String name = existing.getName();
            if (name.startsWith(NAMETAG_TEAM_PREFIX)) {
                // Matched before isPluginTeamName, which also accepts nametag names, so nametag
                // teams are kept registered here.
                new HashSet<>(existing.getEntries()).forEach(existing::removeEntry);
            } else if (isPluginTeamName(name)) {
                new HashSet<>(existing.getEntries()).forEach(existing::removeEntry);
                existing.unregister();
            }
        }
    }

    private Team prepareNametagTeam(Scoreboard scoreboard, Player target, ChatColor color) {
        String teamName = nametagTeamName(target, color);
        Team team = scoreboard.getTeam(teamName);
        if (team == null) {
            team = scoreboard.registerNewTeam(teamName);
        }

        team.prefix(nametagPrefix(target, color));
        team.setColor(color);
        team.setAllowFriendlyFire(UHCConfig.getInstance().isFriendlyFire());
        return team;
    }

    private ChatColor nametagColor(Player viewer, Player target) {
        // Protection takes precedence over teammate status, so a protected teammate still shows
        // yellow.
        if (NoCleanListener.isProtected(target)) return ChatColor.YELLOW;
        if (areTeammates(viewer, target)) return ChatColor.WHITE;
        return ChatColor.RED;
    }

    private String nametagTeamName(Player target, ChatColor color) {
        String colorCode = switch (color) {
            case YELLOW -> "y";
            case GREEN -> "g";
            case RED -> "r";
            default -> "w";
        };

        int teamId = getTeamId(target);
        if (isTeamModeEnabled() && teamId != -1) {
            // Targets that share both color and team share one scoreboard team. A red target on
            // team 7 lands in "uhc_tag_r_007", and a teamless white target lands in
            // "uhc_tag_w_solo".
            return String.format(Locale.ROOT, NAMETAG_TEAM_PREFIX + "%s_%03d", colorCode, teamId);
        }
        return NAMETAG_TEAM_PREFIX + colorCode + "_solo";
    }

    private Component nametagPrefix(Player target, ChatColor color) {
        String nameColor = miniMessageColor(color);
        GameTeam team = getTeamOf(target);
        if (team == null) {
            return nametagPrefixCache.computeIfAbsent(
                "solo:" + nameColor,
                ignored -> Language.component(
                    "team.nametag-solo-prefix",
                    "<{name_color}>",
                    Language.placeholder("name_color", nameColor)
                )
            );
        }

        // The hex color is part of the key, so two cache entries for the same team id differ if
        // its color differs.
        String cacheKey = "team:" + team.getId() + ":" + team.getHexColor() + ":" + nameColor;
        return nametagPrefixCache.computeIfAbsent(
            cacheKey,
            ignored -> Language.component(
                "team.nametag-team-prefix",
                "<color:{team_color}>[{team}] <{name_color}>",
                Language.placeholder("team_color", team.getHexColor()),
                Language.placeholder("team", team.getId()),
                Language.placeholder("name_color", nameColor)
            )
        );
    }

    private String miniMessageColor(ChatColor color) {
        return switch (color) {
            case YELLOW -> "yellow";
            case RED -> "red";
            // The teammate color is a fixed hex value rather than the named white.
            case WHITE -> "#c6d8f5";
            default -> "white";
        };
    }

    private void disbandAllTeams() {
        // enforceCurrentConfig calls this on every entry point in free-for-all, so an
        // already-empty state skips all scoreboard work.
        if (teams.isEmpty()
            && playerTeam.isEmpty()
            && pendingInvites.isEmpty()
            && teamChatEnabled.isEmpty()) {
            return;
        }

        for (Integer id : new ArrayList<>(teams.keySet())) {
            GameTeam team = teams.get(id);
            if (team == null) continue;
            for (UUID uuid : team.getMembers()) {
                playerTeam.remove(uuid);
                teamChatEnabled.remove(uuid);
            }
        }

        teams.clear();
        pendingInvites.clear();

        unregisterPluginTeams(Bukkit.getScoreboardManager().getMainScoreboard());

        for (Player online : Bukkit.getOnlinePlayers()) {
            unregisterPluginTeams(online.getScoreboard());
            // Resets tab names, because updatePlayerListName leaves them untouched in free-for-all
            // before the game starts.
            online.playerListName(online.displayName());
        }
    }

    private void fillTeamsForStart(Collection<? extends Player> players) {
        int maxSize = getMaxTeamSize();
        List<Player> withoutValidTeam = new ArrayList<>();

        for (Player player : players) {
            int teamId = getTeamId(player);
            GameTeam team = teams.get(teamId);
            // Players whose mapping is stale, or whose team no longer lists them, lose the mapping
            // and are reassigned.
            if (teamId == -1 || team == null || !team.contains(player.getUniqueId())) {
                playerTeam.remove(player.getUniqueId());
                withoutValidTeam.add(player);
            }
        }

        if (withoutValidTeam.isEmpty()) return;

        // Existing teams are topped up first, in creation order. With a maximum of 2, team 1
        // holding one member, and loners A, B and C, A joins team 1 and B and C form a new team
        // with the next free id.
        for (GameTeam team : teams.values()) {
            while (team.getSize() < maxSize && !withoutValidTeam.isEmpty()) {
                Player player = withoutValidTeam.remove(0);
                team.addMember(player.getUniqueId());
                playerTeam.put(player.getUniqueId(), team.getId());
            }
        }

        while (!withoutValidTeam.isEmpty()) {
            int id = nextAvailableId();
            // Once all 200 ids are used, the rest stay teamless and resolveOnlineGroups returns
            // them as loners.
            if (id == -1) break;

            List<Player> newTeamPlayers = new ArrayList<>();
            while (newTeamPlayers.size() < maxSize && !withoutValidTeam.isEmpty()) {
                newTeamPlayers.add(withoutValidTeam.remove(0));
            }

            createTeamWithMembers(id, newTeamPlayers);
        }

        synchronizeScoreboards();
    }

    private void createTeamWithMembers(int id, List<Player> members) {
        if (members.isEmpty()) return;

        String hex = getColorForId(id);
        // The first player becomes the creator. Only that name is added to the main scoreboard
        // here; the rest are added by the caller's sync.
        GameTeam team = new GameTeam(id, members.get(0).getUniqueId(), hex);
        for (Player player : members) {
            team.addMember(player.getUniqueId());
            playerTeam.put(player.getUniqueId(), id);
        }

        teams.put(id, team);
        registerScoreboardTeam(id, hex, members.get(0).getName());
    }

    private List<UUID> aliveMembers(GameTeam team) {
        GameState state = GameState.getInstance();
        List<UUID> alive = new ArrayList<>();
        for (UUID uuid : team.getMembers()) {
            Player player = Bukkit.getPlayer(uuid);
            // A member counts as alive only if online and passing the game state's
            // alive-participant check.
            if (player != null && player.isOnline() && state.isAliveParticipant(player)) {
                alive.add(uuid);
            }
        }
        return alive;
    }

    private void unregisterPluginTeams(Scoreboard scoreboard) {
        for (Team team : new ArrayList<>(scoreboard.getTeams())) {
            // Only the plugin's roster and nametag teams are removed, and teams of other plugins
            // on the same scoreboard are left alone.
            if (!isPluginTeamName(team.getName())) {
                continue;
            }

            new HashSet<>(team.getEntries()).forEach(team::removeEntry);
            team.unregister();
        }
    }

    private void applySoloTeamToScoreboard(Scoreboard scoreboard) {
        Team soloTeam = scoreboard.getTeam(SOLO_TEAM_NAME);
        if (soloTeam == null) {
            soloTeam = scoreboard.registerNewTeam(SOLO_TEAM_NAME);
        }

        soloTeam.prefix(Language.component("team.tablist-solo-prefix", "<gray>"));
        soloTeam.setAllowFriendlyFire(UHCConfig.getInstance().isFriendlyFire());

        Set<String> currentMembers = new HashSet<>(soloTeam.getEntries());
        Set<String> shouldBe = new HashSet<>();

        // The solo team is rebuilt from all online players without a team id. Like roster teams,
        // its membership is reconciled rather than recreated.
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (getTeamId(player) == -1) {
                shouldBe.add(player.getName());
            }
        }

        currentMembers.stream()
            .filter(entry -> !shouldBe.contains(entry))
            .forEach(soloTeam::removeEntry);

        shouldBe.forEach(soloTeam::addEntry);
    }

    private void updatePlayerListName(Player player) {
        // Before the game and in free-for-all, tab names are not touched at all.
        if (!GameState.getInstance().isGameStarted() && !isTeamModeEnabled()) {
            return;
        }

        if (!UHCConfig.getInstance().isTablistNameFormattingEnabled()) {
            player.playerListName(Language.component(
                "team.tablist-plain-name",
                "<gray>{player}",
                Language.placeholder("player", player.getName())
            ));
            return;
        }

        player.playerListName(tabListName(player));
    }

    private void updateTeamGlowing(Player player) {
        // Glowing is always turned off.
        player.setGlowing(false);
    }

    private boolean isPluginTeamName(String name) {
        return isRosterTeamName(name) || name.startsWith(NAMETAG_TEAM_PREFIX);
    }

    private boolean isRosterTeamName(String name) {
        return name.equals(SOLO_TEAM_NAME) || name.matches(TEAM_PREFIX + "\\d+");
    }

    private boolean shouldUseViewerNametags(Player viewer) {
        GameState state = GameState.getInstance();
        // Per-viewer nametags apply only while a game is running. The main scoreboard, called with
        // a null viewer, never uses them.
        return viewer != null && state.isGameStarted() && !state.isGameEnded();
    }

    private Scoreboard scoreboardFor(
        Player player,
        Scoreboard mainScoreboard
    ) {
        Scoreboard scoreboard = player.getScoreboard();
        // A player still on the main scoreboard gets a new private one. On later syncs that
        // private scoreboard is reused because it is no longer the main one.
        if (shouldUseViewerNametags(player) && scoreboard == mainScoreboard) {
            scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
            player.setScoreboard(scoreboard);
        }
        return scoreboard;
    }

    private String scoreboardTeamName(int id) {
        // Pads to three digits, so id 7 becomes "uhc_007". Ids up to 200 keep the same width.
        return String.format(Locale.ROOT, TEAM_PREFIX + "%03d", id);
    }

    private int nextAvailableId() {
        for (int i = 1; i <= 200; i++) {
            if (!teams.containsKey(i)) {
                return i;
            }
        }
        return -1;
    }

    private void registerScoreboardTeam(int id, String hex, String creatorName) {
        Scoreboard sb = Bukkit.getScoreboardManager().getMainScoreboard();
        String teamName = scoreboardTeamName(id);
        Team sbTeam = sb.getTeam(teamName);
        if (sbTeam == null) {
            sbTeam = sb.registerNewTeam(teamName);
        }

        sbTeam.prefix(teamPrefix(id, hex));
        sbTeam.setAllowFriendlyFire(UHCConfig.getInstance().isFriendlyFire());
        sbTeam.addEntry(creatorName);
    }

    private Component teamPrefix(int id, String hex) {
        return Language.component(
            "team.scoreboard-prefix",
            "<color:{color}>[{team}] <gray>",
            Language.placeholder("color", hex),
            Language.placeholder("team", id)
        );
    }

    /**
     * Result of mergeIncompleteTeams. Every status except SUCCESS carries team id -1 and size 0.
     */
    public record MergeResult(Status status, int teamId, int size) {

        public enum Status {
            SUCCESS,
            DISABLED,
            NOT_RUNNING,
            NOT_ALIVE,
            SAME_PLAYER,
            NO_TEAM,
            SAME_TEAM,
            NOT_INCOMPLETE,
            TOO_LARGE
        }

        public static MergeResult success(int teamId, int size) {
            return new MergeResult(Status.SUCCESS, teamId, size);
        }

        public static MergeResult disabled() {
            return new MergeResult(Status.DISABLED, -1, 0);
        }

        public static MergeResult notRunning() {
            return new MergeResult(Status.NOT_RUNNING, -1, 0);
        }

        public static MergeResult notAlive() {
            return new MergeResult(Status.NOT_ALIVE, -1, 0);
        }

        public static MergeResult samePlayer() {
            return new MergeResult(Status.SAME_PLAYER, -1, 0);
        }

        public static MergeResult noTeam() {
            return new MergeResult(Status.NO_TEAM, -1, 0);
        }

        public static MergeResult sameTeam() {
            return new MergeResult(Status.SAME_TEAM, -1, 0);
        }

        public static MergeResult notIncomplete() {
            return new MergeResult(Status.NOT_INCOMPLETE, -1, 0);
        }

        public static MergeResult tooLarge() {
            return new MergeResult(Status.TOO_LARGE, -1, 0);
        }
    }

    // -------------------------------------------------------------------------
    // GameTeam data class
    // -------------------------------------------------------------------------

    public static class GameTeam {

        private final int id;
        private final UUID creatorUuid;
        private final String hexColor;
        /**
         * Keeps join order, which enforceCurrentConfig relies on when trimming. getMembers exposes
         * this live set, and mergeIncompleteTeams mutates it directly.
         */
        private final Set<UUID> members = new LinkedHashSet<>();

        public GameTeam(int id, UUID creatorUuid, String hexColor) {
            this.id = id;
            this.creatorUuid = creatorUuid;
            this.hexColor = hexColor;
        }

        public int getId()            { return id; }
        public UUID getCreatorUuid()  { return creatorUuid; }
        public String getHexColor()   { return hexColor; }
        public Set<UUID> getMembers() { return members; }
        public int getSize()          { return members.size(); }

        public void addMember(UUID uuid)    { members.add(uuid); }
        public void removeMember(UUID uuid) { members.remove(uuid); }
        public boolean contains(UUID uuid)  { return members.contains(uuid); }
        public boolean isCreator(UUID uuid) { return creatorUuid.equals(uuid); }
    }

    private record PendingInvite(int teamId, long expiresAtMillis) {
        private boolean isExpired() {
            // Strictly later than the deadline, so an invite is still valid at the exact expiry
            // millisecond.
            return System.currentTimeMillis() > expiresAtMillis;
        }
    }
}
