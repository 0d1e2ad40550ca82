/*
 * Keeps the UUIDs of players who accepted in memory and mirrors them to accepted.yml in the plugin
 * data folder. The constructor loads the file once. After that, each accept or reset rewrites the
 * whole file from the set.
 */
package me.ralvovel.rulegate.storage;

import java.io.File;
import java.io.IOException;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Small YAML store for accepted UUIDs.
 *
 * <p>UUIDs are stable identifiers, while usernames can change.</p>
 */
public final class AcceptedPlayerStorage {

    private final File file;
    private final Set<UUID> acceptedPlayers = ConcurrentHashMap.newKeySet();

    public AcceptedPlayerStorage(JavaPlugin plugin) {
        this.file = new File(plugin.getDataFolder(), "accepted.yml");
        load();
    }

    public boolean hasAccepted(UUID uuid) {
        return acceptedPlayers.contains(uuid);
    }

    public void accept(UUID uuid) {
        acceptedPlayers.add(uuid);
        save();
    }

    /**
     * Saves even when the UUID was absent, so every call rewrites the file.
     */
    public boolean reset(UUID uuid) {
        boolean removed = acceptedPlayers.remove(uuid);
        save();
        return removed;
    }

    private void load() {
        if (!file.exists()) return;
        YamlConfiguration data = YamlConfiguration.loadConfiguration(file);
        for (String value : data.getStringList("accepted")) {
            try {
                acceptedPlayers.add(UUID.fromString(value));
            } catch (IllegalArgumentException ignored) {
                // A malformed ID is skipped so the rest of the accepted
                // players are still loaded.
            }
        }
    }

    private void save() {
        YamlConfiguration data = new YamlConfiguration();
        // Sorting the strings keeps the file order the same for the same set.
        data.set("accepted", acceptedPlayers.stream().map(UUID::toString).sorted().toList());
        try {
            data.save(file);
        } catch (IOException exception) {
            // A failed write reaches the caller of accept or reset as an unchecked exception,
            // after the in-memory set has already changed.
            throw new IllegalStateException("Could not save accepted players", exception);
        }
    }
}
