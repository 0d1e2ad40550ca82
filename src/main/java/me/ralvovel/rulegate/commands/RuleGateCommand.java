/*
 * Runs the admin command. It first checks the sub-command name, then the permission. reload
 * re-reads the settings. reset clears an online player's acceptance and at once sends the rules in
 * chat and hands over the book. The permission, reload and reset replies come from the settings,
 * while the three reset errors are plain text built here.
 */
package me.ralvovel.rulegate.commands;

import me.ralvovel.rulegate.config.RuleGateSettings;
import me.ralvovel.rulegate.managers.RuleBookManager;
import me.ralvovel.rulegate.managers.RuleGateManager;

import net.kyori.adventure.text.Component;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

/**
 * Handles /rulegate reload and /rulegate reset &lt;player&gt;, both for holders of rulegate.admin.
 * Any other sub-command returns false, so the server sends the usage from plugin.yml.
 */
public final class RuleGateCommand implements CommandExecutor {

    private final JavaPlugin plugin;
    private final RuleGateSettings settings;
    private final RuleGateManager manager;
    private final RuleBookManager bookManager;

    public RuleGateCommand(JavaPlugin plugin, RuleGateSettings settings, RuleGateManager manager, RuleBookManager bookManager) {
        this.plugin = plugin;
        this.settings = settings;
        this.manager = manager;
        this.bookManager = bookManager;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, String @NotNull [] args) {
        // Unknown or missing sub-commands return false before the permission check, so even a
        // non-admin gets the plugin.yml usage rather than the no-permission message.
        if (args.length == 0 || !(args[0].equalsIgnoreCase("reload") || args[0].equalsIgnoreCase("reset"))) {
            return false;
        }

        // Console senders pass this check, while a player holding only rulegate.bypass is refused.
        if (!sender.hasPermission("rulegate.admin")) {
            sender.sendMessage(settings.noPermission());
            return true;
        }

        if (args[0].equalsIgnoreCase("reload")) {
            // The settings are re-read before the reply is built, so the reload message itself
            // already comes from the new file.
            settings.reload();
            sender.sendMessage(settings.reloadMessage());
            return true;
        }

        // With "reset" but no name, args[1] would be out of range, so this stops first.
        if (args.length < 2) {
            sender.sendMessage(Component.text("Name the player to reset."));
            return true;
        }

        // Only online players are reset, so the book and rules can be handed over at once.
        Player target = plugin.getServer().getPlayerExact(args[1]);
        // getPlayerExact gives null for a name that is not online, which ends here.
        if (target == null) {
            sender.sendMessage(Component.text(args[1] + " is not online."));
            return true;
        }

        // reset reports false for a player who had not accepted, and then neither the rules nor
        // the book are sent again.
        if (!manager.reset(target)) {
            sender.sendMessage(Component.text(args[1] + " had not accepted the rules."));
            return true;
        }

        // The sender is answered first; then the target gets the rules in chat and the book, as
        // the reset test expects both.
        sender.sendMessage(settings.resetMessage());
        manager.sendRules(target);
        bookManager.giveAndOpen(target);
        return true;
    }
}
