package com.obnevan.listeners.game;

import com.obnevan.game.TeamManager;
import com.obnevan.utils.Language;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Chat listener for team-only messages.
 *
 * <p>Activates per-player when {@link TeamManager#isTeamChatEnabled} is true.
 * Cancels the public broadcast for that message and only delivers it to
 * the sender's online team members - regardless of where they are in the world.
 */
public class TeamChatListener implements Listener {

    private static final PlainTextComponentSerializer PLAIN = PlainTextComponentSerializer.plainText();

    private final JavaPlugin plugin;

    public TeamChatListener(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * HIGHEST with ignoreCancelled means chat already cancelled by another listener, such as
     * spectator chat, never reaches this handler.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onChat(AsyncChatEvent event) {
        Player player = event.getPlayer();
        // Spectators are never routed to team chat, even when their toggle is on.
        if (player.getGameMode() == GameMode.SPECTATOR) return;

        TeamManager tm = TeamManager.getInstance();
        if (!tm.isTeamChatEnabled(player.getUniqueId())) return;

        TeamManager.GameTeam team = tm.getTeamOf(player);
        if (team == null) {
            // Chat toggle was on but player is no longer on a team - auto-disable.
            tm.setTeamChatEnabled(player.getUniqueId(), false);
            return;
        }

        // Cancels the public broadcast. From here on the message reaches only the team.
        event.setCancelled(true);

        // The message is built on the async chat thread. Content is flattened to plain text, so
        // the sender's styling is dropped.
        Component message = Language.component("chat.team", "<color:{color}>[TEAM] <white>{player} <gold>> <white>",
                Language.placeholder("color", team.getHexColor()),
                Language.placeholder("player", player.getName()))
                .append(Component.text(PLAIN.serialize(event.message())));

        // Deliver on the main thread.
        Bukkit.getScheduler().runTask(plugin, () -> {
            // Every online member gets the message, including the sender. Offline members are
            // skipped.
            for (UUID memberUuid : team.getMembers()) {
                Player member = Bukkit.getPlayer(memberUuid);
                if (member != null && member.isOnline()) {
                    member.sendMessage(message);
                }
            }
        });
    }
}
