// Stand-in for the Paper API: 36 slots, 0 to 8 the hotbar; a stack of amount 0 leaves its slot
// empty.
package org.bukkit.inventory;

import java.util.stream.IntStream;

public final class PlayerInventory {

    private final ItemStack[] items = new ItemStack[36];

    public ItemStack getItem(int slot) {
        ItemStack item = items[slot];
        return item == null || item.getAmount() <= 0 ? null : item;
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    /**
     * The same stacks as in the slots, so changing one changes the inventory; empty slots are null.
     */
    public ItemStack[] getContents() {
        return IntStream.range(0, items.length).mapToObj(this::getItem).toArray(ItemStack[]::new);
    }
}
