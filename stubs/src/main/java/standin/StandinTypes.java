// Stand-in for Paper: the small implementations behind the API's constants (tags, sounds, attributes, effects, enchantments, game rules, criteria, number formats).
package standin;

import java.util.EnumSet;
import java.util.Set;

import io.papermc.paper.scoreboard.numbers.FixedFormat;
import io.papermc.paper.scoreboard.numbers.NumberFormat;

import net.kyori.adventure.text.Component;

import org.bukkit.GameRule;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.Tag;
import org.bukkit.attribute.Attribute;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Criteria;

/**
 * Gives each API constant a small object keyed in the minecraft namespace, whose toString prints
 * the bare key; a criterion prints its name instead. Material tags here are fixed sets built in
 * code, either every material whose name ends with one of the given suffixes or a listed set of
 * flowers, rather than sets read from the game's tag data.
 */
public final class StandinTypes {
    public static final NumberFormat BLANK_NUMBER_FORMAT = new NumberFormat() {
        @Override
        public String toString() {
            return "blank";
        }
    };

    private StandinTypes() {
    }

    /** A material tag: a fixed set of the stand-in's materials. */
    public static final class MaterialTag implements Tag<Material> {
        private final NamespacedKey key;
        private final Set<Material> values;

        private MaterialTag(String name, Set<Material> values) {
            this.key = NamespacedKey.minecraft(name);
            this.values = values;
        }

        /** Every material whose name ends with one of the suffixes. */
        public static MaterialTag suffix(String name, String... suffixes) {
            Set<Material> values = EnumSet.noneOf(Material.class);
            for (Material material : Material.values()) {
                for (String suffix : suffixes) {
                    if (material.name().endsWith(suffix)) {
                        values.add(material);
                    }
                }
            }
            return new MaterialTag(name, values);
        }

        /** Small and tall flowers, plus the flowering leaves and bushes the game counts as flowers. */
        public static MaterialTag flowers() {
            return new MaterialTag("flowers", EnumSet.of(
                    Material.DANDELION, Material.POPPY, Material.BLUE_ORCHID, Material.ALLIUM, Material.AZURE_BLUET,
                    Material.RED_TULIP, Material.ORANGE_TULIP, Material.WHITE_TULIP, Material.PINK_TULIP,
                    Material.OXEYE_DAISY, Material.CORNFLOWER, Material.LILY_OF_THE_VALLEY, Material.WITHER_ROSE,
                    Material.TORCHFLOWER, Material.OPEN_EYEBLOSSOM, Material.CLOSED_EYEBLOSSOM, Material.SUNFLOWER,
                    Material.LILAC, Material.ROSE_BUSH, Material.PEONY, Material.PITCHER_PLANT, Material.PINK_PETALS,
                    Material.WILDFLOWERS, Material.SPORE_BLOSSOM, Material.FLOWERING_AZALEA,
                    Material.FLOWERING_AZALEA_LEAVES, Material.CHERRY_LEAVES, Material.MANGROVE_PROPAGULE));
        }

        @Override
        public boolean isTagged(Material item) {
            return values.contains(item);
        }

        @Override
        public NamespacedKey getKey() {
            return key;
        }

        @Override
        public String toString() {
            return "Tag{" + key + "}";
        }
    }

    public static final class SoundType implements Sound {
        private final NamespacedKey key;

        public SoundType(String name) {
            this.key = NamespacedKey.minecraft(name);
        }

        @Override
        public NamespacedKey getKey() {
            return key;
        }

        @Override
        public String toString() {
            return key.getKey();
        }
    }

    public static final class AttributeType implements Attribute {
        private final NamespacedKey key;

        public AttributeType(String name) {
            this.key = NamespacedKey.minecraft(name);
        }

        @Override
        public NamespacedKey getKey() {
            return key;
        }

        @Override
        public String toString() {
            return key.getKey();
        }
    }

    public static final class EffectType extends PotionEffectType {
        private final NamespacedKey key;

        public EffectType(String name) {
            this.key = NamespacedKey.minecraft(name);
        }

        @Override
        public NamespacedKey getKey() {
            return key;
        }

        @Override
        public String toString() {
            return key.getKey();
        }
    }

    public static final class EnchantmentType extends Enchantment {
        private final NamespacedKey key;
        private final int maxLevel;

        public EnchantmentType(String name, int maxLevel) {
            this.key = NamespacedKey.minecraft(name);
            this.maxLevel = maxLevel;
        }

        @Override
        public int getMaxLevel() {
            return maxLevel;
        }

        @Override
        public NamespacedKey getKey() {
            return key;
        }

        @Override
        public String toString() {
            return key.getKey();
        }
    }

    public static final class GameRuleType<T> extends GameRule<T> {
        private final NamespacedKey key;
        private final Class<T> type;
        private final T defaultValue;

        public GameRuleType(String name, Class<T> type, T defaultValue) {
            this.key = NamespacedKey.minecraft(name);
            this.type = type;
            this.defaultValue = defaultValue;
        }

        public T defaultValue() {
            return defaultValue;
        }

        @Override
        public String getName() {
            return key.getKey();
        }

        @Override
        public Class<T> getType() {
            return type;
        }

        @Override
        public NamespacedKey getKey() {
            return key;
        }

        @Override
        public String toString() {
            return getName();
        }
    }

    public static final class CriteriaType implements Criteria {
        private final String name;

        public CriteriaType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static final class FixedNumberFormat implements FixedFormat {
        private final Component component;

        public FixedNumberFormat(Component component) {
            this.component = component;
        }

        @Override
        public Component asComponent() {
            return component;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof FixedNumberFormat that && component.equals(that.component);
        }

        @Override
        public int hashCode() {
            return component.hashCode();
        }
    }
}
