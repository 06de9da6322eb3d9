// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.player.PlayerAdvancementDoneEvent): only the members the plugin and the stand-in call.
package org.bukkit.event.player;

import net.kyori.adventure.text.Component;
import org.bukkit.advancement.Advancement;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerAdvancementDoneEvent extends PlayerEvent {
    private static final HandlerList HANDLER_LIST = new HandlerList();
    private final Advancement advancement;
    private Component message;

    public PlayerAdvancementDoneEvent(Player who, Advancement advancement, Component message) {
        super(who);
        this.advancement = advancement;
        this.message = message;
    }

    public Advancement getAdvancement() {
        return advancement;
    }

    public Component message() {
        return message;
    }

    public void message(Component message) {
        this.message = message;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLER_LIST;
    }

    public static HandlerList getHandlerList() {
        return HANDLER_LIST;
    }
}
