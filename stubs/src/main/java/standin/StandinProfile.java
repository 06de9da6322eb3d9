// Stand-in for Paper: a player profile (id and name; properties such as skins are not modelled).
package standin;

import java.util.Objects;
import java.util.UUID;

import com.destroystokyo.paper.profile.PlayerProfile;

public final class StandinProfile implements PlayerProfile {
    private final UUID id;
    private final String name;
    private boolean properties = true;

    public StandinProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void clearProperties() {
        properties = false;
    }

    /** False once clearProperties was called (a real profile then carries no skin). */
    public boolean hasProperties() {
        return properties;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StandinProfile that && Objects.equals(id, that.id) && Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name);
    }

    @Override
    public String toString() {
        return "Profile{" + name + "/" + id + "}";
    }
}
