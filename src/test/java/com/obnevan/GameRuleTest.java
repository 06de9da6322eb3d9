/*
 * Drives the plugin's gameplay rules through the simulated server: leaf and gravel drop rates, the
 * cobweb cap, hidden commands, advancement broadcasts, potion and brewing gates, item burning,
 * explosions, hostile spawns in the uhc world, friendly fire, the border fight lock, start
 * invincibility, regeneration and the world border. Each test calls start(), joins players, then
 * changes UHCConfig values by reflection through set() before the action it checks. The assertions
 * treat the boolean that GameActions returns as whether the simulated event was allowed to go
 * through.
 */
package com.obnevan;

import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.ENTITY_ATTACK;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityRegainHealthEvent.RegainReason;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

import standin.GameActions;
import standin.StandinPlayerInventory;
import standin.StandinWorld;

/**
 * Inherits the server, player lookup, command and message helpers from StandinTestSupport.
 */
class GameRuleTest extends StandinTestSupport {

    /**
     * Fetches the UHCConfig singleton with its static getInstance and invokes the named
     * one-argument setter on it. The name must match the method exactly, as in set("setAppleRate",
     * 100).
     */
    private void set(String setter, Object value) {
        call(call("com.obnevan.config.UHCConfig", "getInstance"), setter, value);
    }

    /**
     * Passing null empties the main hand, which is how the tests go back to breaking bare-handed.
     */
    private void hold(String name, ItemStack item) {
        player(name).getInventory().setItemInMainHand(item);
    }

    /**
     * Breaks one block of the given type as Alice and returns the type of each item entity lying
     * in the world afterwards, so one apple drop reads [APPLE].
     */
    private List<Material> breakDrops(Material block) {
        StandinWorld world = server.world("world");
        // Removes items left by earlier breaks, so the returned list holds only this break's
        // drops.
        world.droppedItems().forEach(Item::remove);
        // Every call reuses 5,70,5, so each call replaces the block that the previous call placed
        // there.
        world.getBlockAt(5, 70, 5).setType(block);
        GameActions.breakBlock(player("Alice"), 5, 70, 5);
        return world.droppedItems().stream().map(item -> item.getItemStack().getType()).toList();
    }

    /** Starts a game for these players, its start moved back by the given seconds. */
    private void startGame(long secondsAgo, Player... players) throws ReflectiveOperationException {
        // Marks the game started for these players, passing "Alice" as the third argument.
        gameState("markGameStart", List.of(players), "Alice");
        Object state = call("com.obnevan.game.GameState", "getInstance");
        // Reflection is needed because gameStartTime is not accessible from here. The shift must
        // follow markGameStart so that it moves the time that call recorded. With secondsAgo 60,
        // the field drops by 60000 ms.
        Field start = state.getClass().getDeclaredField("gameStartTime");
        start.setAccessible(true);
        start.setLong(state, start.getLong(state) - secondsAgo * 1000);
    }

    /**
     * Deals 1 point of ENTITY_ATTACK damage from attacker to victim and returns whether the hit
     * went through.
     */
    private boolean hit(String attacker, String victim) {
        return GameActions.damage(player(victim), player(attacker), 1, ENTITY_ATTACK);
    }

