/*
 * Tests each scenario the host switches on and off by clicking its slot in the scenariosadmin
 * menu. Most tests check behaviour before a toggle, while active, and after toggling back. begin()
 * boots the server, keeps the overworld and joins Alice as operator and Bob; the other helpers
 * break a block at a fixed spot and collect its drops, spawn natural mobs, read death chests at y
 * 64, and move a private timestamp back by reflection. The drop checks rely on dropped() removing
 * the items it reports, so each call sees only new drops.
 */
package com.obnevan;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Chest;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import standin.GameActions;
import standin.StandinInventory;
import standin.StandinPlayer;
import standin.StandinWorld;

/** Each scenario toggled by the host in /scenariosadmin, acting while active and not while off. */
class ScenarioTest extends StandinTestSupport {

    /**
     * A name's index in this list is the menu slot clicked for it, so the order must match the
     * menu; indexOf gives -1 for an unknown name.
     */
    private static final List<String> SLOTS = List.of("CutClean", "Timber", "FlowerPower", "Randomizer", "NoFall",
            "NoPoison", "SafeMining", "Skyhigh", "Shieldless", "Spearless", "Maceless", "Horseless", "DoubleHealth",
            "Hastey Boys", "NoClean", "Bowless", "Cold Weapons", "Cobble Only", "Chest", "TimeBomb", "SafeLoot",
            "Golden Head");

    /**
     * Set by begin(), which every test here calls first.
     */
    private StandinWorld world;
    private StandinPlayer alice;
    private StandinPlayer bob;

    private void begin() {
        start();
        world = server.world("world");
        alice = join("Alice", true);
        bob = join("Bob", false);
    }

    private void toggle(String... names) {
        for (String name : names) {
            // The menu is opened afresh for each name, so one call can flip several scenarios, and
            // repeating the call flips them back.
            cmd("Alice", "scenariosadmin");
            click("Alice", SLOTS.indexOf(name), ClickType.LEFT);
        }
    }

    /** The items lying in the world, taken away. */
    private List<Material> dropped() {
        List<Material> types = new ArrayList<>();
        for (Item item : world.droppedItems()) {
            types.add(item.getItemStack().getType());
            // Removing each item keeps it out of the next dropped() result.
            item.remove();
        }
        return types;
    }

    private List<Material> breakAt(Material type) {
        // The block at 5 70 5 is placed and then broken by Alice, and the drops of that break are
        // returned.
        world.getBlockAt(5, 70, 5).setType(type);
        GameActions.breakBlock(alice, 5, 70, 5);
        return dropped();
    }

    private LivingEntity mob(EntityType type) {
        // Mobs spawn with reason NATURAL at 1 64 1.
        return GameActions.spawn(world, 1, 64, 1, type, SpawnReason.NATURAL);
    }

    private void hold(StandinPlayer player, Material type, Enchantment enchantment) {
        ItemStack item = new ItemStack(type);
        if (enchantment != null) {
            ItemMeta meta = item.getItemMeta();
            // With ignoreRestrictions set to true, any enchantment can be put on any item.
            meta.addEnchant(enchantment, 1, true);
            item.setItemMeta(meta);
        }
        player.getInventory().setItemInMainHand(item);
    }

    /** The chest's contents at x 64 0, or null when there is no chest. */
    private List<String> chest(int x) {
        // null, unlike an empty list, tells "no chest" apart from an empty chest.
        if (world.getBlockAt(x, 64, 0).getType() != CHEST) {
            return null;
        }
        // Empty slots are skipped, and each stack becomes text such as "ARROW x64".
        return Arrays.stream(((Chest) world.getBlockAt(x, 64, 0).getState()).getBlockInventory().getContents())
                .filter(Objects::nonNull).map(StandinInventory::describe).toList();
    }

    private void shift(Object target, String field, long millis) throws Exception {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        // Subtracting millis moves the stored time back, so the code sees that much more time as
        // having passed; 60,000 on gameStartTime is one minute.
        f.setLong(target, f.getLong(target) - millis);
    }

