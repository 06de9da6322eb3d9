/*
 * Runs the Golden Head scenario. When a player dies, their head is added to the drops, unless
 * DeathChestListener.createsDeathChest() returns true. A shaped recipe turns eight gold ingots
 * around a player head into a golden apple that carries a persistent byte tag. Eating a tagged
 * apple, or an item with the older head tag, cancels vanilla consumption: the listener removes one
 * item from the hand itself, then applies healing and absorption from UHCConfig. registerRecipe
 * must be called before the recipe can be crafted, and unregisterRecipe removes it by the same
 * key.
 */
package com.obnevan.listeners.game.scenarios;

import com.obnevan.ObneVan;
import com.obnevan.config.UHCConfig;
import com.obnevan.scenarios.ScenarioManager;
import com.obnevan.utils.Language;
import com.obnevan.utils.MessageUtils;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Golden Head - configurable golden apple crafting and consumption.
 */
public class GoldenHeadListener implements Listener {
    private final JavaPlugin plugin;
    /**
     * The presence of this tag, not its byte value, marks a golden apple as boosted.
     */
    private final NamespacedKey goldenAppleKey;
    /**
     * Older tag, looked for only on PLAYER_HEAD items: such heads count as boosted apples when
     * eaten and are refused when placed.
     */
    private final NamespacedKey legacyGoldenHeadKey;
    private final NamespacedKey recipeKey;

    public GoldenHeadListener(JavaPlugin plugin) {
        this.plugin = plugin;
        this.goldenAppleKey = new NamespacedKey(plugin, "boosted_golden_apple");
        this.legacyGoldenHeadKey = new NamespacedKey(plugin, "golden_head_item");
        this.recipeKey = new NamespacedKey(plugin, "golden_head");
    }

    public void registerRecipe() {
        // Removing the key first means a repeated call replaces the existing recipe instead of
        // colliding with a recipe of the same key.
        Bukkit.removeRecipe(recipeKey);

        // The result item is built once here, so edits to the items config show up in crafted
        // apples only after registerRecipe runs again.
        ShapedRecipe recipe = new ShapedRecipe(recipeKey, createBoostedGoldenApple());
        recipe.shape("GGG", "GHG", "GGG");
        recipe.setIngredient('G', Material.GOLD_INGOT);
        recipe.setIngredient('H', Material.PLAYER_HEAD);

        Bukkit.addRecipe(recipe);
    }

    public void unregisterRecipe() {
        Bukkit.removeRecipe(recipeKey);
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        if (!ScenarioManager.isActive("Golden Head")) return;
        // While a death chest is being created, no head is added to the drops by this handler.
        if (DeathChestListener.createsDeathChest()) return;

        event.getDrops().add(createPlayerHead(event.getEntity()));
    }

