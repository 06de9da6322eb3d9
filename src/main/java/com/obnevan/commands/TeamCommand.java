/*
 * Handles the /team player command and its tab completion, sending each subcommand to a handler
 * that checks the caller's team state through the TeamManager singleton and answers through
 * Language messages with built-in fallback texts. onCommand gates every call in a fixed order:
 * player sender, at least one argument, the in-game lock that lets only chat and coords through,
 * then the FFA rule (max team size 1) that lets only create and info through. Handlers that change
 * membership read the team id and color before calling TeamManager, then notify the members who
 * are online. handleInvite stores a pending invite in TeamManager and sends a clickable message,
 * and handleAccept later reads that invite by the player's UUID.
 */
package com.obnevan.commands;

import com.obnevan.game.GameState;
import com.obnevan.game.TeamManager;
import com.obnevan.utils.Language;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class TeamCommand implements CommandExecutor, TabCompleter {
    /**
     * Full list offered by tab completion when neither the game lock nor FFA mode applies. "inv"
     * and "invite" both lead to handleInvite.
     */
    private static final List<String> SUBCOMMANDS = List.of(
            "create", "disband", "inv", "invite", "accept", "chat", "coords", "leave", "kick", "info");

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and command blocks only get the players-only message. Returning true here and
        // below stops Bukkit from printing the command's usage text.
        if (!(sender instanceof Player player)) {
            Language.send(sender, "common.players-only", "<red>This command can only be used by a player.");
            return true;
        }

        if (args.length == 0) {
            sendHelp(player);
            return true;
        }

        // Lowercasing with Locale.ROOT makes "CREATE" match "create" whatever the server's default
        // locale is.
        String subcommand = args[0].toLowerCase(Locale.ROOT);
        // The lock check runs before the FFA check, so while a game is running every subcommand
        // except chat and coords is refused here, whatever the team size.
        if (isGameLocked() && !subcommand.equals("chat") && !subcommand.equals("coords")) {
            send(player, "team.ingame-locked",
                    "{team_prefix}<red>Team management is locked during the game. Use <white>/team chat<white>, /team coords <red>or <white>/crossteam <player><red>.");
            return true;
        }

        // create passes this check but is refused with the same message inside handleCreate, so
        // outside a game in FFA mode only info does anything.
        if (TeamManager.getInstance().getMaxTeamSize() == 1 && !subcommand.equals("create") && !subcommand.equals("info")) {
            send(player, "team.disabled-ffa", "{team_prefix}<red>Teams are disabled in FFA mode.");
            return true;
        }

        switch (subcommand) {
            case "create" -> handleCreate(player);
            case "disband" -> handleDisband(player);
            case "inv", "invite" -> handleInvite(player, args);
            case "accept" -> handleAccept(player);
            case "chat" -> handleChat(player);
            case "coords" -> handleCoords(player);
            case "leave" -> handleLeave(player);
            case "kick" -> handleKick(player, args);
            case "info" -> handleInfo(player);
            // Unknown subcommands show the help list instead of an error.
            default -> sendHelp(player);
        }
        return true;
    }

    private void handleCreate(Player player) {
        TeamManager manager = TeamManager.getInstance();
        // This check is what refuses create in FFA mode, because onCommand lets create through its
        // own FFA check.
        if (manager.getMaxTeamSize() == 1) {
            send(player, "team.disabled-ffa", "{team_prefix}<red>Teams are disabled in FFA mode.");
            return;
        }
        if (manager.isInTeam(player)) {
            send(player, "team.already-in-team", "{team_prefix}<red>You are already in a team.");
            return;
        }

        // createTeam returns -1 when no more teams can be made; any other value is the new team's
        // id, used next to look up its color.
        int id = manager.createTeam(player);
        if (id == -1) {
            send(player, "team.max-reached", "{team_prefix}<red>Maximum number of teams reached.");
            return;
        }
        TeamManager.GameTeam team = manager.getTeam(id);
        send(player, "team.created", "{team_prefix}<white>Team <color:{color}>{team}<reset><white> created. You are the leader.",
                Language.placeholder("color", team.getHexColor()),
                Language.placeholder("team", id));
    }

    private void handleDisband(Player player) {
        TeamManager manager = TeamManager.getInstance();
        TeamManager.GameTeam team = manager.getTeamOf(player);
        if (team == null) {
            send(player, "team.not-in-team", "{team_prefix}<red>You are not in any team.");
            return;
        }
        // Only the creator of the team may disband it; other members get an error and nothing
        // changes.
        if (!team.isCreator(player.getUniqueId())) {
            send(player, "team.leader-disband-only", "{team_prefix}<red>Only the team leader can disband it.");
            return;
        }

        // Members, id and color are copied before disbandTeam so the notice can still be built and
        // sent to everyone after the team is gone.
        List<UUID> members = new ArrayList<>(team.getMembers());
        int teamId = team.getId();
        String color = team.getHexColor();
        manager.disbandTeam(teamId);
        for (UUID memberUuid : members) {
            Player member = Bukkit.getPlayer(memberUuid);
            // Bukkit.getPlayer returns null for players who are not online, so offline members get
            // no notice.
            if (member != null && member.isOnline()) {
                send(member, "team.disbanded", "{team_prefix}<red>Team <color:{color}>{team}<reset><red> has been disbanded.",
                        Language.placeholder("color", color),
                        Language.placeholder("team", teamId));
            }
        }
    }

    private void handleInvite(Player player, String[] args) {
        TeamManager manager = TeamManager.getInstance();
        // Expired invites are cleared before a new one is stored. The 60s shown to the target is
        // written in the text; TeamManager keeps the expiry.
        manager.pruneExpiredInvites();

        TeamManager.GameTeam team = manager.getTeamOf(player);
        if (team == null) {
            send(player, "team.not-in-team", "{team_prefix}<red>You are not in any team.");
            return;
        }
        if (!team.isCreator(player.getUniqueId())) {
            send(player, "team.leader-invite-only", "{team_prefix}<red>Only the team leader can invite players.");
            return;
        }
        // The room check runs before the argument check, so a leader of a full team is told the
        // team is full even when no player name was given.
        if (!manager.hasRoom(team.getId())) {
            send(player, "team.full", "{team_prefix}<red>Your team is already full.");
            return;
        }
        if (args.length < 2) {
            send(player, "team.invite-usage", "{team_prefix}<red>Usage: /team inv <player>");
            return;
        }

        Player target = findPlayer(args[1]);
        if (target == null) {
            send(player, "team.player-not-found", "{team_prefix}<red>{player} not found.",
                    Language.placeholder("player", args[1]));
            return;
        }
        // Inviting yourself is refused here, after the lookup, even though you would also be
        // caught by the already-in-team check below.
        if (target.equals(player)) {
            send(player, "team.invite-self", "{team_prefix}<red>You cannot invite yourself.");
            return;
        }
        // Players who already belong to any team cannot be invited, so an invite never moves a
        // player between teams.
        if (manager.isInTeam(target)) {
            send(player, "team.target-already-in-team", "{team_prefix}<red>{player} is already in a team.",
                    Language.placeholder("player", target.getName()));
            return;
        }

        // The pending invite is keyed by the target's UUID and holds the team id; the ACCEPT
        // button runs /team accept, which looks the invite up again by that UUID.
        manager.addPendingInvite(target.getUniqueId(), team.getId());
        Component message = Language.component("team.invite-message",
                "{team_prefix}<white>{player} invited you to team <color:{color}>{team}<reset> <gray>(expires in 60s)<reset> ",
                Language.placeholder("player", player.getName()),
                Language.placeholder("color", team.getHexColor()),
                Language.placeholder("team", team.getId()));
        // The hover text uses its own language key, so the button label and its tooltip can be
        // translated separately.
        Component accept = Language.component("team.invite-accept", "<green><bold>[ACCEPT]")
                .clickEvent(ClickEvent.runCommand("/team accept"))
                .hoverEvent(HoverEvent.showText(Language.component("team.invite-hover", "<white>Join team {team}",
                        Language.placeholder("team", team.getId()))));
        target.sendMessage(message.append(accept));

        send(player, "team.invite-sent", "{team_prefix}<white>Invitation sent to {player}.",
                Language.placeholder("player", target.getName()));
    }

    private void handleAccept(Player player) {
        TeamManager manager = TeamManager.getInstance();
        // A null result means the player has no pending invite stored in TeamManager.
        Integer teamId = manager.getPendingInviteTeamId(player.getUniqueId());
        if (teamId == null) {
            send(player, "team.no-pending-invite", "{team_prefix}<red>You have no pending invitation.");
            return;
        }
        // Each failure branch from here on removes the pending invite, so a stale invite is not
        // tried again on the next accept.
        if (manager.isInTeam(player)) {
            manager.removePendingInvite(player.getUniqueId());
            send(player, "team.already-in-team", "{team_prefix}<red>You are already in a team.");
            return;
        }

        TeamManager.GameTeam team = manager.getTeam(teamId);
        if (team == null) {
            manager.removePendingInvite(player.getUniqueId());
            send(player, "team.team-missing", "{team_prefix}<red>This team no longer exists.");
            return;
        }
        // A false result from joinTeam is reported as a full team; the invited team may have
        // filled up after the invite was sent.
        if (!manager.joinTeam(player, teamId)) {
            manager.removePendingInvite(player.getUniqueId());
            send(player, "team.invite-team-full", "{team_prefix}<red>This team is full.");
            return;
        }

        // The loop runs after joinTeam, so the size shown is the new count, for example 3/4 when a
        // third player joins a team of at most 4.
        for (UUID memberUuid : team.getMembers()) {
            Player member = Bukkit.getPlayer(memberUuid);
            if (member != null && member.isOnline()) {
                send(member, "team.joined", "{team_prefix}<white>{player} joined team <color:{color}>{team}<reset><white> ({size}/{max}).",
                        Language.placeholder("player", player.getName()),
                        Language.placeholder("color", team.getHexColor()),
                        Language.placeholder("team", team.getId()),
                        Language.placeholder("size", team.getSize()),
                        Language.placeholder("max", manager.getMaxTeamSize()));
            }
        }
    }

    private void handleChat(Player player) {
        TeamManager manager = TeamManager.getInstance();
        if (!manager.isInTeam(player)) {
            send(player, "team.not-in-team", "{team_prefix}<red>You are not in any team.");
            return;
        }
        // toggleTeamChat returns the new state, which picks both the message key and its fallback
        // text.
        boolean enabled = manager.toggleTeamChat(player.getUniqueId());
        send(player, enabled ? "team.chat-enabled" : "team.chat-disabled",
                enabled ? "{team_prefix}<white>Team chat enabled." : "{team_prefix}<white>Team chat disabled.");
    }

    private void handleCoords(Player player) {
        GameState gameState = GameState.getInstance();
        // This is the same window isGameLocked uses: after the game has started and before it has
        // ended.
        if (!gameState.isGameStarted() || gameState.isGameEnded()) {
            send(player, "team.coords-not-running", "{team_prefix}<red>You can only use /team coords while the game is running.");
            return;
        }

        TeamManager manager = TeamManager.getInstance();
        TeamManager.GameTeam team = manager.getTeamOf(player);
        if (team == null) {
            send(player, "team.not-in-team", "{team_prefix}<red>You are not in any team.");
            return;
        }

        // Keeps teammates other than the caller who are online and for whom GameState reports an
        // alive participant, so spectators and eliminated players are left out.
        List<Player> teammates = team.getMembers().stream()
                .filter(uuid -> !uuid.equals(player.getUniqueId()))
                .map(Bukkit::getPlayer)
                .filter(member -> member != null && member.isOnline())
                .filter(gameState::isAliveParticipant)
                .toList();
        if (teammates.isEmpty()) {
            send(player, "team.coords-none", "{team_prefix}<red>No online alive teammate was found.");
            return;
        }

        send(player, "team.coords-header", "{team_prefix}<white>Teammate coordinates:");
        for (Player teammate : teammates) {
            // Block coordinates are whole numbers taken from the teammate's current location, sent
            // one line per teammate under the header.
            send(player, "team.coords-line", "<gold>- <white>{player}: <white>{world} {x} {y} {z}",
                    Language.placeholder("player", teammate.getName()),
                    Language.placeholder("world", teammate.getWorld().getName()),
                    Language.placeholder("x", teammate.getLocation().getBlockX()),
                    Language.placeholder("y", teammate.getLocation().getBlockY()),
                    Language.placeholder("z", teammate.getLocation().getBlockZ()));
        }
    }

    private void handleLeave(Player player) {
        TeamManager manager = TeamManager.getInstance();
        TeamManager.GameTeam team = manager.getTeamOf(player);
        if (team == null) {
            send(player, "team.not-in-team", "{team_prefix}<red>You are not in any team.");
            return;
        }
        // The leader cannot leave, so a team always keeps its creator until it is disbanded.
        if (team.isCreator(player.getUniqueId())) {
            send(player, "team.leader-leave", "{team_prefix}<red>You are the leader. Use /team disband.");
            return;
        }

        // Id and color are read before leaveTeam so the confirmation can still show them.
        int teamId = team.getId();
        String color = team.getHexColor();
        manager.leaveTeam(player);
        send(player, "team.left", "{team_prefix}<white>You left team <color:{color}>{team}<reset><white>.",
                Language.placeholder("color", color),
                Language.placeholder("team", teamId));
        // Runs after leaveTeam, so the notice goes to whoever is still listed as a member.
        for (UUID memberUuid : team.getMembers()) {
            Player member = Bukkit.getPlayer(memberUuid);
            if (member != null && member.isOnline()) {
                send(member, "team.member-left", "{team_prefix}<white>{player} left the team.",
                        Language.placeholder("player", player.getName()));
            }
        }
    }

    private void handleKick(Player player, String[] args) {
        TeamManager manager = TeamManager.getInstance();
        TeamManager.GameTeam team = manager.getTeamOf(player);
        if (team == null) {
            send(player, "team.not-in-team", "{team_prefix}<red>You are not in any team.");
            return;
        }
        if (!team.isCreator(player.getUniqueId())) {
            send(player, "team.leader-kick-only", "{team_prefix}<red>Only the team leader can kick players.");
            return;
        }
        if (args.length < 2) {
            send(player, "team.kick-usage", "{team_prefix}<red>Usage: /team kick <player>");
            return;
        }

        // findPlayer only returns online players, so an offline member cannot be kicked by name.
        Player target = findPlayer(args[1]);
        if (target == null) {
            send(player, "team.player-not-found", "{team_prefix}<red>{player} not found.",
                    Language.placeholder("player", args[1]));
            return;
        }
        if (target.equals(player)) {
            send(player, "team.kick-self", "{team_prefix}<red>You cannot kick yourself.");
            return;
        }
        // Membership is checked by UUID against this team's list, so players in other teams cannot
        // be kicked.
        if (!team.getMembers().contains(target.getUniqueId())) {
            send(player, "team.not-in-your-team", "{team_prefix}<red>{player} is not in your team.",
                    Language.placeholder("player", target.getName()));
            return;
        }

        int teamId = team.getId();
        String color = team.getHexColor();
        // A kick removes the target through the same leaveTeam call used for a voluntary leave.
        manager.leaveTeam(target);
        // The target is online here because findPlayer found them, so the message reaches them
        // directly.
        send(target, "team.kicked-target", "{team_prefix}<red>You have been kicked from team <color:{color}>{team}<reset><red>.",
                Language.placeholder("color", color),
                Language.placeholder("team", teamId));
        for (UUID memberUuid : team.getMembers()) {
            Player member = Bukkit.getPlayer(memberUuid);
            if (member != null && member.isOnline()) {
                send(member, "team.kicked-members", "{team_prefix}<white>{player} has been kicked from the team.",
                        Language.placeholder("player", target.getName()));
            }
        }
        // The leader gets a separate confirmation after the broadcast to members.
        send(player, "team.kicked-sender", "{team_prefix}<white>{player} has been kicked.",
                Language.placeholder("player", target.getName()));
    }

    private void handleInfo(Player player) {
        TeamManager manager = TeamManager.getInstance();
        TeamManager.GameTeam team = manager.getTeamOf(player);
        if (team == null) {
            send(player, "team.not-in-team", "{team_prefix}<red>You are not in any team.");
            return;
        }

        send(player, "team.info-header", "{team_prefix}<white>Team <color:{color}>{team}<reset><white> ({size}/{max})",
                Language.placeholder("color", team.getHexColor()),
                Language.placeholder("team", team.getId()),
                Language.placeholder("size", team.getSize()),
                Language.placeholder("max", manager.getMaxTeamSize()));

        // Lists every member, online or not, in the order of the team's member list.
        for (UUID memberUuid : team.getMembers()) {
            Player member = Bukkit.getPlayer(memberUuid);
            // Offline members have no Player object, so their UUID string is shown in place of a
            // name.
            String name = member == null ? memberUuid.toString() : member.getName();
            // The leader placeholder is the translated suffix for the creator and an empty string
            // for everyone else.
            Language.send(player, "team.info-member", "<gold>- <white>{player}{leader}",
                    Language.placeholder("player", name),
                    Language.placeholder("leader", team.isCreator(memberUuid) ? Language.raw("team.leader-suffix", " <gray>(leader)") : ""));
        }
    }

    private void sendHelp(Player player) {
        // The help text comes from a language list, with these lines as the fallback; each entry
        // is sent as its own chat line.
        for (Component line : Language.components("team.help", List.of(
                " ",
                "<gold>/team create <white>- Create a team",
                "<gold>/team inv <player> <white>- Invite a player",
                "<gold>/team accept <white>- Accept an invitation",
                "<gold>/team chat <white>- Toggle team chat",
                "<gold>/team coords <white>- Show teammate coordinates",
                "<gold>/team info <white>- Show your team",
                "<gold>/team leave <white>- Leave your team",
                "<gold>/team kick <player> <white>- Kick a player",
                "<gold>/team disband <white>- Disband your team",
                " "))) {
            player.sendMessage(line);
        }
    }

    /**
     * Returns an online player matching the input, or null if none does.
     */
    private Player findPlayer(String input) {
        Player exact = Bukkit.getPlayerExact(input);
        if (exact != null) {
            return exact;
        }
        // Fall back to a case-insensitive match on the shown name or the real name
        for (Player player : Bukkit.getOnlinePlayers()) {
            // The first online player that matches wins, in the order Bukkit.getOnlinePlayers
            // returns them.
            if (player.getName().equalsIgnoreCase(input) || HiddenCommand.realName(player).equalsIgnoreCase(input)) {
                return player;
            }
        }
        return null;
    }

    /**
     * Shortcut to Language.send, so handlers only pass the key, fallback and placeholders.
     */
    private void send(Player player, String path, String fallback, Language.Placeholder... placeholders) {
        Language.send(player, path, fallback, placeholders);
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Suggestions mirror onCommand. The first argument lists only the subcommands allowed
        // right now, and while a game is locked or in FFA mode no player names are offered.
        if (!(sender instanceof Player player)) return List.of();
        if (args.length == 1) return filter(availableSubcommands(), args[0]);
        // Player names are only completed for the second argument of a subcommand allowed right
        // now. Longer argument lists get no suggestions.
        String subcommand = args[0].toLowerCase(Locale.ROOT);
        if (args.length != 2 || !availableSubcommands().contains(subcommand)) return List.of();

        TeamManager manager = TeamManager.getInstance();
        // Suggests only players handleInvite would accept: not the caller and not already in a
        // team.
        if (subcommand.equals("inv") || subcommand.equals("invite")) {
            List<String> names = Bukkit.getOnlinePlayers().stream()
                    .filter(target -> !target.equals(player))
                    .filter(target -> !manager.isInTeam(target))
                    .map(Player::getName)
                    .toList();
            return filter(names, args[1]);
        }
        if (subcommand.equals("kick")) {
            TeamManager.GameTeam team = manager.getTeamOf(player);
            // Only the team leader gets kick suggestions, since onCommand refuses kicks from
            // anyone else.
            if (team == null || !team.isCreator(player.getUniqueId())) return List.of();
            List<String> names = team.getMembers().stream()
                    .filter(uuid -> !uuid.equals(player.getUniqueId()))
                    .map(Bukkit::getPlayer)
                    .filter(member -> member != null && member.isOnline())
                    .map(Player::getName)
                    .toList();
            return filter(names, args[1]);
        }
        return List.of();
    }

    /**
     * Keeps options that start with the input, ignoring case: input "al" keeps "Alex" and "ALICE"
     * but not "Sal". An empty input keeps every option.
     */
    private List<String> filter(List<String> options, String input) {
        String normalized = input.toLowerCase(Locale.ROOT);
        return options.stream()
                .filter(option -> option.toLowerCase(Locale.ROOT).startsWith(normalized))
                .toList();
    }

    private List<String> availableSubcommands() {
        // This must stay in step with the chat/coords and FFA exceptions in onCommand, or tab
        // completion will offer commands that are then refused.
        if (isGameLocked()) return List.of("chat", "coords");
        // In FFA mode only create and info are offered, matching the subcommands onCommand lets
        // through its FFA check.
        return TeamManager.getInstance().getMaxTeamSize() == 1 ? List.of("create", "info") : SUBCOMMANDS;
    }

    /**
     * The game counts as locked from the moment it starts until it is marked as ended; before
     * start and after end, full team management is allowed.
     */
    private boolean isGameLocked() {
        GameState gameState = GameState.getInstance();
        return gameState.isGameStarted() && !gameState.isGameEnded();
    }
}