    @Test
    void cutCleanSmeltsOresAndFoodUntilToggledOff() {
        begin();
        assertEquals(List.of(RAW_IRON), breakAt(IRON_ORE));

        toggle("CutClean");
        assertEquals(List.of(IRON_INGOT), breakAt(IRON_ORE));
        GameActions.kill(mob(EntityType.COW), alice, DamageCause.ENTITY_ATTACK);
        // With CutClean on, a cow killed by a player drops cooked beef and leather.
        assertEquals(List.of(COOKED_BEEF, LEATHER), dropped());

        toggle("CutClean");
        assertEquals(List.of(RAW_IRON), breakAt(IRON_ORE));
    }

    @Test
    void timberFellsTheConnectedTreeOfOneWood() {
        begin();
        // An oak column at y 64 to 67, a log touching its top corner at 11 68 11, and a birch log
        // beside the base.
        for (int y = 64; y < 68; y++) {
            world.getBlockAt(10, y, 10).setType(OAK_LOG);
        }
        world.getBlockAt(11, 68, 11).setType(OAK_LOG);
        world.getBlockAt(9, 64, 10).setType(BIRCH_LOG);
        // Without Timber, only the broken log drops and the log above stays.
        GameActions.breakBlock(alice, 10, 64, 10);
        assertEquals(List.of(OAK_LOG), dropped());
        assertEquals(OAK_LOG, world.getBlockAt(10, 65, 10).getType());

        toggle("Timber");
        // Breaking y 65 fells the logs at 65, 66 and 67 plus the corner log, four in all; the
        // birch is a different wood and stays.
        GameActions.breakBlock(alice, 10, 65, 10);
        assertEquals(List.of(OAK_LOG, OAK_LOG, OAK_LOG, OAK_LOG), dropped());
        assertEquals(AIR, world.getBlockAt(11, 68, 11).getType());
        assertEquals(BIRCH_LOG, world.getBlockAt(9, 64, 10).getType());
    }

    @Test
    void flowerPowerAndRandomizerReplaceDrops() {
        begin();
        assertEquals(List.of(POPPY), breakAt(POPPY));
        toggle("FlowerPower");
        // FlowerPower turns the poppy into exactly one other item.
        assertEquals(1, breakAt(POPPY).size());
        // The flower's own drop is switched off: no BlockDropItemEvent, one random item instead.
        assertTrue(server.lines().getLast().endsWith("POPPY at 5 70 5: no drops"), server.lines().getLast());
        assertEquals(List.of(DIRT), breakAt(DIRT));

        toggle("Randomizer");
        List<Material> first = breakAt(DIRT);
        // Randomizer maps dirt to a different drop, the same one on every break; a cow's drops all
        // map to a single type, again the same each time.
        assertNotEquals(List.of(DIRT), first);
        assertEquals(first, breakAt(DIRT));
        GameActions.kill(mob(EntityType.COW), alice, DamageCause.ENTITY_ATTACK);
        List<Material> cow = dropped();
        GameActions.kill(mob(EntityType.COW), alice, DamageCause.ENTITY_ATTACK);
        assertEquals(cow, dropped());
        assertEquals(1, cow.stream().distinct().count());
    }

    /** A potion of the effect, drunk by the player. */
    private void drink(StandinPlayer player, PotionEffectType effect) {
        player.getInventory().setItemInMainHand(GameActions.potion(Material.POTION, effect));
        // eat() returns true only when the potion was actually drunk.
        assertTrue(GameActions.eat(player));
    }

