// Stand-in for the Paper 1.21.11 server API (org.bukkit.Material): only the members the plugin and the stand-in call.
package org.bukkit;

public enum Material implements org.bukkit.Keyed {
    AIR,
    ANCIENT_DEBRIS,
    ANDESITE,
    APPLE,
    BARRIER,
    BASALT,
    BEDROCK,
    BEEF,
    BLACKSTONE,
    BLUE_STAINED_GLASS,
    BOW,
    BUDDING_AMETHYST,
    CALCITE,
    CAMPFIRE,
    CHAIN_COMMAND_BLOCK,
    CHEST,
    CHICKEN,
    COBBLESTONE,
    COBWEB,
    COD,
    COMMAND_BLOCK,
    COMMAND_BLOCK_MINECART,
    COOKED_BEEF,
    COOKED_CHICKEN,
    COOKED_COD,
    COOKED_MUTTON,
    COOKED_PORKCHOP,
    COOKED_RABBIT,
    COOKED_SALMON,
    COPPER_BLOCK,
    COPPER_INGOT,
    CRIMSON_NYLIUM,
    CRIMSON_STEM,
    CROSSBOW,
    DEBUG_STICK,
    DEEPSLATE,
    DIORITE,
    DRIPSTONE_BLOCK,
    ENDER_CHEST,
    ENDER_PEARL,
    END_PORTAL_FRAME,
    FEATHER,
    FIRE_CHARGE,
    FLINT,
    FROGSPAWN,
    FURNACE,
    GLOWSTONE_DUST,
    GOLDEN_APPLE,
    GOLD_BLOCK,
    GOLD_INGOT,
    GRANITE,
    GRASS_BLOCK,
    GRAVEL,
    IRON_BLOCK,
    IRON_INGOT,
    IRON_PICKAXE,
    IRON_SPEAR,
    JIGSAW,
    KNOWLEDGE_BOOK,
    LIGHT,
    LINGERING_POTION,
    MACE,
    MUTTON,
    NETHERITE_AXE,
    NETHERITE_INGOT,
    NETHERITE_PICKAXE,
    NETHERITE_SCRAP,
    NETHERITE_SWORD,
    PACKED_ICE,
    PAPER,
    PETRIFIED_OAK_SLAB,
    PLAYER_HEAD,
    POPPY,
    PORKCHOP,
    POTION,
    RABBIT,
    RAW_COPPER,
    RAW_COPPER_BLOCK,
    RAW_GOLD,
    RAW_GOLD_BLOCK,
    RAW_IRON,
    RAW_IRON_BLOCK,
    REDSTONE,
    REINFORCED_DEEPSLATE,
    REPEATING_COMMAND_BLOCK,
    SADDLE,
    SALMON,
    SCULK_SENSOR,
    SHEARS,
    SHIELD,
    SMOOTH_BASALT,
    SPAWNER,
    SPIDER_EYE,
    SPLASH_POTION,
    STONE,
    STRUCTURE_BLOCK,
    STRUCTURE_VOID,
    TNT,
    TRIAL_KEY,
    TRIAL_SPAWNER,
    TUFF,
    VAULT,
    WARPED_STEM,
    WATER,
    WHITE_CANDLE,
    WRITABLE_BOOK;
    public boolean isAir() {
        throw new UnsupportedOperationException("TODO");
    }
    public boolean isBlock() {
        throw new UnsupportedOperationException("TODO");
    }
    public boolean isItem() {
        throw new UnsupportedOperationException("TODO");
    }
    public boolean isLegacy() {
        throw new UnsupportedOperationException("TODO");
    }
    public boolean isSolid() {
        throw new UnsupportedOperationException("TODO");
    }
    public int getMaxStackSize() {
        throw new UnsupportedOperationException("TODO");
    }
    public static org.bukkit.Material matchMaterial(java.lang.String arg0) {
        throw new UnsupportedOperationException("TODO");
    }
}
