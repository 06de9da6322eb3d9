package com.obnevan.listeners.configuration;

import com.obnevan.config.UHCConfig;

import java.util.Random;

import org.bukkit.Material;
import org.bukkit.Tag;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Replaces vanilla leaf and gravel drops with configured percentage chances.
 */
public class AppleRateConfListener implements Listener {

    private static final Random RANDOM = new Random();

    @EventHandler(ignoreCancelled = true)
    public void onPlayerBreakBlock(BlockBreakEvent event) {
        Block block = event.getBlock();
        Player player = event.getPlayer();
        ItemStack tool = player.getInventory().getItemInMainHand();

        // Verificamos si es un tipo de hojas
        if (Tag.LEAVES.isTagged(block.getType())) {
            handleLeaves(event, block, tool);
            return;
        }

        // Verificamos si es grava
        if (block.getType() == Material.GRAVEL) {
            handleGravel(event, block, tool);
        }
    }

    /**
     * Maneja la lógica de hojas (Manzanas).
     */
    private void handleLeaves(BlockBreakEvent event, Block block, ItemStack tool) {
        UHCConfig cfg = UHCConfig.getInstance();

        // Definimos la probabilidad base (porcentaje / 100)
        double rate = (tool.getType() == Material.SHEARS)
                ? (cfg.getShearsRate() / 100.0)
                : (cfg.getAppleRate() / 100.0);

        // Si el número random es menor a la tasa, soltamos la manzana
        if (RANDOM.nextDouble() < rate) {
            // Only a successful roll replaces the leaf's normal drops with one apple; otherwise
            // vanilla drops stay untouched.
            event.setDropItems(false); // Cancelamos el drop de hojas
            block.getWorld().dropItemNaturally(block.getLocation(), new ItemStack(Material.APPLE));
        }
    }

    /**
     * Maneja la lógica de grava (Grava o Sílex).
     */
    private void handleGravel(BlockBreakEvent event, Block block, ItemStack tool) {
        // Con Silk Touch se deja el drop normal
        if (tool.containsEnchantment(Enchantment.SILK_TOUCH)) {
            return;
        }

        UHCConfig cfg = UHCConfig.getInstance();
        double rate = cfg.getFlintRate() / 100.0;

        // Vanilla drops are always suppressed, so exactly one item drops: flint when the
        // configured roll succeeds, gravel otherwise.
        event.setDropItems(false);

        // Elegimos qué soltar según la probabilidad del archivo de config
        Material drop = (RANDOM.nextDouble() < rate)
                ? Material.FLINT
                : Material.GRAVEL;

        block.getWorld().dropItemNaturally(block.getLocation(), new ItemStack(drop));
    }
}
