// Stand-in for the Paper API: a dropped item.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public final class Item {

    private final ItemStack itemStack;

    public Item(ItemStack itemStack) {
        this.itemStack = itemStack;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }
}
