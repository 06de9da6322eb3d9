/*
 * Static helper that picks random drop materials and loot items for scenario listeners. At class
 * load it builds a list of every Material that passes isLegalDropMaterial. It also builds a list
 * of every LootTables entry whose name matches the keyword rules in isSafeLootTable.
 * randomLegalMaterial samples the material list with an optional exclusion, and
 * randomLootTableItem rolls random tables at a location until one yields a legal item.
 */
package com.obnevan.listeners.game.scenarios;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.loot.LootContext;
import org.bukkit.loot.LootTable;
import org.bukkit.loot.LootTables;

/**
 * Resolves random item drops for scenarios.
 */
final class ScenarioDropRandomizer {

    /**
     * Explicit blocklist, checked before the name-pattern rules in isLegalDropMaterial; some
     * entries are also caught by those patterns.
     */
    private static final Set<Material> ILLEGAL_ITEMS = EnumSet.of(
            Material.BARRIER,
            Material.BEDROCK,
            Material.COMMAND_BLOCK,
            Material.CHAIN_COMMAND_BLOCK,
            Material.REPEATING_COMMAND_BLOCK,
            Material.COMMAND_BLOCK_MINECART,
            Material.STRUCTURE_BLOCK,
            Material.STRUCTURE_VOID,
            Material.JIGSAW,
            Material.LIGHT,
            Material.DEBUG_STICK,
            Material.KNOWLEDGE_BOOK,
            Material.SPAWNER,
            Material.TRIAL_SPAWNER,
            Material.VAULT,
            Material.END_PORTAL_FRAME,
            Material.REINFORCED_DEEPSLATE,
            Material.BUDDING_AMETHYST,
            Material.PETRIFIED_OAK_SLAB,
            Material.FROGSPAWN
    );

    /**
     * Built once from Material.values(); ILLEGAL_ITEMS must stay declared above this field because
     * the filter reads it during static initialization.
     */
    private static final List<Material> LEGAL_RANDOM_ITEMS = Arrays.stream(Material.values())
            .filter(ScenarioDropRandomizer::isLegalDropMaterial)
            .toList();

    private static final List<LootTables> SAFE_LOOT_TABLES = Arrays.stream(LootTables.values())
            .filter(ScenarioDropRandomizer::isSafeLootTable)
            .toList();

    private ScenarioDropRandomizer() {
    }

    /**
     * Returns a single legal item, or null when the legal list is empty.
     */
    static ItemStack randomDirectItem() {
        Material material = randomLegalMaterial(null);
        return material == null ? null : new ItemStack(material, 1);
    }

    static Material randomLegalMaterial(Material excluded) {
        if (LEGAL_RANDOM_ITEMS.isEmpty()) return null;

        // Up to 20 random draws avoid the excluded material. If all of them hit it, the first
        // other material in list order is used. Null comes back only when the excluded material is
        // the list's sole entry. With a null exclusion the first draw always returns.
        for (int attempt = 0; attempt < 20; attempt++) {
            Material material = LEGAL_RANDOM_ITEMS.get(ThreadLocalRandom.current().nextInt(LEGAL_RANDOM_ITEMS.size()));
            if (material != excluded) return material;
        }

        return LEGAL_RANDOM_ITEMS.stream()
                .filter(material -> material != excluded)
                .findFirst()
                .orElse(null);
    }

    /**
     * Returns one item from one rolled table, not the whole roll.
     */
    static ItemStack randomLootTableItem(Location location) {
        if (SAFE_LOOT_TABLES.isEmpty()) return null;

        for (int attempt = 0; attempt < 10; attempt++) {
            LootTables selected = SAFE_LOOT_TABLES.get(ThreadLocalRandom.current().nextInt(SAFE_LOOT_TABLES.size()));
            LootTable lootTable = selected.getLootTable();
            // A table with no loot table available is skipped, but still uses up one of the 10
            // attempts.
            if (lootTable == null) continue;

            // The context carries only the location, with no looter or luck set.
            LootContext context = new LootContext.Builder(location).build();
            List<ItemStack> legalDrops = new ArrayList<>();
            try {
                for (ItemStack item : lootTable.populateLoot(ThreadLocalRandom.current(), context)) {
                    if (item != null && isLegalDropMaterial(item.getType())) {
                        legalDrops.add(item);
                    }
                }
            } catch (RuntimeException ignored) {
                // A table that throws while rolling counts as a failed attempt rather than ending
                // the search.
                continue;
            }

            if (!legalDrops.isEmpty()) {
                // One legal item is chosen uniformly from the roll; null is returned after 10
                // attempts with no legal item.
                return legalDrops.get(ThreadLocalRandom.current().nextInt(legalDrops.size()));
            }
        }

        return null;
    }

    static boolean isLegalDropMaterial(Material material) {
        // Materials with no item form, air and legacy entries are excluded before the name checks.
        if (!material.isItem() || material.isAir() || material.isLegacy()) return false;
        if (ILLEGAL_ITEMS.contains(material)) return false;

        // Name patterns rule out whole families, such as spawn eggs and infested blocks, without
        // listing each one in ILLEGAL_ITEMS.
        String name = material.name();
        return !name.endsWith("_SPAWN_EGG")
                && !name.startsWith("INFESTED_")
                && !name.contains("COMMAND")
                && !name.contains("STRUCTURE")
                && !name.contains("PORTAL")
                && !name.contains("SPAWNER");
    }

    /**
     * Keeps a table if its enum name contains any listed keyword, ends with _GIFT, or is exactly
     * one of the two named tables; every other table is excluded.
     */
    private static boolean isSafeLootTable(LootTables table) {
        String name = table.name();
        return name.contains("TREASURE")
                || name.contains("CHEST")
                || name.contains("PYRAMID")
                || name.contains("TEMPLE")
                || name.contains("VILLAGE")
                || name.contains("BASTION")
                || name.contains("TRIAL_CHAMBERS")
                || name.contains("STRONGHOLD")
                || name.contains("SHIPWRECK")
                || name.contains("RUIN")
                || name.contains("ARCHAEOLOGY")
                || name.contains("DUNGEON")
                || name.contains("OUTPOST")
                || name.contains("MINESHAFT")
                || name.contains("MANSION")
                || name.contains("IGLOO")
                || name.endsWith("_GIFT")
                || name.equals("PIGLIN_BARTERING")
                || name.equals("SPAWN_BONUS_CHEST");
    }
}
