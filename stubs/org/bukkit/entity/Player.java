// Stand-in for the Paper API: an online player, whose messages the stand-in server prints.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.BookMeta;

public final class Player implements HumanEntity {

    private final Server server;
    private final String name;
    private final UUID uniqueId;
    private final Set<String> permissions;
    private final PlayerInventory inventory = new PlayerInventory();
    private Location location;

    /**
     * The UUID comes from the name as on an offline-mode server, so it is the same after a
     * restart.
     */
    public Player(Server server, String name, Location location, Set<String> permissions) {
        this.server = server;
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = location;
        this.permissions = permissions;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Location getLocation() {
        return location.clone();
    }

    /**
     * Unlike Paper, fires no teleport event and returns nothing.
     */
    public void teleport(Location location) {
        this.location = location.clone();
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public boolean hasPermission(String name) {
        // Only names in the given set count; unlike Paper, operators and permission defaults grant
        // nothing here.
        return permissions.contains(name);
    }

    @Override
    public void sendMessage(Component message) {
        server.tell(name, List.of(message));
    }

    public void sendActionBar(Component message) {
        server.tell(name + " action bar", List.of(message));
    }

    public void openBook(ItemStack book) {
        BookMeta meta = (BookMeta) book.getItemMeta();
        List<Component> parts = new ArrayList<>(List.of(meta.title(), meta.author()));
        parts.addAll(meta.pages());
        server.tell(name + " book", parts);
    }
}
