/*
 * Holds back players who cannot play yet. On join it remembers where they stand, sends a reminder,
 * and gives and opens the rule book. After that it pulls movement back to that spot, cancels chat
 * and commands not on the allowed list, and stops the book from being clicked, dropped or swapped
 * away, reopening it each time instead. The only state is lockedLocations, keyed by player UUID
 * and cleared on quit or once the player may move. Except for chat, every handler runs on the
 * server thread.
 */
package me.ralvovel.rulegate.listeners;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import me.ralvovel.rulegate.config.RuleGateSettings;
import me.ralvovel.rulegate.managers.RuleBookManager;
import me.ralvovel.rulegate.managers.RuleGateManager;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class PlayerGateListener implements Listener {

    private final JavaPlugin plugin;
    private final RuleGateSettings settings;
    private final RuleGateManager manager;
    private final RuleBookManager bookManager;
    /**
     * A plain HashMap is used because only the join, move and quit handlers touch it, and they run
     * on the server thread.
     */
    private final Map<UUID, Location> lockedLocations = new HashMap<>();

    public PlayerGateListener(JavaPlugin plugin, RuleGateSettings settings, RuleGateManager manager, RuleBookManager bookManager) {
        this.plugin = plugin;
        this.settings = settings;
        this.manager = manager;
        this.bookManager = bookManager;
    }

    /**
     * MONITOR priority lets other plugins' join handlers run first.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        if (manager.canPlay(player)) {
            return;
        }

        // The join position becomes the spot the move handler pulls the player back to.
        lockedLocations.put(player.getUniqueId(), player.getLocation());
        player.sendMessage(settings.joinReminder());
        bookManager.giveAndOpen(player);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        if (!settings.blockMovement() || manager.canPlay(player)) {
            // Dropping the lock here means that if blocking is switched on again later, a new lock
            // is taken from wherever the player then stands.
            lockedLocations.remove(player.getUniqueId());
            return;
        }

        // With no stored lock, for example after a reload turned movement blocking on, the move's
        // starting point becomes the lock.
        Location lock = lockedLocations.computeIfAbsent(player.getUniqueId(), ignored -> event.getFrom().clone());
        Location to = event.getTo();

        // Allow up to 0.06 blocks of drift from the lock; looking around stays free.
        if (to.getWorld() != lock.getWorld() || to.distanceSquared(lock) > 0.0036) {
            // A 0.1-block step gives 0.01, which is over 0.0036, so the move is reset. The world
            // check comes first because distanceSquared throws across worlds. The reset keeps the
            // new yaw and pitch so the player can still turn their head.
            Location fixed = lock.clone();
            fixed.setYaw(to.getYaw());
            fixed.setPitch(to.getPitch());
            event.setTo(fixed);
            player.sendActionBar(settings.blockedMovement());
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onChat(AsyncChatEvent event) {
        Player player = event.getPlayer();
        if (!settings.blockChat() || manager.canPlay(player)) {
            return;
        }

        // Cancelling stops the message from reaching any recipient.
        event.setCancelled(true);
        // Chat is handled off the main thread, so reply from the main thread.
        plugin.getServer().getScheduler().runTask(plugin, () -> player.sendMessage(settings.blockedChat()));
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onCommand(PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();
        if (!settings.blockCommands() || manager.canPlay(player)) {
            return;
        }

        // "/Spawn home" yields "spawn". A namespaced "/minecraft:spawn" yields "minecraft:spawn",
        // so that form only passes if it is listed too.
        String name = event.getMessage().split(" ", 2)[0].replaceFirst("^/", "").toLowerCase(Locale.ROOT);
        if (settings.allowedCommands().contains(name)) {
            return;
        }

        event.setCancelled(true);
        player.sendMessage(settings.blockedCommand());
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent event) {
        // PHYSICAL actions such as stepping on plates are skipped, and clicks with any item other
        // than the book are left alone.
        if (manager.canPlay(event.getPlayer()) || event.getAction() == Action.PHYSICAL) {
            return;
        }

        if (bookManager.isRuleBook(event.getItem())) {
            event.setCancelled(true);
            bookManager.open(event.getPlayer());
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player) || manager.canPlay(player)) {
            return;
        }

        // The clicked slot, the cursor and the hotbar slot of a number key are checked, so the book
        // can be neither picked up nor placed elsewhere.
        if (bookManager.isRuleBook(event.getCurrentItem()) || bookManager.isRuleBook(event.getCursor())
                || event.getHotbarButton() >= 0 && bookManager.isRuleBook(player.getInventory().getItem(event.getHotbarButton()))) {
            // Cancelling keeps the book in its slot, and reopening it points the player back to
            // the rules.
            event.setCancelled(true);
            bookManager.open(player);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onDrop(PlayerDropItemEvent event) {
        if (manager.canPlay(event.getPlayer())) {
            return;
        }

        if (bookManager.isRuleBook(event.getItemDrop().getItemStack())) {
            event.setCancelled(true);
            bookManager.open(event.getPlayer());
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onSwap(PlayerSwapHandItemsEvent event) {
        if (manager.canPlay(event.getPlayer())) {
            return;
        }

        // Both hands are checked because a swap moves the item in either one.
        if (bookManager.isRuleBook(event.getMainHandItem()) || bookManager.isRuleBook(event.getOffHandItem())) {
            event.setCancelled(true);
            bookManager.open(event.getPlayer());
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // With the lock gone, the player's next join stores a fresh position.
        lockedLocations.remove(event.getPlayer().getUniqueId());
    }
}
