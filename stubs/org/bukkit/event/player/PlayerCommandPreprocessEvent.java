// Stand-in for the Paper API: a command a player typed, slash included.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public final class PlayerCommandPreprocessEvent extends PlayerEvent {

    private final String message;

    public PlayerCommandPreprocessEvent(Player player, String message) {
        super(player);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
