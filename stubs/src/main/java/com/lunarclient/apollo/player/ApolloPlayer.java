// Small stand-in for the Apollo (Lunar Client) plugin's API (com.lunarclient.apollo.player.ApolloPlayer).
package com.lunarclient.apollo.player;

import com.lunarclient.apollo.recipients.Recipients;

import java.util.UUID;

/**
 * A plain class here, whereas the library's ApolloPlayer is an interface.
 */
public final class ApolloPlayer implements Recipients {
    private final UUID uniqueId;
    private final String name;

    ApolloPlayer(UUID uniqueId, String name) {
        this.uniqueId = uniqueId;
        this.name = name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }
}
