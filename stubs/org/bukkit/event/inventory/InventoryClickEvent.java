// Stand-in for the Paper API.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Here the items are fixed when the event is built, whereas Paper's getCursor and getCurrentItem
 * read the live inventory view.
 */
public final class InventoryClickEvent extends Event {

    private final HumanEntity whoClicked;
    private final ItemStack currentItem;
    private final ItemStack cursor;
    private final int hotbarButton;

    /** hotbarButton is the hotbar slot of a number key press, or -1. */
    public InventoryClickEvent(HumanEntity whoClicked, ItemStack currentItem, ItemStack cursor, int hotbarButton) {
        this.whoClicked = whoClicked;
        this.currentItem = currentItem;
        this.cursor = cursor;
        this.hotbarButton = hotbarButton;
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

    public int getHotbarButton() {
        return hotbarButton;
    }
}
