// Stand-in for Paper: a player known by id (and perhaps name) who is not online.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;

public final class StandinOfflinePlayer implements OfflinePlayer {
    private final UUID id;
    private final String name;

    public StandinOfflinePlayer(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public Location getLocation() {
        return null;
    }

    @Override
    public String toString() {
        return "OfflinePlayer{" + name + "/" + id + "}";
    }
}