    @Test
    void dropRatesAtZeroAndHundred() {
        start();
        join("Alice", false);
        set("setAppleRate", 100);
        set("setShearsRate", 0);
        // At apple rate 100, bare-handed oak leaves drop exactly one apple. With shears held and
        // shears rate 0, the same break drops nothing, not even the leaves.
        assertEquals(List.of(Material.APPLE), breakDrops(Material.OAK_LEAVES));
        hold("Alice", new ItemStack(Material.SHEARS));
        assertEquals(List.of(), breakDrops(Material.OAK_LEAVES));
        set("setAppleRate", 0);
        set("setShearsRate", 100);
        // With shears held, the shears rate decides the apple, so at 100 it drops although the
        // apple rate is 0. Birch leaves behave like oak.
        assertEquals(List.of(Material.APPLE), breakDrops(Material.BIRCH_LEAVES));
        hold("Alice", null);
        // With a bare hand and apple rate 0, nothing drops at all.
        assertEquals(List.of(), breakDrops(Material.OAK_LEAVES));

        set("setFlintRate", 100);
        // At flint rate 100, flint drops in place of the gravel block.
        assertEquals(List.of(Material.FLINT), breakDrops(Material.GRAVEL));
        ItemStack silk = new ItemStack(Material.IRON_SHOVEL);
        ItemMeta meta = silk.getItemMeta();
        meta.addEnchant(Enchantment.SILK_TOUCH, 1, true);
        silk.setItemMeta(meta);
        hold("Alice", silk);
        // A Silk Touch shovel bypasses the flint rate and gets the gravel block itself.
        assertEquals(List.of(Material.GRAVEL), breakDrops(Material.GRAVEL));
        hold("Alice", null);
        set("setFlintRate", 0);
        // At flint rate 0, plain gravel drops.
        assertEquals(List.of(Material.GRAVEL), breakDrops(Material.GRAVEL));

        // A break that another plugin cancels drops nothing.
        server.getPluginManager().registerEvents(new Listener() {
            // LOWEST priority runs first among handlers, so the break is already cancelled when
            // later handlers see it. The listener stays registered for the rest of the test.
            @EventHandler(priority = EventPriority.LOWEST)
            public void protect(BlockBreakEvent event) {
                event.setCancelled(true);
            }
        }, server.plugin());
        assertEquals(List.of(), breakDrops(Material.GRAVEL));
        set("setAppleRate", 100);
        // Even at apple rate 100, the cancelled leaf break yields nothing.
        assertEquals(List.of(), breakDrops(Material.OAK_LEAVES));
    }

    @Test
    void cobwebLimitHiddenCommandsAndAchievements() {
        start();
        set("setHiddenCommands", true);
        // Only Alice joins with the flag set, so only Bob is subject to the hidden-command rule
        // below.
        join("Alice", true);
        join("Bob", false);
        set("setCobwebLimit", 2);
        // The cast holds because the simulated server gives players a StandinPlayerInventory,
        // which offers count().
        StandinPlayerInventory inventory = (StandinPlayerInventory) player("Bob").getInventory();
        StandinWorld world = server.world("world");
        // Five cobwebs meet a limit of 2. Pickup takes 2 and leaves a stack of 3 on the ground,
        // and Bob is told 2/2.
        world.dropItemNaturally(player("Bob").getLocation(), new ItemStack(Material.COBWEB, 5));
        GameActions.pickup(player("Bob"));
        assertEquals(2, inventory.count(Material.COBWEB));
        assertEquals(3, world.droppedItems().get(0).getItemStack().getAmount());
        assertTrue(received("Bob", "Cobweb inventory limit reached (2/2)"), messages("Bob").toString());
        // Four cobwebs given directly skip the pickup check. After the slot 9 click and one tick,
        // Bob holds 2 again and a second stack lies on the ground, so the excess is dropped, not
        // deleted.
        GameActions.give(player("Bob"), Material.COBWEB, 4);
        click("Bob", 9, ClickType.LEFT);
        tick(1);
        assertEquals(2, inventory.count(Material.COBWEB));
        assertEquals(2, world.droppedItems().size());

        // With hidden commands on, Bob is refused /pl and /anon, and anon is missing from his tab
        // completion. Alice still sees anon and can run /pl.
        cmd("Bob", "pl");
        assertTrue(last("Bob").contains("This command is hidden during the UHC."));
        cmd("Bob", "anon Alice");
        assertTrue(last("Bob").contains("This command is hidden during the UHC."));
        assertFalse(server.tabComplete(player("Bob"), "an").contains("anon"));
        assertTrue(server.tabComplete(player("Alice"), "an").contains("anon"));
        cmd("Alice", "pl");
        assertFalse(last("Alice").contains("hidden"));

        // Broadcasts are off until setAchievements is true, so the first advancement must not
        // reach Alice.
        GameActions.advancement(player("Bob"), "story/mine_stone");
        assertFalse(received("Alice", "has made the advancement"));
        set("setAchievements", true);
        GameActions.advancement(player("Bob"), "story/mine_stone");
        assertTrue(received("Alice", "Bob has made the advancement"));
    }

