// Stand-in for Paper: a player's inventory of 41 slots (0-8 hotbar, 9-35 storage, 36-39 boots, leggings, chestplate, helmet, 40 off hand).
package standin;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

import net.kyori.adventure.text.Component;

/**
 * Holds 41 slots in the StandinInventory base, the first 36 counted as storage; each equipment
 * slot maps to a fixed index, and the main hand maps to the held hotbar slot, which starts at 0.
 */
public class StandinPlayerInventory extends StandinInventory implements PlayerInventory {
    public static final int OFF_HAND_SLOT = 40;

    private final HumanEntity owner;
    private int heldSlot;

    public StandinPlayerInventory(HumanEntity owner) {
        super(owner, 41, Component.text("Inventory"), InventoryType.PLAYER);
        this.owner = owner;
    }

    @Override
    protected int storageSize() {
        return 36;
    }

    private int slotOf(EquipmentSlot slot) {
        return switch (slot) {
            case HAND -> heldSlot;
            case OFF_HAND -> OFF_HAND_SLOT;
            case FEET -> 36;
            case LEGS -> 37;
            case CHEST -> 38;
            case HEAD -> 39;
        };
    }

    /** Never null: an empty slot gives an air stack, as on Paper. */
    @Override
    public ItemStack getItem(EquipmentSlot slot) {
        ItemStack item = getItem(slotOf(slot));
        return item == null ? ItemStack.empty() : item;
    }

    @Override
    public void setItem(EquipmentSlot slot, ItemStack item) {
        setItem(slotOf(slot), item);
    }

    @Override
    public ItemStack getItemInMainHand() {
        return getItem(EquipmentSlot.HAND);
    }

    @Override
    public void setItemInMainHand(ItemStack item) {
        setItem(EquipmentSlot.HAND, item);
    }

    @Override
    public ItemStack getItemInOffHand() {
        return getItem(EquipmentSlot.OFF_HAND);
    }

    @Override
    public void setItemInOffHand(ItemStack item) {
        setItem(EquipmentSlot.OFF_HAND, item);
    }

    @Override
    public int getHeldItemSlot() {
        return heldSlot;
    }

    @Override
    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) {
            throw new IllegalArgumentException("Slot " + slot + " is not between 0 and 8 inclusive");
        }
        this.heldSlot = slot;
    }

    @Override
    public HumanEntity getHolder() {
        return owner;
    }

    /** Counts the items of one material in all 41 slots. */
    public int count(Material material) {
        int count = 0;
        for (ItemStack item : getContents()) {
            if (item != null && item.getType() == material) {
                count += item.getAmount();
            }
        }
        return count;
    }
}
