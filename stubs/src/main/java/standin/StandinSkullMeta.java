// Stand-in for Paper: skull meta of a player head, which remembers its owner.
package standin;

import java.util.Objects;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.meta.SkullMeta;

public class StandinSkullMeta extends StandinItemMeta implements SkullMeta {
    private OfflinePlayer owner;

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && owner == null;
    }

    @Override
    public OfflinePlayer getOwningPlayer() {
        // Hands back the very object that was set, where Paper builds an offline player again from
        // the stored profile.
        return owner;
    }

    @Override
    public boolean setOwningPlayer(OfflinePlayer owner) {
        this.owner = owner;
        return true;
    }

    @Override
    public StandinSkullMeta clone() {
        return (StandinSkullMeta) super.clone();
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other) && Objects.equals(ownerId(), ((StandinSkullMeta) other).ownerId());
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(ownerId());
    }

    private Object ownerId() {
        return owner == null ? null : owner.getUniqueId();
    }

    @Override
    public String toString() {
        String text = super.toString();
        return owner == null ? text : text.substring(0, text.length() - 1) + (text.endsWith("{}") ? "" : " ") + "owner=" + owner.getName() + "}";
    }
}
