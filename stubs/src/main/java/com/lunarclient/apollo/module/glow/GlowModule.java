// Small stand-in for the Apollo (Lunar Client) plugin's glow module: records what it is told.
package com.lunarclient.apollo.module.glow;

import com.lunarclient.apollo.Apollo;
import com.lunarclient.apollo.recipients.Recipients;

import java.awt.Color;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class GlowModule {

    public void overrideGlow(Recipients recipients, UUID glowingPlayer, Color color) {
        Player player = Bukkit.getPlayer(glowingPlayer);
        String name = player != null ? player.getName() : glowingPlayer.toString();
        Apollo.tell("overrideGlow " + recipients.getName() + " sees " + name
                + String.format(" #%06x", color.getRGB() & 0xFFFFFF));
    }

    public void resetGlow(Recipients recipients) {
        Apollo.tell("resetGlow " + recipients.getName());
    }
}