    @Test
    void potionsAntiBurnExplosivesAndHostileSpawns() {
        start();
        join("Alice", true);
        StandinWorld world = server.world("world");
        hold("Alice", new ItemStack(Material.POTION));
        // With potions off, drinking, throwing a splash potion and brewing nether wart are all
        // refused.
        assertFalse(GameActions.eat(player("Alice")));
        hold("Alice", new ItemStack(Material.SPLASH_POTION));
        assertFalse(GameActions.throwPotion(player("Alice")));
        assertFalse(GameActions.brew(world, 1, 70, 1, Material.NETHER_WART));
        set("setPotions", true);
        // Enabling potions allows throwing and nether wart brewing. Glowstone and redstone stay
        // refused until setPotionsTier2 and setPotionsLong are on.
        assertTrue(GameActions.throwPotion(player("Alice")));
        assertTrue(GameActions.brew(world, 1, 70, 1, Material.NETHER_WART));
        assertFalse(GameActions.brew(world, 1, 70, 1, Material.GLOWSTONE_DUST));
        assertFalse(GameActions.brew(world, 1, 70, 1, Material.REDSTONE));
        set("setPotionsTier2", true);
        set("setPotionsLong", true);
        assertTrue(GameActions.brew(world, 1, 70, 1, Material.GLOWSTONE_DUST));
        assertTrue(GameActions.brew(world, 1, 70, 1, Material.REDSTONE));

        // Anti-burn saves the diamond whatever the last flag is. Each call uses its own z position
        // so that the burns do not share a block.
        assertFalse(GameActions.burnItem(world, 20, 70, 20, Material.DIAMOND, true));
        assertFalse(GameActions.burnItem(world, 20, 70, 22, Material.DIAMOND, false));
        set("setAntiBurn", false);
        assertTrue(GameActions.burnItem(world, 20, 70, 24, Material.DIAMOND, false));

        Location at = player("Alice").getLocation();
        set("setExplosivesEnabled", false);
        for (String kind : List.of("tnt", "crystal", "bed", "anchor")) {
            // With explosives off, all four kinds are refused at Alice's own block, and her health
            // stays at the full 20.
            assertFalse(GameActions.explode(world, at.getBlockX(), at.getBlockY(), at.getBlockZ(), kind), kind);
        }
        assertEquals(20.0, player("Alice").getHealth());
        set("setExplosivesEnabled", true);
        // Once explosives are enabled, a bed explosion away from Alice goes through.
        assertTrue(GameActions.explode(world, 40, 70, 40, "bed"));

        // The uhc world is only created by this command, so it exists from here on.
        cmd("Alice", "tpworld uhc");
        StandinWorld uhc = server.world("uhc");
        // In uhc, natural zombie spawns are blocked, while spawner zombies and natural cows pass.
        // The lobby world still allows natural zombies.
        assertNull(GameActions.spawn(uhc, 0, 70, 0, EntityType.ZOMBIE, SpawnReason.NATURAL));
        assertNotNull(GameActions.spawn(uhc, 0, 70, 0, EntityType.ZOMBIE, SpawnReason.SPAWNER));
        assertNotNull(GameActions.spawn(uhc, 0, 70, 0, EntityType.COW, SpawnReason.NATURAL));
        assertNotNull(GameActions.spawn(world, 0, 70, 0, EntityType.ZOMBIE, SpawnReason.NATURAL));
    }

