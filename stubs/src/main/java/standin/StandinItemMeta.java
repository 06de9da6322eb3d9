// Stand-in for Paper: item meta with a custom name, lore, enchantments, unbreakable flag and persistent data.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;

public class StandinItemMeta implements ItemMeta {
    private Component customName;
    private List<Component> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private boolean unbreakable;
    private StandinPersistentDataContainer data = new StandinPersistentDataContainer();

    /** Fresh meta of the kind Paper gives that material (skull meta for player heads, potion meta for potions). */
    public static StandinItemMeta forMaterial(Material material) {
        // Only the three potion materials get potion meta, and only player heads get skull meta.
        // On Paper, tipped arrows also get potion meta, and other materials such as books, leather
        // armour and banners get their own meta types.
        if (material == Material.POTION || material == Material.SPLASH_POTION || material == Material.LINGERING_POTION) {
            return new StandinPotionMeta();
        }
        return material == Material.PLAYER_HEAD ? new StandinSkullMeta() : new StandinItemMeta();
    }

    /** True when nothing has been set, in which case an item counts as having no meta. */
    public boolean isEmpty() {
        return customName == null && lore == null && enchants.isEmpty() && !unbreakable && data.isEmpty();
    }

    @Override
    public boolean hasCustomName() {
        return customName != null;
    }

    @Override
    public Component customName() {
        return customName;
    }

    @Override
    public void customName(Component customName) {
        this.customName = customName;
    }

    @Override
    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    @Override
    public List<Component> lore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void lore(List<? extends Component> lore) {
        this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
    }

    @Override
    public boolean hasEnchant(Enchantment enchantment) {
        return enchants.containsKey(enchantment);
    }

    @Override
    public int getEnchantLevel(Enchantment enchantment) {
        return enchants.getOrDefault(enchantment, 0);
    }

    @Override
    public Map<Enchantment, Integer> getEnchants() {
        // Map.copyOf keeps no iteration order, so describe and callers may list enchantments in a
        // different order than they were added. Paper's copy keeps insertion order.
        return Map.copyOf(enchants);
    }

    @Override
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        if (!ignoreLevelRestriction && (level < 1 || level > enchantment.getMaxLevel())) {
            return false;
        }
        Integer previous = enchants.put(enchantment, level);
        return previous == null || previous != level;
    }

    @Override
    public boolean removeEnchant(Enchantment enchantment) {
        return enchants.remove(enchantment) != null;
    }

    @Override
    public boolean isUnbreakable() {
        return unbreakable;
    }

    @Override
    public void setUnbreakable(boolean unbreakable) {
        this.unbreakable = unbreakable;
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public StandinItemMeta clone() {
        try {
            StandinItemMeta copy = (StandinItemMeta) super.clone();
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.enchants = new LinkedHashMap<>(enchants);
            copy.data = data.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StandinItemMeta that && other.getClass() == getClass()
                && Objects.equals(customName, that.customName) && Objects.equals(lore, that.lore)
                && enchants.equals(that.enchants) && unbreakable == that.unbreakable && data.equals(that.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(customName, lore, enchants, unbreakable, data);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("meta{");
        if (customName != null) {
            text.append("name=\"").append(StandinText.plain(customName)).append("\" ");
        }
        if (lore != null) {
            text.append("lore=").append(lore.stream().map(StandinText::plain).toList()).append(' ');
        }
        if (!enchants.isEmpty()) {
            text.append("enchants=").append(enchants).append(' ');
        }
        if (unbreakable) {
            text.append("unbreakable ");
        }
        if (!data.isEmpty()) {
            text.append("data=").append(data).append(' ');
        }
        return text.toString().trim() + "}";
    }
}