    /**
     * HIGHEST priority with ignoreCancelled runs after lower-priority handlers and skips events
     * that are already cancelled; both setBuild(false) and setCancelled stop the placement.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event) {
        if (isLegacyGoldenHead(event.getItemInHand())) {
            event.setBuild(false);
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onConsume(PlayerItemConsumeEvent event) {
        ItemStack item = event.getItem();
        if (!isBoostedGoldenApple(item)) {
            return;
        }

        // Cancelling before the scenario check means a tagged item can never be eaten normally:
        // with the scenario off, eating it does nothing at all.
        event.setCancelled(true);
        if (!ScenarioManager.isActive("Golden Head")) {
            return;
        }

        Player player = event.getPlayer();
        // Vanilla consumption was cancelled, so the stack has to be reduced by hand here.
        consumeHeldItem(player, event.getHand());
        applyConfiguredHealing(player);
        Language.send(player, "scenarios.golden-apple-consumed", "{golden_head_prefix}<white>You consumed a boosted Golden Apple.");
    }

    /**
     * Static so it can be called without a listener instance; the name template comes from
     * player-head.name, with {player} replaced by the dead player's name.
     */
    public static ItemStack createPlayerHead(Player player) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        meta.setOwningPlayer(player);
        meta.displayName(MessageUtils.deserialize(
                itemText("player-head.name", "<!italic><gold>{player}'s Head").replace("{player}", player.getName())
        ));
        head.setItemMeta(meta);
        return head;
    }

    private ItemStack createBoostedGoldenApple() {
        ItemStack apple = new ItemStack(Material.GOLDEN_APPLE);
        ItemMeta meta = apple.getItemMeta();
        // Name lookup order is golden-apple.name, then the older golden-head.name, then the
        // hard-coded default.
        meta.displayName(MessageUtils.deserialize(itemText("golden-apple.name", itemText("golden-head.name", "<!italic><gold>Golden Apple"))));
        // Lore follows the same order, but itemList falls back whenever the path is not a list,
        // not only when it is missing.
        meta.lore(MessageUtils.deserializeLines(itemList("golden-apple.lore", itemList("golden-head.lore", List.of(
                "<!italic><gray>Heals <gold>4 hearts<gray>.",
                "<!italic><gray>Gives <gold>2 absorption hearts<gray>."
        )))));
        meta.getPersistentDataContainer().set(goldenAppleKey, PersistentDataType.BYTE, (byte) 1);
        apple.setItemMeta(meta);
        return apple;
    }

    private boolean isBoostedGoldenApple(ItemStack item) {
        if (item == null || !item.hasItemMeta()) {
            return false;
        }
        // A golden apple without the tag is ordinary; any other item type goes to the older head
        // check.
        if (item.getType() == Material.GOLDEN_APPLE) {
            return item.getItemMeta().getPersistentDataContainer().has(goldenAppleKey, PersistentDataType.BYTE);
        }
        return isLegacyGoldenHead(item);
    }

    private boolean isLegacyGoldenHead(ItemStack item) {
        return item != null
                && item.getType() == Material.PLAYER_HEAD
                && item.hasItemMeta()
                && item.getItemMeta().getPersistentDataContainer().has(legacyGoldenHeadKey, PersistentDataType.BYTE);
    }

    private void consumeHeldItem(Player player, EquipmentSlot hand) {
        // With no hand given, nothing is removed, but the caller still applies healing.
        if (hand == null) {
            return;
        }
        ItemStack held = player.getInventory().getItem(hand);
        // The slot is checked again because it may not hold the tagged item; in that case nothing
        // is taken.
        if (!isBoostedGoldenApple(held)) {
            return;
        }
        // A stack of one becomes air; for example, 5 becomes 4 and is written back to the same
        // hand.
        if (held.getAmount() <= 1) {
            player.getInventory().setItem(hand, new ItemStack(Material.AIR));
        } else {
            held.setAmount(held.getAmount() - 1);
            player.getInventory().setItem(hand, held);
        }
    }

    private void applyConfiguredHealing(Player player) {
        UHCConfig config = UHCConfig.getInstance();
        // Config values are in hearts and health points are half-hearts: 4 hearts gives 8.0; at 15
        // of 20 health the result is min(20, 23) = 20.
        double healHealth = config.getGoldenAppleHealHearts() * 2.0D;
        if (healHealth > 0.0D) {
            player.setHealth(Math.min(maxHealth(player), player.getHealth() + healHealth));
        }

        double absorptionHealth = config.getGoldenAppleAbsorptionHearts() * 2.0D;
        int absorptionSeconds = config.getGoldenAppleAbsorptionSeconds();
        // A zero or negative heart count or duration skips absorption entirely.
        if (absorptionHealth <= 0.0D || absorptionSeconds <= 0) {
            return;
        }

        // Amplifier is ceil(hearts / 2) - 1, floored at 0: 2 hearts gives 0, 3 or 4 hearts give 1,
        // 1 heart gives 0.
        int amplifier = Math.max(0, (int) Math.ceil(config.getGoldenAppleAbsorptionHearts() / 2.0D) - 1);
        player.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, absorptionSeconds * 20, amplifier), true);
        // Runs on a later tick, after the effect is added, and only raises the amount: with 3
        // configured hearts the absorption becomes at least 6.0, and a larger existing value is
        // kept.
        Bukkit.getScheduler().runTask(plugin, () -> player.setAbsorptionAmount(Math.max(player.getAbsorptionAmount(), absorptionHealth)));
    }

    private double maxHealth(Player player) {
        AttributeInstance attribute = player.getAttribute(Attribute.MAX_HEALTH);
        // Falls back to 20.0 health when the player has no max-health attribute.
        return attribute == null ? 20.0D : attribute.getValue();
    }

    private static String itemText(String path, String fallback) {
        ObneVan plugin = ObneVan.getInstance();
        // With no plugin instance or no items config, the built-in fallback text is used.
        if (plugin == null || plugin.getItemsConfig() == null) {
            return fallback;
        }
        return plugin.getItemsConfig().getString(path, fallback);
    }

    private static List<String> itemList(String path, List<String> fallback) {
        ObneVan plugin = ObneVan.getInstance();
        if (plugin == null || plugin.getItemsConfig() == null || !plugin.getItemsConfig().isList(path)) {
            return fallback;
        }
        return plugin.getItemsConfig().getStringList(path);
    }
}
