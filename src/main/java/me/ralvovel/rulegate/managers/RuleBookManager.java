package me.ralvovel.rulegate.managers;

import java.util.List;

import me.ralvovel.rulegate.config.RuleGateSettings;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Pure Paper implementation that creates and opens a written book.
 *
 * <p>No external library is needed. The code builds a {@link BookMeta}, marks it
 * with a PersistentDataContainer value, puts it in the configured slot, and
 * opens it after a configured delay.</p>
 */
public final class RuleBookManager {

    private final JavaPlugin plugin;
    private final RuleGateSettings settings;

    // This key stores a lightweight marker in the item metadata. It lets us
    // recognize our book later without relying on the item name or author text.
    private final NamespacedKey key;

    public RuleBookManager(JavaPlugin plugin, RuleGateSettings settings) {
        this.plugin = plugin;
        this.settings = settings;
        this.key = new NamespacedKey(plugin, "rule_book");
    }

    /**
     * Replaces whatever item is in the configured slot. The delayed task opens the same book
     * instance that was placed there, after the configured number of ticks.
     */
    public void giveAndOpen(Player player) {
        ItemStack book = createBook();
        player.getInventory().setItem(settings.bookSlot(), book);

        // The book is opened a few ticks later rather than immediately.
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> player.openBook(book), settings.openDelayTicks());
    }

    /**
     * Opens a new copy without putting anything in the inventory.
     */
    public void open(Player player) {
        player.openBook(createBook());
    }

    /**
     * Clears every stack carrying the marker, whatever its name or author, so renamed copies are
     * removed too.
     */
    public void remove(Player player) {
        for (ItemStack item : player.getInventory().getContents()) {
            if (isRuleBook(item)) item.setAmount(0);
        }
    }

    /**
     * Returns false for null, non-book items and books without the marker. Only the key's presence
     * with BYTE type is checked, not its value.
     */
    public boolean isRuleBook(ItemStack item) {
        if (item == null || item.getType() != Material.WRITTEN_BOOK) return false;
        if (!(item.getItemMeta() instanceof BookMeta meta)) return false;
        return meta.getPersistentDataContainer().has(key, PersistentDataType.BYTE);
    }

    /**
     * Every call builds a new book from the current settings, so each copy gets the marker and the
     * same pages.
     */
    private ItemStack createBook() {
        ItemStack book = new ItemStack(Material.WRITTEN_BOOK);
        BookMeta meta = (BookMeta) book.getItemMeta();

        // The value 1 only makes the key present. isRuleBook never reads it.
        meta.getPersistentDataContainer().set(key, PersistentDataType.BYTE, (byte) 1);

        // The displayName wrapped with ITALIC false prevents Minecraft's default
        // item-name italics from changing how the custom name appears.
        meta.displayName(Component.text(settings.bookName(), TextColor.color(0x00F5FF))
                .decoration(TextDecoration.ITALIC, false));
        meta.title(Component.text(settings.bookTitle(), TextColor.color(0x00F5FF)));
        meta.author(Component.text(settings.bookAuthor(), TextColor.color(0x00FF88)));
        // The order here is the reading order: intro first, then rules, then the accept page,
        // which the intro text refers to as the last page.
        meta.pages(List.of(introPage(), rulesPage(), acceptPage()));

        book.setItemMeta(meta);
        return book;
    }

    private Component introPage() {
        // Kyori Components are immutable. Calling append creates a new component
        // tree instead of modifying the old value.
        Component page = Component.text("RULEGATE", TextColor.color(0x00F5FF), TextDecoration.BOLD)
                .append(Component.text("\n\nBefore you can play, read through this server's rules.\n\n", TextColor.color(0xFFFFFF)));
        return page.append(Component.text(
                "You can turn pages like a normal book. The accept button is on the last page.",
                TextColor.color(0x00FF88)));
    }

    private Component rulesPage() {
        Component page = Component.text("SERVER RULES", TextColor.color(0x00F5FF), TextDecoration.BOLD)
                .append(Component.text("\n\n", TextColor.color(0xFFFFFF)));
        // Each configured rule becomes one bulleted line in list order. An empty list leaves just
        // the heading.
        for (String rule : settings.bookRules()) {
            page = page.append(Component.text("• ", TextColor.color(0x00FF88)))
                    .append(Component.text(rule, TextColor.color(0xFFFFFF)))
                    .append(Component.text("\n", TextColor.color(0xFFFFFF)));
        }
        return page;
    }

    private Component acceptPage() {
        Component page = Component.text("READY?", TextColor.color(0x00F5FF), TextDecoration.BOLD)
                .append(Component.text("\n\nIf you understand the rules, click below.\n\n", TextColor.color(0xFFFFFF)));
        // Clicking makes the client run /rulesaccept as the player, so this text must match the
        // command name that handles acceptance.
        page = page.append(Component.text("[ ACCEPT RULES ]", TextColor.color(0x00FF88), TextDecoration.BOLD)
                .clickEvent(ClickEvent.runCommand("/rulesaccept")));
        return page.append(Component.text("\n\nYou will be unlocked after accepting.", TextColor.color(0xFFFFFF)));
    }
}
