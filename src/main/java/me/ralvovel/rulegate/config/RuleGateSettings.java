/*
 * Caches everything the plugin reads from config.yml: chat and book rules, allowed commands,
 * blocking switches, book item details and colour-prefixed messages. reload() rereads the file and
 * overwrites every field, so code holding this object gets new values on its next getter call.
 * Message text passes through component(), which turns an optional leading hex colour into
 * Adventure text. Each message getter joins the shared prefix to its message on every call.
 */
package me.ralvovel.rulegate.config;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class RuleGateSettings {

    private final JavaPlugin plugin;

    /**
     * Chat rules are parsed into components once per reload, while book rules stay raw strings for
     * the book manager.
     */
    private List<Component> chatRules;
    private List<String> bookRules;
    /**
     * Holds lower-cased names with one leading slash removed, which is the same form the listener
     * builds from typed commands.
     */
    private Set<String> allowedCommands;
    private boolean blockMovement;
    private boolean blockChat;
    private boolean blockCommands;
    private int bookSlot;
    private long openDelayTicks;
    private String bookName;
    private String bookTitle;
    private String bookAuthor;

    private Component prefix;
    private Component joinReminder;
    private Component accepted;
    private Component alreadyAccepted;
    private Component blockedMovement;
    private Component blockedChat;
    private Component blockedCommand;
    private Component reload;
    private Component reset;
    private Component noPermission;

    public RuleGateSettings(JavaPlugin plugin) {
        this.plugin = plugin;
        // Calling reload here means no field is read before it is set.
        reload();
    }

    public void reload() {
        // reloadConfig reads the file from disk again, so edits made while the server runs take
        // effect.
        plugin.reloadConfig();
        FileConfiguration config = plugin.getConfig();

        this.chatRules = config.getStringList("rules").stream().map(this::component).toList();
        this.bookRules = config.getStringList("book.rules");
        // For example "/Spawn" becomes "spawn", but "//we" becomes "/we" because only the first
        // slash is stripped. The set is unmodifiable.
        this.allowedCommands = config.getStringList("settings.allowed-commands").stream()
                .map(command -> command.toLowerCase(Locale.ROOT).replaceFirst("^/", ""))
                .collect(Collectors.toUnmodifiableSet());

        // All three blocking switches default to true when the key is absent.
        this.blockMovement = config.getBoolean("settings.block-movement", true);
        this.blockChat = config.getBoolean("settings.block-chat", true);
        this.blockCommands = config.getBoolean("settings.block-commands", true);

        // Clamped to hotbar indices 0 to 8: a value of 12 becomes 8, -3 becomes 0, and a missing
        // key gives 4.
        this.bookSlot = Math.max(0, Math.min(8, config.getInt("book.slot", 4)));
        // Kept at one tick or more, so a value of 0 or below becomes 1; the default is 20 ticks.
        this.openDelayTicks = Math.max(1L, config.getLong("book.open-delay-ticks", 20L));
        this.bookName = config.getString("book.item-name", "Server Rule Book");
        this.bookTitle = config.getString("book.title", "Server Rules");
        this.bookAuthor = config.getString("book.author", "RuleGate");

        // Each default starts with a hex colour that component() strips and applies.
        this.prefix = component(config.getString("messages.prefix", "#00f5ffRuleGate » "));
        this.joinReminder = component(config.getString("messages.join-reminder", "#ffffffA rule book was placed in your hotbar. Read it and accept to start playing."));
        this.accepted = component(config.getString("messages.accepted", "#00ff88Rules accepted. You can play now."));
        this.alreadyAccepted = component(config.getString("messages.already-accepted", "#ffffffYou already accepted the rules."));
        this.blockedMovement = component(config.getString("messages.blocked-movement", "#00f5ffRead the rule book and accept before moving."));
        this.blockedChat = component(config.getString("messages.blocked-chat", "#00f5ffRead the rule book and accept before chatting."));
        this.blockedCommand = component(config.getString("messages.blocked-command", "#00f5ffRead the rule book and accept before using that command."));
        this.reload = component(config.getString("messages.reload", "#00ff88RuleGate reloaded."));
        this.reset = component(config.getString("messages.reset", "#00ff88Player rule acceptance was reset."));
        this.noPermission = component(config.getString("messages.no-permission", "#ff4d6dYou do not have permission to do that."));
    }

    public List<Component> chatRules() {
        return chatRules;
    }

    public List<String> bookRules() {
        return bookRules;
    }

    public Set<String> allowedCommands() {
        return allowedCommands;
    }

    public boolean blockMovement() {
        return blockMovement;
    }

    public boolean blockChat() {
        return blockChat;
    }

    public boolean blockCommands() {
        return blockCommands;
    }

    public int bookSlot() {
        return bookSlot;
    }

    public long openDelayTicks() {
        return openDelayTicks;
    }

    public String bookName() {
        return bookName;
    }

    public String bookTitle() {
        return bookTitle;
    }

    public String bookAuthor() {
        return bookAuthor;
    }

    public Component joinReminder() {
        // Components are immutable, so append returns a new prefixed component each call and the
        // stored parts stay unchanged.
        return prefix.append(joinReminder);
    }

    public Component accepted() {
        return prefix.append(accepted);
    }

    public Component alreadyAccepted() {
        return prefix.append(alreadyAccepted);
    }

    public Component blockedMovement() {
        return prefix.append(blockedMovement);
    }

    public Component blockedChat() {
        return prefix.append(blockedChat);
    }

    public Component blockedCommand() {
        return prefix.append(blockedCommand);
    }

    public Component reloadMessage() {
        return prefix.append(reload);
    }

    public Component resetMessage() {
        return prefix.append(reset);
    }

    public Component noPermission() {
        return prefix.append(noPermission);
    }

    // A leading "#rrggbb" sets the text colour; otherwise the text is white.
    private Component component(String input) {
        // A blank message becomes empty text, so the getters above send just the prefix.
        if (input == null || input.isBlank()) {
            return Component.empty();
        }

        // For "#00ff88Rules accepted." the first seven characters give the colour and "Rules
        // accepted." is the text. An invalid code such as "#zz0000Hi" makes fromHexString return
        // null, so the whole string, '#' included, falls through to white.
        if (input.length() >= 7 && input.charAt(0) == '#') {
            TextColor color = TextColor.fromHexString(input.substring(0, 7));
            if (color != null) {
                return Component.text(input.substring(7), color);
            }
        }

        return Component.text(input, TextColor.color(0xffffff));
    }
}
