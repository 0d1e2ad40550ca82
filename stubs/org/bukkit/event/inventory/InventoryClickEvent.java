// Stand-in for the Paper API.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public final class InventoryClickEvent extends Event {

    private final HumanEntity whoClicked;
    private final ItemStack currentItem;
    private final ItemStack cursor;

    public InventoryClickEvent(HumanEntity whoClicked, ItemStack currentItem, ItemStack cursor) {
        this.whoClicked = whoClicked;
        this.currentItem = currentItem;
        this.cursor = cursor;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }

    public ItemStack getCurrentItem() {
        return currentItem;
    }

    public ItemStack getCursor() {
        return cursor;
    }
}
