// Stand-in for the Paper 1.21.11 server API (org.bukkit.inventory.CraftingRecipe): only the members the plugin and the stand-in call.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.NamespacedKey;

public abstract class CraftingRecipe implements org.bukkit.inventory.Recipe, org.bukkit.Keyed {
    private final NamespacedKey key;
    private final ItemStack output;

    protected CraftingRecipe(NamespacedKey key, ItemStack result) {
        this.key = Objects.requireNonNull(key, "key");
        this.output = result.clone();
    }

    @Override
    public org.bukkit.inventory.ItemStack getResult() {
        return output.clone();
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }
}
