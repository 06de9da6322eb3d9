// Stand-in for Paper: the in-game actions of players and the world, each firing the events Paper fires for it and printing the outcome.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.advancement.Advancement;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.AbstractHorse;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDropItemEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityCombustByEntityEvent;
import org.bukkit.event.entity.EntityDamageByBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityMountEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.EntityPotionEffectEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ExplosionPrimeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.BrewEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerAdvancementDoneEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class GameActions {
    /** Food points of the foods the stand-in knows; other items restore none. */
    private static final Map<Material, Integer> FOOD = Map.of(
            Material.APPLE, 4, Material.BREAD, 5, Material.COOKED_BEEF, 8, Material.COOKED_PORKCHOP, 8,
            Material.GOLDEN_APPLE, 4, Material.GOLDEN_CARROT, 6);
    /** What a mob drops on death. */
    private static final Map<EntityType, List<Material>> MOB_DROPS = Map.of(
            EntityType.COW, List.of(Material.BEEF, Material.LEATHER),
            EntityType.PIG, List.of(Material.PORKCHOP),
            EntityType.SHEEP, List.of(Material.MUTTON, Material.WHITE_WOOL),
            EntityType.CHICKEN, List.of(Material.CHICKEN, Material.FEATHER),
            EntityType.ZOMBIE, List.of(Material.ROTTEN_FLESH),
            EntityType.SKELETON, List.of(Material.BONE, Material.ARROW),
            EntityType.CREEPER, List.of(Material.GUNPOWDER),
            EntityType.SPIDER, List.of(Material.STRING));

    private GameActions() {
    }

    private static void print(String line) {
        StandinServer.get().print(line);
    }

    private static String at(Location location) {
        return String.format(java.util.Locale.ROOT, "%s %.1f %.1f %.1f",
                location.getWorld() == null ? "?" : location.getWorld().getName(), location.getX(), location.getY(), location.getZ());
    }

    private static double distance(Location a, Location b) {
        double dx = a.getX() - b.getX();
        double dy = a.getY() - b.getY();
        double dz = a.getZ() - b.getZ();
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    private static String name(Entity entity) {
        return entity instanceof StandinPlayer player ? player.joinName() : entity.getName();
    }

    // Damage and death

    /** A killing blow: damage equal to health and absorption (by the killer, if any); no killer clears the last one. */
    public static boolean kill(LivingEntity victim, Player killer, DamageCause cause) {
        if (killer == null) {
            victim.setKiller(null);
        }
        return damage(victim, killer, victim.getHealth() + victim.getAbsorptionAmount(), cause);
    }

    /** EntityDamageEvent, or EntityDamageByEntityEvent with a damager; unless cancelled, absorption then health goes down. */
    public static boolean damage(LivingEntity victim, Entity damager, double amount, DamageCause cause) {
        EntityDamageEvent event = damager == null
                ? new EntityDamageEvent(victim, cause, amount)
                : new EntityDamageByEntityEvent(damager, victim, cause, amount);
        return hurt(victim, event);
    }

    private static boolean hurt(LivingEntity victim, EntityDamageEvent event) {
        String by = event instanceof EntityDamageByEntityEvent byEntity ? " by " + name(byEntity.getDamager()) : "";
        // Creative and spectator players take only void and /kill damage, and no event fires for the rest.
        if (victim instanceof Player player && (player.getGameMode() == GameMode.CREATIVE
                || player.getGameMode() == GameMode.SPECTATOR)
                && event.getCause() != DamageCause.VOID && event.getCause() != DamageCause.KILL) {
            print("[damage " + name(victim) + "] " + event.getCause() + by + ": invulnerable in " + player.getGameMode());
            return false;
        }
        // A player's hit or arrow on another player does nothing, and fires no event, while the world's PvP is off.
        Player attacker = attacker(event);
        if (victim instanceof Player && attacker != null && attacker != victim && !victim.getWorld().getPVP()) {
            print("[damage " + name(victim) + "] " + event.getCause() + by + ": PvP is off in " + victim.getWorld().getName());
            return false;
        }
        if (!event.callEvent()) {
            print("[damage " + name(victim) + "] " + event.getCause() + by + ": cancelled");
            return false;
        }
        victim.setLastDamageCause(event);
        if (attacker != null && attacker != victim) {
            victim.setKiller(attacker);
        }
        // Paper lowers the damage for armor, enchantments and resistance and ignores hits during
        // the hurt cooldown; this stub applies the event's full final damage every time.
        double damage = Math.max(0, event.getFinalDamage());
        double absorbed = Math.min(victim.getAbsorptionAmount(), damage);
        victim.setAbsorptionAmount(victim.getAbsorptionAmount() - absorbed);
        double health = Math.max(0, victim.getHealth() - (damage - absorbed));
        print(String.format(java.util.Locale.ROOT, "[damage %s] %.1f %s%s: health %.1f",
                name(victim), damage, event.getCause(), by, health));
        ignite(victim, event);
        victim.setHealth(health);
        if (health <= 0 && !(victim instanceof Player)) {
            dieMob(victim);
        }
        return true;
    }

    private static Player attacker(EntityDamageEvent event) {
        if (!(event instanceof EntityDamageByEntityEvent byEntity)) {
            return null;
        }
        if (byEntity.getDamager() instanceof Player player) {
            return player;
        }
        return byEntity.getDamager() instanceof Projectile projectile && projectile.getShooter() instanceof Player player
                ? player : null;
    }

    // A Fire Aspect weapon or a burning arrow sets the victim on fire: EntityCombustByEntityEvent.
    private static void ignite(LivingEntity victim, EntityDamageEvent event) {
        if (!(event instanceof EntityDamageByEntityEvent byEntity)) {
            return;
        }
        float seconds = 0;
        if (byEntity.getDamager() instanceof Player player) {
            seconds = 4 * player.getInventory().getItemInMainHand().getEnchantmentLevel(Enchantment.FIRE_ASPECT);
        } else if (byEntity.getDamager() instanceof StandinArrow arrow && arrow.getFireTicks() > 0) {
            seconds = 5;
        }
        if (seconds <= 0) {
            return;
        }
        if (new EntityCombustByEntityEvent(byEntity.getDamager(), victim, seconds).callEvent()) {
            victim.setFireTicks(Math.max(victim.getFireTicks(), (int) (seconds * 20)));
            print("[fire " + name(victim) + "] set on fire for " + (int) seconds + " s");
        } else {
            print("[fire " + name(victim) + "] cancelled");
        }
    }

    /**
     * A player's death at health 0: PlayerDeathEvent with the inventory as drops, the drops fall
     * the death message goes to everyone, then the player respawns
     * (PlayerRespawnEvent) at the first world's spawn.
     */
    public static void die(StandinPlayer victim) {
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack item : victim.getInventory().getContents()) {
            if (item != null && !item.getType().isAir()) {
                drops.add(item);
            }
        }
        // Dropped experience is always 0 here; Paper passes the experience due and, under the
        // keepInventory game rule, keeps the inventory instead of dropping it.
        PlayerDeathEvent event = new PlayerDeathEvent(victim, drops, 0, Component.text(deathMessage(victim)));
        if (!event.callEvent()) {
            print("[death " + victim.joinName() + "] cancelled");
            return;
        }
        Location place = victim.getLocation();
        victim.getInventory().clear();
        for (ItemStack drop : event.getDrops()) {
            if (drop != null && !drop.getType().isAir()) {
                place.getWorld().dropItemNaturally(place, drop);
            }
        }
        print("[death " + victim.joinName() + "] at " + at(place) + ", " + event.getDrops().size() + " drops");
        if (event.deathMessage() != null) {
            StandinServer.get().broadcast(event.deathMessage());
        }
        Location spawn = StandinServer.get().getWorlds().get(0).getSpawnLocation();
        PlayerRespawnEvent respawn = new PlayerRespawnEvent(victim, spawn, false, false, false,
                PlayerRespawnEvent.RespawnReason.DEATH);
        respawn.callEvent();
        // The respawn happens at once and ignores any bed or respawn anchor, while in Paper it
        // waits for the client's respawn request and prefers such a spawn point.
        victim.respawnAt(respawn.getRespawnLocation());
        print("[respawn " + victim.joinName() + "] at " + at(victim.getLocation()));
    }

    private static String deathMessage(Player victim) {
        Player killer = victim.getKiller();
        EntityDamageEvent last = victim.getLastDamageCause();
        DamageCause cause = last == null ? DamageCause.CUSTOM : last.getCause();
        if (killer != null) {
            return victim.getName() + (cause == DamageCause.PROJECTILE ? " was shot by " : " was slain by ") + killer.getName();
        }
        return victim.getName() + switch (cause) {
            case FALL -> " hit the ground too hard";
            case LAVA -> " tried to swim in lava";
            case FIRE, FIRE_TICK -> " went up in flames";
            case DROWNING -> " drowned";
            case VOID -> " fell out of the world";
            case BLOCK_EXPLOSION, ENTITY_EXPLOSION -> " blew up";
            default -> " died";
        };
    }

    /** A mob's death: EntityDeathEvent with its drops, which fall unless cancelled; the mob is removed. */
    private static void dieMob(LivingEntity mob) {
        List<ItemStack> drops = new ArrayList<>();
        // Drops are a fixed list per mob type rather than Paper's random loot tables, and the
        // experience below is a flat 5 for monsters and 1 for others.
        for (Material material : MOB_DROPS.getOrDefault(mob.getType(), List.of())) {
            drops.add(new ItemStack(material));
        }
        EntityDeathEvent event = new EntityDeathEvent(mob, drops, mob instanceof StandinMonster ? 5 : 1);
        if (!event.callEvent()) {
            print("[death " + mob.getName() + "] cancelled");
            return;
        }
        Location place = mob.getLocation();
        mob.remove();
        List<String> dropped = new ArrayList<>();
        for (ItemStack drop : event.getDrops()) {
            place.getWorld().dropItemNaturally(place, drop);
            dropped.add(StandinInventory.describe(drop));
        }
        print("[death " + mob.getName() + "] at " + at(place) + ", drops " + dropped);
    }

    /** EntityRegainHealthEvent; unless cancelled, health rises up to the maximum. */
    public static boolean regainHealth(LivingEntity entity, double amount, EntityRegainHealthEvent.RegainReason reason) {
        EntityRegainHealthEvent event = new EntityRegainHealthEvent(entity, amount, reason);
        if (!event.callEvent()) {
            print("[regen " + name(entity) + "] " + reason + ": cancelled");
            return false;
        }
        entity.setHealth(Math.min(entity.getMaxHealth(), entity.getHealth() + event.getAmount()));
        print(String.format(java.util.Locale.ROOT, "[regen %s] %s: health %.1f", name(entity), reason, entity.getHealth()));
        return true;
    }

    /**
     * A bow shot that hits: the draw (PlayerInteractEvent with a held bow), EntityShootBowEvent,
     * ProjectileLaunchEvent, then EntityDamageByEntityEvent with the arrow as damager.
     */
    public static boolean shoot(Player shooter, LivingEntity victim, double amount) {
        ItemStack held = shooter.getInventory().getItemInMainHand();
        boolean holdsBow = held.getType() == Material.BOW || held.getType() == Material.CROSSBOW;
        if (holdsBow && !rightClick(shooter)) {
            return false;
        }
        // A player without a bow shoots anyway with one made up here, and no arrow is taken from
        // the inventory, unlike Paper, which needs a bow and uses up ammunition.
        ItemStack bow = holdsBow ? held : new ItemStack(Material.BOW);
        StandinArrow arrow = new StandinArrow(shooter.getLocation(), shooter);
        if (bow.containsEnchantment(Enchantment.FLAME)) {
            arrow.setFireTicks(100);
        }
        EntityShootBowEvent shot = new EntityShootBowEvent(shooter, bow, new ItemStack(Material.ARROW), arrow,
                EquipmentSlot.HAND, 1.0F, true);
        if (!shot.callEvent()) {
            print("[shoot " + name(shooter) + "] cancelled");
            return false;
        }
        if (!new ProjectileLaunchEvent(arrow).callEvent()) {
            print("[shoot " + name(shooter) + "] launch cancelled");
            return false;
        }
        return damage(victim, arrow, amount, DamageCause.PROJECTILE);
    }

    /**
     * A splash or lingering potion in hand thrown: ProjectileLaunchEvent; unless cancelled one is
     * used up, and a splash potion lands at the thrower's feet, giving its effect to each living
     * entity within 4 blocks, for less time the farther it is.
     */
    public static boolean throwPotion(Player player) {
        ItemStack held = player.getInventory().getItemInMainHand();
        if (held.getType() != Material.SPLASH_POTION && held.getType() != Material.LINGERING_POTION) {
            print("[throw " + name(player) + "] no splash or lingering potion in hand");
            return false;
        }
        StandinThrownPotion potion = new StandinThrownPotion(player.getLocation(), held, player);
        if (!new ProjectileLaunchEvent(potion).callEvent()) {
            print("[throw " + name(player) + "] " + held.getType() + ": cancelled");
            return false;
        }
        useOne(player, held);
        print("[throw " + name(player) + "] " + held.getType() + ": thrown");
        // Paper fires PotionSplashEvent before applying a splash potion and turns a lingering one
        // into an area effect cloud; this stub fires neither, so a lingering potion does nothing
        // once thrown.
        if (held.getType() == Material.SPLASH_POTION) {
            for (Entity entity : player.getWorld().getEntities()) {
                double share = 1.0 - distance(entity.getLocation(), player.getLocation()) / 4.0;
                if (entity instanceof LivingEntity living && share > 0) {
                    applyPotion(living, held, EntityPotionEffectEvent.Cause.POTION_SPLASH, share);
                }
            }
        }
        return true;
    }

    // Blocks

    /**
     * BlockBreakEvent; unless cancelled the block becomes air, and if drops are allowed its drops
     * become Item entities passed through BlockDropItemEvent, which land unless it is cancelled.
     */
    public static boolean breakBlock(Player player, int x, int y, int z) {
        if (player.getGameMode() == GameMode.ADVENTURE || player.getGameMode() == GameMode.SPECTATOR) {
            print("[break " + name(player) + "] cannot break blocks in " + player.getGameMode());
            return false;
        }
        Block block = player.getWorld().getBlockAt(x, y, z);
        BlockState state = block.getState();
        String where = block.getType() + " at " + x + " " + y + " " + z;
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        if (!event.callEvent()) {
            print("[break " + name(player) + "] " + where + ": cancelled");
            return false;
        }
        // The drops come from getDrops without a tool, so Silk Touch, Fortune and the kind of tool
        // do not change them as they do in Paper.
        List<ItemStack> stacks = event.isDropItems() && player.getGameMode() != GameMode.CREATIVE
                ? new ArrayList<>(block.getDrops()) : List.of();
        block.setType(Material.AIR);
        if (stacks.isEmpty()) {
            print("[break " + name(player) + "] " + where + ": no drops");
            return true;
        }
        Location center = block.getLocation().add(0.5, 0.5, 0.5);
        List<Item> items = new ArrayList<>();
        for (ItemStack stack : stacks) {
            items.add(new StandinItemEntity(center, stack));
        }
        BlockDropItemEvent drop = new BlockDropItemEvent(block, state, player, items);
        if (!drop.callEvent()) {
            print("[break " + name(player) + "] " + where + ": drops cancelled");
            return true;
        }
        List<String> dropped = new ArrayList<>();
        for (Item item : drop.getItems()) {
            ((StandinWorld) block.getWorld()).addEntity(item);
            dropped.add(StandinInventory.describe(item.getItemStack()));
        }
        print("[break " + name(player) + "] " + where + ": drops " + dropped);
        return true;
    }

    /** The block is set, then BlockPlaceEvent; cancelled or not buildable puts the old block back, else one item is used up. */
    public static boolean place(Player player, int x, int y, int z, Material material) {
        World world = player.getWorld();
        Block block = world.getBlockAt(x, y, z);
        BlockState replaced = block.getState();
        ItemStack held = player.getInventory().getItemInMainHand();
        boolean fromHand = held.getType() == material;
        ItemStack item = fromHand ? held : new ItemStack(material);
        block.setType(material);
        // canBuild is always passed as true, whereas Paper sets it false where building is not
        // allowed, such as inside spawn protection.
        BlockPlaceEvent event = new BlockPlaceEvent(block, replaced, world.getBlockAt(x, y - 1, z), item, player, true,
                EquipmentSlot.HAND);
        if (!event.callEvent() || !event.canBuild()) {
            block.setType(replaced.getType());
            print("[place " + name(player) + "] " + material + " at " + x + " " + y + " " + z + ": cancelled");
            return false;
        }
        if (fromHand) {
            useOne(player, held);
        }
        print("[place " + name(player) + "] " + material + " at " + x + " " + y + " " + z);
        return true;
    }

    /** Removes the breakable blocks of the explosion: not air, liquids or the blast-proof ones. */
    private static boolean blastable(Material type) {
        return !type.isAir() && type != Material.BEDROCK && type != Material.BARRIER && type != Material.OBSIDIAN
                && type != Material.WATER && type != Material.LAVA;
    }

    /**
     * An explosion at a spot. TNT (power 4) and an end crystal (6) fire ExplosionPrimeEvent on their
     * entity, a bed or respawn anchor (5) is set to air first; players within twice the power are
     * hurt (ENTITY_EXPLOSION by the entity, BLOCK_EXPLOSION by the block); then EntityExplodeEvent or
     * BlockExplodeEvent with the blocks in range, which become air unless it is cancelled.
     */
    public static boolean explode(World world, int x, int y, int z, String kind) {
        Location center = new Location(world, x + 0.5, y + 0.5, z + 0.5);
        Entity source = null;
        Block block = world.getBlockAt(x, y, z);
        BlockState state = null;
        float power;
        switch (kind) {
            case "tnt", "crystal" -> {
                source = new Explosive(center, kind.equals("tnt") ? EntityType.TNT : EntityType.END_CRYSTAL);
                ExplosionPrimeEvent prime = new ExplosionPrimeEvent(source, kind.equals("tnt") ? 4.0F : 6.0F, false);
                if (!prime.callEvent()) {
                    print("[explode " + kind + "] at " + at(center) + ": cancelled before the blast");
                    return false;
                }
                power = prime.getRadius();
            }
            case "bed", "anchor" -> {
                block.setType(kind.equals("bed") ? Material.RED_BED : Material.RESPAWN_ANCHOR);
                state = block.getState();
                block.setType(Material.AIR);
                power = 5.0F;
            }
            default -> throw new IllegalArgumentException("Unknown explosive " + kind + " (tnt, bed, anchor, crystal)");
        }
        for (Player player : world.getPlayers()) {
            double distance = distance(player.getLocation(), center);
            if (distance > 2 * power) {
                continue;
            }
            double impact = 1 - distance / (2 * power);
            // Paper scales the impact by how much of the player the blast can reach past blocks
            // and hurts every entity in range; here exposure is always full and only players are
            // hurt.
            double damage = (impact * impact + impact) / 2 * 7 * (2 * power) + 1;
            hurt(player, source != null
                    ? new EntityDamageByEntityEvent(source, player, DamageCause.ENTITY_EXPLOSION, damage)
                    : new EntityDamageByBlockEvent(block, state, player, DamageCause.BLOCK_EXPLOSION, damage));
        }
        List<Block> blocks = new ArrayList<>();
        int radius = (int) Math.ceil(power);
        // Paper picks blocks with rays weakened by each block's blast resistance; here every block
        // within the radius goes unless blastable rejects it.
        for (int bx = x - radius; bx <= x + radius; bx++) {
            for (int by = y - radius; by <= y + radius; by++) {
                for (int bz = z - radius; bz <= z + radius; bz++) {
                    Block inRange = world.getBlockAt(bx, by, bz);
                    if (distance(inRange.getLocation().add(0.5, 0.5, 0.5), center) <= power && blastable(inRange.getType())) {
                        blocks.add(inRange);
                    }
                }
            }
        }
        boolean allowed = source != null
                ? new EntityExplodeEvent(source, center, blocks, 1.0F / power).callEvent()
                : new BlockExplodeEvent(block, state, blocks, 1.0F / power).callEvent();
        if (!allowed) {
            print("[explode " + kind + "] at " + at(center) + ": cancelled, no blocks destroyed");
            return false;
        }
        for (Block destroyed : blocks) {
            destroyed.setType(Material.AIR);
        }
        print("[explode " + kind + "] at " + at(center) + ": " + blocks.size() + " blocks destroyed");
        return true;
    }

    // The primed TNT or end crystal behind an explosion.
    private static final class Explosive extends StandinEntity {
        Explosive(Location location, EntityType type) {
            super(UUID.randomUUID(), type, location);
        }
    }

    /** An item of that material dropped into fire or lava: EntityDamageByBlockEvent (FIRE or LAVA); unless cancelled it burns up. */
    public static boolean burnItem(World world, int x, int y, int z, Material material, boolean lava) {
        Block block = world.getBlockAt(x, y, z);
        block.setType(lava ? Material.LAVA : Material.FIRE);
        Item item = world.dropItemNaturally(block.getLocation().add(0.5, 0.5, 0.5), new ItemStack(material));
        EntityDamageEvent event = new EntityDamageByBlockEvent(block, block.getState(), item,
                lava ? DamageCause.LAVA : DamageCause.FIRE, lava ? 4.0 : 1.0);
        if (!event.callEvent()) {
            print("[burn] " + material + " in " + block.getType() + ": not burned");
            return false;
        }
        item.remove();
        print("[burn] " + material + " in " + block.getType() + ": burned");
        return true;
    }

    /** A mob of that type: CreatureSpawnEvent with the reason; unless cancelled it is in the world. */
    public static LivingEntity spawn(World world, double x, double y, double z, EntityType type,
            CreatureSpawnEvent.SpawnReason reason) {
        Location location = new Location(world, x, y, z);
        LivingEntity mob = switch (type) {
            case ZOMBIE, SKELETON, CREEPER, SPIDER -> new StandinMonster(location, type);
            case COW, PIG, SHEEP, CHICKEN -> new StandinAnimal(location, type);
            case HORSE -> new StandinHorse(location);
            default -> throw new IllegalArgumentException("Cannot spawn " + type);
        };
        if (!new CreatureSpawnEvent(mob, reason).callEvent()) {
            print("[spawn] " + type + " at " + at(location) + " (" + reason + "): cancelled");
            return null;
        }
        ((StandinWorld) world).addEntity(mob);
        print("[spawn] " + type + " at " + at(location) + " (" + reason + ")");
        return mob;
    }

    // Moving

    /** PlayerMoveEvent; cancelled leaves the player where they are, else they move to the event's target. */
    public static boolean move(Player player, Location to) {
        PlayerMoveEvent event = new PlayerMoveEvent(player, player.getLocation(), to);
        if (!event.callEvent()) {
            print("[move " + name(player) + "] cancelled, stays at " + at(player.getLocation()));
            return false;
        }
        ((StandinPlayer) player).moveTo(event.getTo());
        print("[move " + name(player) + "] at " + at(player.getLocation()));
        return true;
    }

    /**
     * Through a nether or end portal: PlayerPortalEvent to the matching world (name_nether with x and
     * z divided by 8, name_the_end at its platform; back to the overworld from either), the server's
     * default one (created on demand) when the world has none.
     */
    public static boolean portal(Player player, World.Environment target) {
        Location from = player.getLocation();
        String name = from.getWorld().getName();
        String base = name.endsWith("_nether") ? name.substring(0, name.length() - 7)
                : name.endsWith("_the_end") ? name.substring(0, name.length() - 8) : name;
        Location to;
        TeleportCause cause;
        if (target == World.Environment.NETHER) {
            cause = TeleportCause.NETHER_PORTAL;
            if (from.getWorld().getEnvironment() == World.Environment.NETHER) {
                World overworld = world(base, World.Environment.NORMAL);
                to = new Location(overworld, from.getX() * 8, from.getY(), from.getZ() * 8);
            } else {
                World nether = world(base + "_nether", World.Environment.NETHER);
                to = new Location(nether, from.getX() / 8, from.getY(), from.getZ() / 8);
            }
        } else {
            cause = TeleportCause.END_PORTAL;
            // Leaving the end lands at the world spawn, where Paper sends the player to their bed
            // or respawn anchor when one is set.
            to = from.getWorld().getEnvironment() == World.Environment.THE_END
                    ? world(base, World.Environment.NORMAL).getSpawnLocation()
                    : new Location(world(base + "_the_end", World.Environment.THE_END), 100.5, 49, 0.5);
        }
        PlayerPortalEvent event = new PlayerPortalEvent(player, from, to, cause);
        if (!event.callEvent()) {
            print("[portal " + name(player) + "] " + cause + ": cancelled");
            return false;
        }
        ((StandinPlayer) player).moveTo(event.getTo());
        print("[portal " + name(player) + "] " + cause + " to " + at(player.getLocation()));
        return true;
    }

    // The world of that name, else the server's default one of that environment, created on demand.
    private static World world(String name, World.Environment environment) {
        StandinServer server = StandinServer.get();
        World world = server.getWorld(name);
        if (world != null) {
            return world;
        }
        String fallback = switch (environment) {
            case NETHER -> "world_nether";
            case THE_END -> "world_the_end";
            default -> "world";
        };
        return server.createWorld(new WorldCreator(fallback).environment(environment));
    }

    // Items in hand

    /** PlayerItemConsumeEvent of the item in hand; unless cancelled one is used up, its food restored and a potion's effect given. */
    public static boolean eat(Player player) {
        ItemStack held = player.getInventory().getItemInMainHand();
        if (held.getType().isAir()) {
            print("[eat " + name(player) + "] nothing in hand");
            return false;
        }
        PlayerItemConsumeEvent event = new PlayerItemConsumeEvent(player, held.clone(), EquipmentSlot.HAND);
        if (!event.callEvent()) {
            print("[eat " + name(player) + "] " + held.getType() + ": cancelled");
            return false;
        }
        Material eaten = event.getItem().getType();
        useOne(player, player.getInventory().getItemInMainHand());
        if (eaten == Material.POTION) {
            player.getInventory().addItem(new ItemStack(Material.GLASS_BOTTLE));
        }
        // Only food points rise; Paper also raises saturation and gives a golden apple its
        // regeneration and absorption, which this stub skips.
        player.setFoodLevel(Math.min(20, player.getFoodLevel() + FOOD.getOrDefault(eaten, 0)));
        print("[eat " + name(player) + "] " + eaten + ": food " + player.getFoodLevel());
        if (eaten == Material.POTION) {
            applyPotion(player, event.getItem(), EntityPotionEffectEvent.Cause.POTION_DRINK, 1.0);
        }
        return true;
    }

    /** A potion item of the material holding the effect at level I for 3 minutes. */
    public static ItemStack potion(Material material, PotionEffectType type) {
        ItemStack potion = new ItemStack(material);
        StandinPotionMeta meta = (StandinPotionMeta) potion.getItemMeta();
        meta.effect(new PotionEffect(type, 3 * 60 * 20, 0));
        potion.setItemMeta(meta);
        return potion;
    }

    /** The potion's effect, its time cut to the share, given through EntityPotionEffectEvent with the cause. */
    private static void applyPotion(LivingEntity entity, ItemStack potion, EntityPotionEffectEvent.Cause cause, double share) {
        if (!(potion.getItemMeta() instanceof StandinPotionMeta meta) || meta.effect() == null) {
            return;
        }
        PotionEffect effect = new PotionEffect(meta.effect().getType(), (int) (meta.effect().getDuration() * share),
                meta.effect().getAmplifier());
        boolean added = ((StandinLivingEntity) entity).addPotionEffect(effect, cause);
        print("[effect " + name(entity) + "] " + effect + " (" + cause + ")" + (added ? "" : ": cancelled"));
    }

    /** PlayerInteractEvent RIGHT_CLICK_AIR with the item in hand; false when there is none or its use was cancelled. */
    public static boolean rightClick(Player player) {
        ItemStack held = player.getInventory().getItemInMainHand();
        if (held.getType().isAir()) {
            print("[rightclick " + name(player) + "] nothing in hand");
            return false;
        }
        PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, held, null, null, EquipmentSlot.HAND);
        boolean used = event.callEvent();
        print("[rightclick " + name(player) + "] " + held.getType() + (used ? ": used" : ": cancelled"));
        return used;
    }

    /** The item in hand dropped: PlayerDropItemEvent; cancelled puts it back in hand. */
    public static boolean drop(Player player) {
        PlayerInventory inventory = player.getInventory();
        ItemStack held = inventory.getItemInMainHand();
        if (held.getType().isAir()) {
            print("[drop " + name(player) + "] nothing in hand");
            return false;
        }
        inventory.setItemInMainHand(null);
        StandinItemEntity item = new StandinItemEntity(player.getLocation(), held);
        if (!new PlayerDropItemEvent(player, item).callEvent()) {
            inventory.setItemInMainHand(held);
            print("[drop " + name(player) + "] " + StandinInventory.describe(held) + ": cancelled");
            return false;
        }
        ((StandinWorld) player.getWorld()).addEntity(item);
        print("[drop " + name(player) + "] " + StandinInventory.describe(held));
        return true;
    }

    /** Picks up every dropped item within 2 blocks: EntityPickupItemEvent each; unless cancelled it goes into the inventory. */
    public static int pickup(Player player) {
        int picked = 0;
        for (Item item : ((StandinWorld) player.getWorld()).droppedItems()) {
            if (distance(item.getLocation(), player.getLocation()) > 2.0) {
                continue;
            }
            // The remaining count is always 0 here; Paper passes how many of the items will not
            // fit into the inventory.
            if (!new EntityPickupItemEvent(player, item, 0).callEvent()) {
                print("[pickup " + name(player) + "] " + StandinInventory.describe(item.getItemStack()) + ": cancelled");
                continue;
            }
            ItemStack stack = item.getItemStack();
            String description = StandinInventory.describe(stack);
            Map<Integer, ItemStack> left = player.getInventory().addItem(stack);
            if (left.isEmpty()) {
                item.remove();
            } else {
                item.setItemStack(left.values().iterator().next());
            }
            print("[pickup " + name(player) + "] " + description);
            picked++;
        }
        if (picked == 0) {
            print("[pickup " + name(player) + "] nothing picked up within 2 blocks");
        }
        return picked;
    }

    /** The nearest horse within 5 blocks mounted: EntityMountEvent. */
    public static boolean mount(Player player) {
        Entity horse = null;
        for (Entity entity : player.getWorld().getEntities()) {
            if (entity instanceof AbstractHorse && distance(entity.getLocation(), player.getLocation()) <= 5.0
                    && (horse == null || distance(entity.getLocation(), player.getLocation())
                    < distance(horse.getLocation(), player.getLocation()))) {
                horse = entity;
            }
        }
        if (horse == null) {
            print("[mount " + name(player) + "] no horse within 5 blocks");
            return false;
        }
        boolean mounted = new EntityMountEvent(player, horse).callEvent();
        print("[mount " + name(player) + "] " + horse.getName() + (mounted ? ": mounted" : ": cancelled"));
        return mounted;
    }

    /** Puts the stack into the inventory, as /give does (no event). */
    public static void give(Player player, Material material, int amount) {
        give(player, new ItemStack(material, amount));
    }

    public static void give(Player player, ItemStack stack) {
        String given = StandinInventory.describe(stack);
        Map<Integer, ItemStack> left = player.getInventory().addItem(stack);
        print("[give " + name(player) + "] " + given + (left.isEmpty() ? "" : ", no room for some"));
    }

    /**
     * Crafts the recipe's result in the player's grid: PrepareItemCraftEvent (a listener may change
     * or blank the result), then CraftItemEvent on taking it; unless cancelled the result goes into
     * the inventory and a shaped recipe's ingredients, which the player must hold, are used up.
     */
    public static boolean craft(Player player, Recipe recipe) {
        Map<Material, Integer> needed = new HashMap<>();
        // Only a shaped recipe's ingredients are checked and used up; any other recipe crafts from
        // nothing, unlike Paper, which takes one item from each filled grid slot.
        if (recipe instanceof ShapedRecipe shaped) {
            for (String row : shaped.getShape()) {
                for (char key : row.toCharArray()) {
                    ItemStack ingredient = shaped.getIngredientMap().get(key);
                    if (ingredient != null) {
                        needed.merge(ingredient.getType(), 1, Integer::sum);
                    }
                }
            }
        }
        StandinPlayerInventory inventory = (StandinPlayerInventory) player.getInventory();
        for (Map.Entry<Material, Integer> entry : needed.entrySet()) {
            if (inventory.count(entry.getKey()) < entry.getValue()) {
                print("[craft " + name(player) + "] " + recipe.getResult().getType() + ": needs " + entry.getValue() + " "
                        + entry.getKey());
                return false;
            }
        }
        StandinCraftingInventory grid = new StandinCraftingInventory(player, true);
        grid.setRecipe(recipe);
        grid.setResult(recipe.getResult().clone());
        StandinInventoryView view = new StandinInventoryView(grid, inventory, player, Component.text("Crafting"));
        new PrepareItemCraftEvent(grid, view, false).callEvent();
        ItemStack result = grid.getResult();
        if (result == null || result.getType().isAir()) {
            print("[craft " + name(player) + "] " + recipe.getResult().getType() + ": no result");
            return false;
        }
        CraftItemEvent event = new CraftItemEvent(recipe, view, InventoryType.SlotType.RESULT, 0, ClickType.LEFT,
                InventoryAction.PICKUP_ALL);
        if (!event.callEvent()) {
            print("[craft " + name(player) + "] " + recipe.getResult().getType() + ": cancelled");
            return false;
        }
        ItemStack crafted = event.getCurrentItem();
        needed.forEach((material, count) -> remove(inventory, material, count));
        String description = StandinInventory.describe(crafted);
        inventory.addItem(crafted);
        print("[craft " + name(player) + "] " + description);
        return true;
    }

    /** The recipe registered under that key ("namespace:key"), or a plain one for a material with no ingredients. */
    public static Recipe recipe(String name) {
        int colon = name.indexOf(':');
        if (colon >= 0) {
            Recipe recipe = StandinServer.get().getRecipe(new NamespacedKey(name.substring(0, colon), name.substring(colon + 1)));
            if (recipe == null) {
                throw new IllegalArgumentException("No recipe " + name);
            }
            return recipe;
        }
        Material material = Material.valueOf(name.toUpperCase(java.util.Locale.ROOT));
        return new ShapedRecipe(NamespacedKey.minecraft(material.name().toLowerCase(java.util.Locale.ROOT)), new ItemStack(material));
    }

    /** The item in hand enchanted at a table: EnchantItemEvent; the enchantments it leaves are added. */
    public static boolean enchant(Player player, Enchantment enchantment, int level) {
        ItemStack held = player.getInventory().getItemInMainHand();
        if (held.getType().isAir()) {
            print("[enchant " + name(player) + "] nothing in hand");
            return false;
        }
        StandinInventory table = new StandinInventory(null, 2, Component.text("Enchant"), InventoryType.ENCHANTING);
        table.setItem(0, held);
        StandinInventoryView view = new StandinInventoryView(table, player.getInventory(), player, Component.text("Enchant"));
        Block block = player.getLocation().getBlock();
        EnchantItemEvent event = new EnchantItemEvent(player, view, block, held, 30, Map.of(enchantment, level),
                enchantment, level, 2);
        if (!event.callEvent()) {
            print("[enchant " + name(player) + "] " + held.getType() + ": cancelled");
            return false;
        }
        ItemMeta meta = held.getItemMeta();
        // Paper then takes the player's experience levels and lapis lazuli for the enchantment;
        // this stub takes neither.
        event.getEnchantsToAdd().forEach((added, addedLevel) -> meta.addEnchant(added, addedLevel, true));
        held.setItemMeta(meta);
        player.getInventory().setItemInMainHand(held);
        print("[enchant " + name(player) + "] " + StandinInventory.describe(held));
        return true;
    }

    /** The item in hand combined with an enchanted book in an anvil: PrepareAnvilEvent; the player takes its result. */
    public static boolean anvil(Player player, Enchantment enchantment, int level) {
        ItemStack held = player.getInventory().getItemInMainHand();
        if (held.getType().isAir()) {
            print("[anvil " + name(player) + "] nothing in hand");
            return false;
        }
        ItemStack result = held.clone();
        ItemMeta meta = result.getItemMeta();
        meta.addEnchant(enchantment, level, true);
        result.setItemMeta(meta);
        StandinInventory anvil = new StandinInventory(null, 3, Component.text("Repair & Name"), InventoryType.ANVIL);
        anvil.setItem(0, held);
        anvil.setItem(2, result);
        StandinInventoryView view = new StandinInventoryView(anvil, player.getInventory(), player, Component.text("Repair & Name"));
        // Unlike Paper, no enchanted book is used up, no experience is charged, and the result
        // goes straight into the hand with no click on the result slot.
        PrepareAnvilEvent event = new PrepareAnvilEvent(view, result);
        event.callEvent();
        if (event.getResult() == null || event.getResult().getType().isAir()) {
            print("[anvil " + name(player) + "] " + held.getType() + ": no result");
            return false;
        }
        player.getInventory().setItemInMainHand(event.getResult());
        print("[anvil " + name(player) + "] " + StandinInventory.describe(event.getResult()));
        return true;
    }

    /** A brewing stand at that spot finishing with the ingredient: BrewEvent over three water bottles. */
    public static boolean brew(World world, int x, int y, int z, Material ingredient) {
        Block block = world.getBlockAt(x, y, z);
        block.setType(Material.BREWING_STAND);
        StandinBrewerInventory stand = new StandinBrewerInventory(null);
        stand.setIngredient(new ItemStack(ingredient));
        List<ItemStack> results = new ArrayList<>(List.of(new ItemStack(Material.POTION), new ItemStack(Material.POTION),
                new ItemStack(Material.POTION)));
        // In Paper the results are the potions actually brewed from the bottles and ingredient and
        // are written back to the stand; here they are three plain potions whatever the
        // ingredient, and are not stored.
        boolean brewed = new BrewEvent(block, stand, results, 20).callEvent();
        print("[brew] " + ingredient + " at " + x + " " + y + " " + z + (brewed ? ": brewed" : ": cancelled"));
        return brewed;
    }

    /** PlayerAdvancementDoneEvent; its message, unless a listener removed it, goes to everyone. */
    public static void advancement(Player player, String key) {
        NamespacedKey advancementKey = NamespacedKey.minecraft(key);
        Advancement advancement = () -> advancementKey;
        PlayerAdvancementDoneEvent event = new PlayerAdvancementDoneEvent(player, advancement,
                Component.text(player.getName() + " has made the advancement [" + key + "]"));
        event.callEvent();
        if (event.message() == null) {
            print("[advancement " + name(player) + "] " + key + ": no message");
            return;
        }
        StandinServer.get().broadcast(event.message());
    }

    private static void remove(PlayerInventory inventory, Material material, int count) {
        for (int slot = 0; slot < inventory.getSize() && count > 0; slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null || item.getType() != material) {
                continue;
            }
            int taken = Math.min(count, item.getAmount());
            count -= taken;
            if (taken == item.getAmount()) {
                inventory.setItem(slot, null);
            } else {
                item.setAmount(item.getAmount() - taken);
                inventory.setItem(slot, item);
            }
        }
    }

    private static void useOne(Player player, ItemStack held) {
        if (player.getGameMode() == GameMode.CREATIVE) {
            return;
        }
        if (held.getAmount() <= 1) {
            player.getInventory().setItemInMainHand(null);
        } else {
            held.setAmount(held.getAmount() - 1);
            player.getInventory().setItemInMainHand(held);
        }
    }
}