    @Test
    void friendlyFireBowHealthAndConnectionMessages() {
        start();
        join("Alice", false);
        join("Bob", false);
        // Bob's join is announced to Alice as a "[+] Bob" line.
        assertTrue(received("Alice", "[+] Bob"));
        set("setTeamSize", 2);
        cmd("Alice", "team create");
        cmd("Alice", "team invite Bob");
        cmd("Bob", "team accept");
        // While friendly fire is off, a teammate's arrow is refused. Alice gets the refusal
        // message and no distance report.
        assertFalse(GameActions.shoot(player("Alice"), player("Bob"), 5));
        assertTrue(received("Alice", "Friendly fire is disabled."));
        assertFalse(received("Alice", "is at"));
        set("setFriendlyFire", true);
        assertTrue(GameActions.shoot(player("Alice"), player("Bob"), 5));
        // Once friendly fire is on, the shooter gets a line about the victim. The 7.5 is
        // consistent with 20 health less the 5 damage, halved.
        assertTrue(last("Alice").contains("Bob is at 7.5"), last("Alice"));
        server.quit("Bob");
        // Bob's quit reaches Alice as a "[-] Bob" line.
        assertTrue(last("Alice").contains("[-] Bob"));
    }

    @Test
    void doNotDisturbAtBorderHundred() throws ReflectiveOperationException {
        start();
        // join returns the Player, so the three joins feed startGame directly. Sixty seconds back
        // is well past the start invincibility.
        startGame(60, join("Alice", false), join("Bob", false), join("Carol", false));
        set("setBorderSize", 100);
        // At border 100 the first hit links Alice and Bob. Carol then can neither hit Bob, who is
        // already linked, nor be hit by Bob, since the attacker is linked too.
        assertTrue(hit("Alice", "Bob"));
        assertFalse(hit("Carol", "Bob"));
        assertTrue(last("Carol").contains("This target is already linked to another fight."));
        assertFalse(hit("Bob", "Carol"));
        assertTrue(last("Bob").contains("You are already linked to another fight."));
        set("setBorderSize", 101);
        // At border 101 the lock no longer applies, so Carol's hit on Bob goes through.
        assertTrue(hit("Carol", "Bob"));
        set("setBorderSize", 100);
        set("setDoNotDisturbAtBorder100", false);
        // Turning the setting off lets Carol hit Alice at border 100 despite the earlier links.
        assertTrue(hit("Carol", "Alice"));
    }

    @Test
    void invincibilityRegenerationAndBorderPullBack() throws ReflectiveOperationException {
        start();
        // The start was only 9 s ago, so fire-tick damage is cancelled and the fire is put out.
        startGame(9, join("Alice", false));
        player("Alice").setFireTicks(100);
        assertFalse(GameActions.damage(player("Alice"), null, 4, DamageCause.FIRE_TICK));
        assertEquals(0, player("Alice").getFireTicks());
        // At 10 s back, fall damage goes through, so invincibility ends between 9 and 10 seconds.
        startGame(10, player("Alice"));
        assertTrue(GameActions.damage(player("Alice"), null, 4, DamageCause.FALL));

        // Natural SATIATED regeneration is refused, while MAGIC_REGEN still heals.
        assertFalse(GameActions.regainHealth(player("Alice"), 2, RegainReason.SATIATED));
        assertTrue(GameActions.regainHealth(player("Alice"), 2, RegainReason.MAGIC_REGEN));

        StandinWorld world = server.world("world");
        world.getWorldBorder().setCenter(0, 0);
        // A 200-wide border centred at 0,0 spans -100 to 100. A move to x 300 puts Alice at 95,
        // five blocks inside the edge, with z unchanged.
        world.getWorldBorder().setSize(200);
        GameActions.move(player("Alice"), new Location(world, 300, 64, 20));
        assertEquals(95.0, player("Alice").getLocation().getX());
        assertEquals(20.0, player("Alice").getLocation().getZ());
        player("Alice").teleport(new Location(world, -20, 64, -150));
        // At z -150 the border damage is cancelled and she is pulled to z -95. Health 18 is 20
        // less the 4 fall damage plus the 2 magic regeneration, so the border hit cost nothing.
        assertFalse(GameActions.damage(player("Alice"), null, 1, DamageCause.WORLD_BORDER));
        assertEquals(-95.0, player("Alice").getLocation().getZ());
        assertEquals(18.0, player("Alice").getHealth());
    }
}
