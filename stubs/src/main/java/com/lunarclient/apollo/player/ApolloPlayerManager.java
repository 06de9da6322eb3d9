// Small stand-in for the Apollo (Lunar Client) plugin's API: every online player counts as a Lunar Client player.
package com.lunarclient.apollo.player;

import java.util.Optional;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class ApolloPlayerManager {

    public Optional<ApolloPlayer> getPlayer(UUID playerUuid) {
        Player player = Bukkit.getPlayer(playerUuid);
        return player == null ? Optional.empty() : Optional.of(new ApolloPlayer(player.getUniqueId(), player.getName()));
    }
}
