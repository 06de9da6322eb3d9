// Small stand-in for the Apollo (Lunar Client) plugin's glow module: records what it is told.
package com.lunarclient.apollo.module.glow;

import com.lunarclient.apollo.Apollo;
import com.lunarclient.apollo.recipients.Recipients;

import java.awt.Color;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class GlowModule {

    /**
     * Sends nothing to any client, unlike the library; it only records the call, with red shown as
     * "#ff0000".
     */
    public void overrideGlow(Recipients recipients, UUID glowingPlayer, Color color) {
        Player player = Bukkit.getPlayer(glowingPlayer);
        String target = (player != null ? player.getName() : glowingPlayer.toString())
                + String.format(" #%06x", color.getRGB() & 0xFFFFFF);
        Apollo.overrideGlow(recipients.getName(), target, "overrideGlow " + recipients.getName() + " sees " + target);
    }

    public void resetGlow(Recipients recipients) {
        Apollo.resetGlow(recipients.getName(), "resetGlow " + recipients.getName());
    }
}
