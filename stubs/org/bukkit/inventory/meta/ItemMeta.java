// Stand-in for the Paper API.
package org.bukkit.inventory.meta;

import net.kyori.adventure.text.Component;

import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta {

    private final PersistentDataContainer container = new PersistentDataContainer();
    private Component displayName;

    public Component displayName() {
        return displayName;
    }

    public void displayName(Component displayName) {
        this.displayName = displayName;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return container;
    }
}
