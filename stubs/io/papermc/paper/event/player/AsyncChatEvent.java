// Stand-in for the Paper API: a chat line; the stand-in server prints it unless cancelled.
package io.papermc.paper.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public final class AsyncChatEvent extends PlayerEvent {

    public AsyncChatEvent(Player player) {
        super(player);
    }
}
