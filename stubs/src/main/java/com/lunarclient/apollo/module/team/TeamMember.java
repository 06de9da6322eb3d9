// Small stand-in for the Apollo (Lunar Client) plugin's API (com.lunarclient.apollo.module.team.TeamMember).
package com.lunarclient.apollo.module.team;

import com.lunarclient.apollo.common.location.ApolloLocation;

import java.awt.Color;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class TeamMember {
    private final UUID playerUuid;
    private final Component displayName;
    private final Color markerColor;
    private final ApolloLocation location;

    private TeamMember(UUID playerUuid, Component displayName, Color markerColor, ApolloLocation location) {
        this.playerUuid = playerUuid;
        this.displayName = displayName;
        this.markerColor = markerColor;
        this.location = location;
    }

    public static TeamMemberBuilder builder() {
        return new TeamMemberBuilder();
    }

    @Override
    public String toString() {
        // Unlike the library's own text form, names the online player (or the UUID text when
        // offline) and gives the marker in hex, e.g. "Alice marker #ff0000 at uhc 0.5 64.0 0.5".
        Player player = Bukkit.getPlayer(playerUuid);
        String name = player != null ? player.getName() : playerUuid.toString();
        StringBuilder text = new StringBuilder(name).append(" marker ")
                .append(String.format("#%06x", markerColor.getRGB() & 0xFFFFFF));
        if (displayName != null) {
            text.append(" name \"").append(PlainTextComponentSerializer.plainText().serialize(displayName)).append('"');
        }
        if (location != null) {
            text.append(" at ").append(location);
        }
        return text.toString();
    }

    public static final class TeamMemberBuilder {
        private UUID playerUuid;
        private Component displayName;
        private Color markerColor;
        private ApolloLocation location;

        public TeamMemberBuilder playerUuid(UUID playerUuid) {
            this.playerUuid = playerUuid;
            return this;
        }

        public TeamMemberBuilder displayName(Component displayName) {
            this.displayName = displayName;
            return this;
        }

        public TeamMemberBuilder markerColor(Color markerColor) {
            this.markerColor = markerColor;
            return this;
        }

        public TeamMemberBuilder location(ApolloLocation location) {
            this.location = location;
            return this;
        }

        public TeamMember build() {
            return new TeamMember(playerUuid, displayName, markerColor, location);
        }
    }
}
