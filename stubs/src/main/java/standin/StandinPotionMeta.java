// Stand-in for Paper: meta of a potion item, which holds the effect that drinking or a splash gives.
package standin;

import java.util.Objects;

import org.bukkit.potion.PotionEffect;

public class StandinPotionMeta extends StandinItemMeta {
    private PotionEffect effect;

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && effect == null;
    }

    /** The potion's effect, or null for a water bottle. */
    public PotionEffect effect() {
        return effect;
    }

    public void effect(PotionEffect effect) {
        this.effect = effect;
    }

    @Override
    public StandinPotionMeta clone() {
        return (StandinPotionMeta) super.clone();
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other) && Objects.equals(effect, ((StandinPotionMeta) other).effect);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(effect);
    }
}
