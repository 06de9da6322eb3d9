// Stand-in for Paper: a loot table with a few weighted entries, rolled a few times per chest.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.loot.LootContext;
import org.bukkit.loot.LootTable;
import org.bukkit.loot.LootTables;

public final class StandinLootTable implements LootTable {
    private record Entry(Material material, int min, int max, int weight) {}

    private static final Map<LootTables, StandinLootTable> TABLES = new EnumMap<>(LootTables.class);

    private final NamespacedKey key;
    private final int minRolls;
    private final int maxRolls;
    private final List<Entry> entries;

    private StandinLootTable(NamespacedKey key, int minRolls, int maxRolls, List<Entry> entries) {
        this.key = key;
        this.minRolls = minRolls;
        this.maxRolls = maxRolls;
        this.entries = entries;
    }

    public static synchronized StandinLootTable of(LootTables table) {
        return TABLES.computeIfAbsent(table, StandinLootTable::create);
    }

    private static StandinLootTable create(LootTables table) {
        // Each table here is a short fixed list of material, count range and weight. Paper loads
        // its tables from the game's data, with more entries, conditions and item functions such
        // as enchanting.
        List<Entry> entries = switch (table) {
            case SIMPLE_DUNGEON -> List.of(e(Material.SADDLE, 1, 1, 20), e(Material.GOLDEN_APPLE, 1, 1, 15),
                    e(Material.BREAD, 1, 1, 20), e(Material.IRON_INGOT, 1, 4, 10), e(Material.GUNPOWDER, 1, 8, 10),
                    e(Material.STRING, 1, 8, 10), e(Material.ROTTEN_FLESH, 1, 8, 10));
            case ABANDONED_MINESHAFT -> List.of(e(Material.RAW_IRON, 1, 5, 10), e(Material.GOLD_INGOT, 1, 3, 5),
                    e(Material.REDSTONE, 4, 9, 5), e(Material.LAPIS_LAZULI, 4, 9, 5), e(Material.DIAMOND, 1, 2, 3),
                    e(Material.COAL, 3, 8, 10), e(Material.BREAD, 1, 3, 15), e(Material.IRON_PICKAXE, 1, 1, 1));
            case DESERT_PYRAMID -> List.of(e(Material.DIAMOND, 1, 3, 5), e(Material.IRON_INGOT, 1, 5, 15),
                    e(Material.GOLD_INGOT, 2, 7, 15), e(Material.EMERALD, 1, 3, 15), e(Material.BONE, 4, 6, 25),
                    e(Material.SPIDER_EYE, 1, 3, 25), e(Material.GOLDEN_APPLE, 1, 1, 20));
            case JUNGLE_TEMPLE -> List.of(e(Material.DIAMOND, 1, 3, 3), e(Material.IRON_INGOT, 1, 5, 10),
                    e(Material.GOLD_INGOT, 2, 7, 15), e(Material.EMERALD, 1, 3, 2), e(Material.BONE, 4, 6, 20),
                    e(Material.ROTTEN_FLESH, 3, 7, 16));
            case VILLAGE_WEAPONSMITH -> List.of(e(Material.DIAMOND, 1, 3, 3), e(Material.IRON_INGOT, 1, 5, 10),
                    e(Material.BREAD, 1, 3, 15), e(Material.APPLE, 1, 3, 15), e(Material.IRON_SWORD, 1, 1, 5),
                    e(Material.IRON_HELMET, 1, 1, 5), e(Material.IRON_CHESTPLATE, 1, 1, 5));
            case BURIED_TREASURE -> List.of(e(Material.IRON_INGOT, 1, 4, 20), e(Material.GOLD_INGOT, 1, 4, 10),
                    e(Material.DIAMOND, 1, 2, 5), e(Material.EMERALD, 4, 8, 5), e(Material.COOKED_COD, 2, 4, 10));
            case SHIPWRECK_TREASURE -> List.of(e(Material.IRON_INGOT, 1, 5, 90), e(Material.GOLD_INGOT, 1, 5, 10),
                    e(Material.EMERALD, 1, 5, 40), e(Material.DIAMOND, 1, 1, 5), e(Material.EXPERIENCE_BOTTLE, 1, 1, 5));
            case BASTION_TREASURE -> List.of(e(Material.NETHERITE_INGOT, 1, 1, 3), e(Material.ANCIENT_DEBRIS, 1, 1, 5),
                    e(Material.NETHERITE_SCRAP, 1, 1, 8), e(Material.GOLD_INGOT, 3, 9, 15), e(Material.DIAMOND, 1, 3, 10),
                    e(Material.ENCHANTED_GOLDEN_APPLE, 1, 1, 2));
            case STRONGHOLD_CORRIDOR -> List.of(e(Material.ENDER_PEARL, 1, 1, 10), e(Material.DIAMOND, 1, 3, 3),
                    e(Material.IRON_INGOT, 1, 5, 10), e(Material.GOLD_INGOT, 1, 3, 5), e(Material.REDSTONE, 4, 9, 5),
                    e(Material.BREAD, 1, 3, 15), e(Material.APPLE, 1, 3, 15));
            case PIGLIN_BARTERING -> List.of(e(Material.ENDER_PEARL, 2, 4, 10), e(Material.STRING, 3, 9, 20),
                    e(Material.QUARTZ, 5, 12, 20), e(Material.OBSIDIAN, 1, 1, 40), e(Material.LEATHER, 2, 4, 40),
                    e(Material.FIRE_CHARGE, 1, 1, 40), e(Material.GRAVEL, 8, 16, 40));
            case ZOMBIE -> List.of(e(Material.ROTTEN_FLESH, 0, 2, 1));
            case FISHING -> List.of(e(Material.COD, 1, 1, 60), e(Material.SALMON, 1, 1, 25));
        };
        // Chests roll their entries a few times; bartering, fishing and mob tables once.
        boolean chest = table.getKey().getKey().startsWith("chests/");
        // Every chest table rolls 2 to 4 times and every other table once. On Paper the roll
        // counts come from each table's own data.
        return chest ? new StandinLootTable(table.getKey(), 2, 4, entries) : new StandinLootTable(table.getKey(), 1, 1, entries);
    }

    private static Entry e(Material material, int min, int max, int weight) {
        return new Entry(material, min, max, weight);
    }

    @Override
    public Collection<ItemStack> populateLoot(Random random, LootContext context) {
        // The context is never read here, so luck, looting and the killer change nothing. On Paper
        // the table's conditions and functions use them.
        int totalWeight = entries.stream().mapToInt(Entry::weight).sum();
        int rolls = minRolls + random.nextInt(maxRolls - minRolls + 1);
        List<ItemStack> loot = new ArrayList<>();
        for (int i = 0; i < rolls; i++) {
            int pick = random.nextInt(totalWeight);
            for (Entry entry : entries) {
                pick -= entry.weight();
                if (pick < 0) {
                    int amount = entry.min() + random.nextInt(entry.max() - entry.min() + 1);
                    if (amount > 0) {
                        loot.add(new ItemStack(entry.material(), amount));
                    }
                    break;
                }
            }
        }
        return loot;
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }
}
