/*
 * Moves chat from spectator-mode players into a separate channel seen only by spectators and
 * players with the uhc.host permission. The handler runs at LOWEST priority and cancels the public
 * message, builds the line from the chat.spectator template followed by the message as plain text,
 * then delivers it on the main thread.
 */
package com.obnevan.listeners.game;

import com.obnevan.utils.Language;

import io.papermc.paper.event.player.AsyncChatEvent;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class SpecChatListener implements Listener {
    private static final PlainTextComponentSerializer PLAIN = PlainTextComponentSerializer.plainText();
    private final JavaPlugin plugin;

    public SpecChatListener(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onChat(AsyncChatEvent event) {
        Player sender = event.getPlayer();
        // Players in any other mode are left to the regular chat handling.
        if (sender.getGameMode() != GameMode.SPECTATOR) return;

        event.setCancelled(true);

        // Serializing to plain text drops any formatting in the original message before it is
        // appended.
        Component formatted = Language.component("chat.spectator",
                "<gold>[SPEC] <white>{player} <gold>> <white>",
                Language.placeholder("player", sender.getName()))
                .append(Component.text(PLAIN.serialize(event.message())));

        // The chat event is asynchronous, so the player scan and sending are scheduled onto the
        // main thread.
        Bukkit.getScheduler().runTask(plugin, () -> {
            for (Player recipient : Bukkit.getOnlinePlayers()) {
                if (canSeeSpecChat(recipient)) {
                    recipient.sendMessage(formatted);
                }
            }
        });
    }

    private boolean canSeeSpecChat(Player recipient) {
        return recipient.getGameMode() == GameMode.SPECTATOR || recipient.hasPermission("uhc.host");
    }
}