    @Test
    void noFallAndNoPoisonSparePlayersOnly() throws Exception {
        dataFile("uhc.yml", "potions:\n  enabled: true\n");
        begin();
        LivingEntity zombie = mob(EntityType.ZOMBIE);
        alice.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 200, 0));
        assertTrue(GameActions.damage(alice, null, 2, DamageCause.FALL));

        toggle("NoFall", "NoPoison");
        assertFalse(alice.hasPotionEffect(PotionEffectType.POISON));
        drink(bob, PotionEffectType.POISON);
        assertFalse(bob.hasPotionEffect(PotionEffectType.POISON));
        drink(bob, PotionEffectType.SLOWNESS);
        // NoPoison blocks only poison; slowness still applies.
        assertTrue(bob.hasPotionEffect(PotionEffectType.SLOWNESS));
        assertFalse(GameActions.damage(alice, null, 2, DamageCause.FALL));
        assertFalse(GameActions.damage(alice, null, 2, DamageCause.POISON));
        // The zombie still takes fall damage and can be poisoned, so only players are spared.
        assertTrue(GameActions.damage(zombie, null, 2, DamageCause.FALL));
        assertTrue(zombie.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 200, 0)));

        toggle("NoFall", "NoPoison");
        assertTrue(GameActions.damage(alice, null, 2, DamageCause.FALL));
        drink(bob, PotionEffectType.POISON);
        assertTrue(bob.hasPotionEffect(PotionEffectType.POISON));
    }

    @Test
    void safeMiningUntilPvpThenSkyhighHurtsBelowItsLevel() throws Exception {
        // PvP after one minute, no countdown, one teleport per tick, and Skyhigh damage once per
        // second.
        dataFile("uhc.yml", "timers:\n  pvp-minutes: 1\nstart:\n  countdown-seconds: 0\n  teleport-interval-ticks: 1\n"
                + "scenarios:\n  skyhigh:\n    damage-interval-seconds: 1\n");
        begin();
        toggle("SafeMining", "Skyhigh");
        // Before the game starts, SafeMining does not stop lava damage; this leaves Alice at 19.
        assertTrue(GameActions.damage(alice, null, 1, DamageCause.LAVA));
        cmd("Alice", "start");
        // One hundred ticks cover the start and the teleports.
        tick(100);
        assertTrue((Boolean) gameState("isGameStarted"));
        // Between the start and PvP, lava does not hurt players, but it still hurts mobs.
        assertFalse(GameActions.damage(alice, null, 1, DamageCause.LAVA));
        assertTrue(GameActions.damage(mob(EntityType.ZOMBIE), null, 1, DamageCause.LAVA));
        assertFalse(received("Bob", "Skyhigh is active"));

        // Moving the start back 60,000 ms reaches the one-minute PvP time, which also starts
        // Skyhigh.
        shift(call("com.obnevan.game.GameState", "getInstance"), "gameStartTime", 60_000);
        tick(20);
        assertTrue(received("Bob", "Skyhigh is active: stay above Y 100"));
        // This reflective chain reaches the Skyhigh listener object so that its damage timer can
        // be moved.
        Object skyhigh = call(call(call("com.obnevan.scenarios.ScenarioManager", "get", "Skyhigh"), "get"), "getListener");
        // Moving the last damage back 1,000 ms meets the one-second interval. Alice goes from 19
        // to 18, and lava hurts her again once PvP has begun.
        shift(skyhigh, "lastDamageMillis", 1_000);
        tick(20);
        assertEquals(18.0, alice.getHealth());
        assertTrue(GameActions.damage(alice, null, 1, DamageCause.LAVA));

        toggle("Skyhigh");
        shift(skyhigh, "lastDamageMillis", 1_000);
        tick(20);
        // Bob took the single hit of 1, going from 20 to 19, and nothing more once Skyhigh is off.
        assertEquals(19.0, bob.getHealth());
    }

    @Test
    void shieldsSpearsAndMacesAreDisabled() {
        begin();
        // A shield can be crafted before Shieldless is on.
        assertTrue(GameActions.craft(alice, GameActions.recipe("shield")));
        toggle("Shieldless", "Spearless", "Maceless");
        assertFalse(GameActions.craft(alice, GameActions.recipe("shield")));
        hold(alice, SHIELD, null);
        assertFalse(GameActions.rightClick(alice));
        assertTrue(last("Alice").contains("Shields are disabled."));
        hold(alice, STONE_SPEAR, null);
        assertFalse(GameActions.rightClick(alice));
        hold(alice, MACE, null);
        // A mace hit is refused and reported to Alice until Maceless is switched off.
        assertFalse(GameActions.damage(bob, alice, 4, DamageCause.ENTITY_ATTACK));
        assertTrue(last("Alice").contains("Maces are disabled."));

        toggle("Maceless");
        assertTrue(GameActions.damage(bob, alice, 4, DamageCause.ENTITY_ATTACK));
    }

    @Test
    void horselessHasteyBoysBowlessAndColdWeapons() {
        begin();
        GameActions.spawn(world, 1, 64, 1, EntityType.HORSE, SpawnReason.NATURAL);
        // Before the toggles, mounting a horse works, a crafted pickaxe has no efficiency, bows
        // fire, and Fire Aspect sets Bob alight.
        assertTrue(GameActions.mount(alice));
        GameActions.craft(alice, GameActions.recipe("iron_pickaxe"));
        assertEquals(0, alice.getInventory().getItem(0).getEnchantmentLevel(Enchantment.EFFICIENCY));
        assertTrue(GameActions.shoot(alice, bob, 1));
        hold(alice, DIAMOND_SWORD, Enchantment.FIRE_ASPECT);
        GameActions.damage(bob, alice, 1, DamageCause.ENTITY_ATTACK);
        assertTrue(bob.getFireTicks() > 0);

        toggle("Horseless", "Hastey Boys", "Bowless", "Cold Weapons");
        bob.setFireTicks(0);
        GameActions.damage(bob, alice, 1, DamageCause.ENTITY_ATTACK);
        // With Cold Weapons on, the Fire Aspect sword no longer sets Bob alight.
        assertEquals(0, bob.getFireTicks());
        hold(alice, DIAMOND_SWORD, null);
        // Neither the enchanting table nor the anvil adds Fire Aspect or Flame.
        GameActions.enchant(alice, Enchantment.FIRE_ASPECT, 2);
        assertFalse(alice.getInventory().getItemInMainHand().containsEnchantment(Enchantment.FIRE_ASPECT));
        hold(alice, BOW, null);
        GameActions.anvil(alice, Enchantment.FLAME, 1);
        assertFalse(alice.getInventory().getItemInMainHand().containsEnchantment(Enchantment.FLAME));

        assertFalse(GameActions.mount(alice));
        assertTrue(last("Alice").contains("Horses are disabled."));
        alice.getInventory().clear();
        GameActions.craft(alice, GameActions.recipe("iron_pickaxe"));
        GameActions.craft(alice, GameActions.recipe("iron_sword"));
        // Hastey Boys gives tools Efficiency 3 and makes them unbreakable, whether crafted or
        // picked up, but leaves the sword unchanged.
        assertEquals("IRON_PICKAXE x1 efficiency 3 unbreakable", StandinInventory.describe(alice.getInventory().getItem(0)));
        assertEquals("IRON_SWORD x1", StandinInventory.describe(alice.getInventory().getItem(1)));
        world.dropItemNaturally(alice.getLocation(), new ItemStack(STONE_SHOVEL));
        GameActions.pickup(alice);
        assertEquals("STONE_SHOVEL x1 efficiency 3 unbreakable", StandinInventory.describe(alice.getInventory().getItem(2)));
        // Bowless blocks both the bow recipe and shooting.
        assertFalse(GameActions.craft(alice, GameActions.recipe("bow")));
        assertFalse(GameActions.shoot(alice, bob, 1));
        assertTrue(last("Alice").contains("Bows and crossbows are disabled."));
    }

    @Test
    void cobbleOnlyAndNoCleanProtection() {
        begin();
        StandinPlayer carol = join("Carol", false);
        assertEquals(List.of(GRANITE), breakAt(GRANITE));
        // Without NoClean, Carol may hit Alice right after Alice's kill.
        GameActions.kill(bob, alice, DamageCause.ENTITY_ATTACK);
        assertTrue(GameActions.damage(alice, carol, 1, DamageCause.ENTITY_ATTACK));

        toggle("Cobble Only", "NoClean");
        // Bob's death drops are cleared so that breakAt returns only the granite result.
        dropped();
        assertEquals(List.of(COBBLESTONE), breakAt(GRANITE));
        GameActions.kill(bob, alice, DamageCause.ENTITY_ATTACK);
        // After a kill, Alice is shielded from Carol; 600 ticks, that is 30 seconds, end the
        // protection.
        assertFalse(GameActions.damage(alice, carol, 1, DamageCause.ENTITY_ATTACK));
        assertTrue(last("Carol").contains("You cannot attack Alice for another"));
        tick(600);
        assertTrue(GameActions.damage(alice, carol, 1, DamageCause.ENTITY_ATTACK));
        GameActions.kill(bob, alice, DamageCause.ENTITY_ATTACK);
        // Attacking gives the protection up.
        assertTrue(GameActions.damage(carol, alice, 1, DamageCause.ENTITY_ATTACK));
        assertTrue(GameActions.damage(alice, carol, 1, DamageCause.ENTITY_ATTACK));
    }

    @Test
    void doubleHealthDoublesMaxHealthForAllAndJoinersThenResets() {
        begin();
        toggle("DoubleHealth");
        // DoubleHealth raises both maximum and current health to 40, for players already online
        // and for later joiners.
        assertEquals(40.0, alice.getMaxHealth());
        assertEquals(40.0, alice.getHealth());
        StandinPlayer carol = join("Carol", false);
        assertEquals(40.0, carol.getMaxHealth());
        // Alice drops from 40 to 30, and switching off halves her health to 15 of 20; Carol goes
        // from full 40 to full 20.
        GameActions.damage(alice, null, 10, DamageCause.LAVA);

        toggle("DoubleHealth");
        assertEquals(20.0, carol.getMaxHealth());
        assertEquals(20.0, carol.getHealth());
        assertEquals(15.0, alice.getHealth());
        assertEquals(20.0, join("Dave", false).getMaxHealth());
    }

    @Test
    void goldenHeadRecipeHeadDropAndEating() {
        begin();
        NamespacedKey key = new NamespacedKey("obnevan", "golden_head");
        // The golden_head recipe exists only while Golden Head is active and is removed when it is
        // switched off.
        assertNull(server.getRecipe(key));
        GameActions.kill(bob, alice, DamageCause.ENTITY_ATTACK);
        assertFalse(dropped().contains(PLAYER_HEAD));

        toggle("Golden Head");
        GameActions.kill(bob, alice, DamageCause.ENTITY_ATTACK);
        // The head is named after the victim and owned by them.
        assertEquals("PLAYER_HEAD x1 \"Bob's Head\" owner Bob", StandinInventory.describe(world.droppedItems().getFirst().getItemStack()));
        GameActions.give(alice, GOLD_INGOT, 8);
        GameActions.give(alice, PLAYER_HEAD, 1);
        // Eight gold ingots and the head craft the golden head into slot 0.
        assertTrue(GameActions.craft(alice, GameActions.recipe("obnevan:golden_head")));
        ItemStack apple = alice.getInventory().getItem(0);
        // A stack of two leaves one behind after eating.
        apple.setAmount(2);
        GameActions.damage(alice, null, 10, DamageCause.LAVA);
        // The plugin cancels the vanilla eating and uses the apple up itself.
        GameActions.eat(alice);
        tick(1);
        // Alice is at 10 after the lava, and eating gives her 8 health, to 18, plus 4 absorption.
        assertEquals(18.0, alice.getHealth());
        assertEquals(4.0, alice.getAbsorptionAmount());
        assertTrue(last("Alice").contains("You consumed a boosted Golden Apple."));
        assertEquals(1, alice.getInventory().getItem(0).getAmount());

        toggle("Golden Head");
        assertNull(server.getRecipe(key));
        GameActions.eat(alice);
        // With the scenario off, eating again leaves health at 18.
        assertEquals(18.0, alice.getHealth());
    }

    @Test
    void chestKeepsTheDropsSortedAndMergedWithTheHead() {
        begin();
        // Alice's inventory is cleared so her death drops only the three stacks set here.
        alice.getInventory().clear();
        alice.getInventory().setItem(0, new ItemStack(DIRT, 5));
        alice.getInventory().setItem(1, new ItemStack(ARROW, 20));
        alice.getInventory().setItem(2, new ItemStack(ARROW, 50));
        GameActions.kill(alice, null, DamageCause.LAVA);
        // Without Chest, no chest is placed and the three stacks drop as items.
        assertNull(chest(0));
        assertEquals(3, dropped().size());

        toggle("Chest", "Golden Head");
        alice.getInventory().setItem(0, new ItemStack(DIRT, 5));
        alice.getInventory().setItem(1, new ItemStack(ARROW, 20));
        alice.getInventory().setItem(2, new ItemStack(ARROW, 50));
        GameActions.kill(alice, null, DamageCause.LAVA);
        // Arrows of 20 and 50 merge into 64 and 6, the stacks are ordered by type name, and Golden
        // Head adds the victim's head.
        assertEquals(List.of("ARROW x64", "ARROW x6", "DIRT x5", "PLAYER_HEAD x1 \"Alice's Head\" owner Alice"), chest(0));
        assertEquals(List.of(), dropped());
        // After 1,200 ticks, that is 60 seconds, a plain chest is still there.
        tick(1200);
        assertNotNull(chest(0));
    }

    @Test
    void safeLootLetsOnlyTheKillerOpenFor20Seconds() {
        begin();
        StandinPlayer carol = join("Carol", false);
        toggle("SafeLoot");
        alice.getInventory().setItem(0, new ItemStack(DIRT));
        GameActions.kill(alice, bob, DamageCause.ENTITY_ATTACK);
        StandinInventory loot = (StandinInventory) ((Chest) world.getBlockAt(0, 64, 0).getState()).getBlockInventory();
        // During the first 20 seconds only the killer, Bob, can open the chest; after 400 ticks
        // anyone can.
        assertNull(carol.openInventory(loot));
        assertTrue(last("Carol").contains("Only Bob can open this chest during its first 20 seconds."));
        assertNotNull(bob.openInventory(loot));
        tick(400);
        assertNotNull(carol.openInventory(loot));

        // No killer, no lock; a second chest goes on top of the first.
        alice.getInventory().setItem(0, new ItemStack(DIRT));
        GameActions.kill(alice, null, DamageCause.LAVA);
        // A death with no killer puts the new chest at y 65 and leaves it unlocked.
        assertEquals(CHEST, world.getBlockAt(0, 65, 0).getType());
        assertNotNull(carol.openInventory(((Chest) world.getBlockAt(0, 65, 0).getState()).getBlockInventory()));
    }

    @Test
    void timeBombChestsExplodeAfter60Seconds() {
        begin();
        toggle("TimeBomb");
        // Thirty single dirt stacks fill one 27-slot chest, and the other 3 go to a second chest
        // at x 1.
        for (int slot = 0; slot < 30; slot++) {
            alice.getInventory().setItem(slot, new ItemStack(DIRT));
        }
        GameActions.kill(alice, null, DamageCause.LAVA);
        assertEquals(27, chest(0).size());
        assertEquals(3, chest(1).size());
        // At 1,199 ticks the chest is still there; the 1,200th tick, 60 seconds, makes both chests
        // explode with power 4.0 and drop nothing.
        tick(1199);
        assertNotNull(chest(0));
        tick(1);
        assertNull(chest(0));
        assertNull(chest(1));
        assertTrue(server.lines().stream().anyMatch(line -> line.startsWith("[explosion world] at 0 64 0 power 4.0")));
        assertEquals(List.of(), dropped());
    }
}
