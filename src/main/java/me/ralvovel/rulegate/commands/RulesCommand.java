/*
 * Shows the rules. A player is given the rule book and has it opened through the book manager,
 * while any other sender, such as the console, gets the chat form of the rules from settings.
 */
package me.ralvovel.rulegate.commands;

import me.ralvovel.rulegate.config.RuleGateSettings;
import me.ralvovel.rulegate.managers.RuleBookManager;

import net.kyori.adventure.text.Component;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public final class RulesCommand implements CommandExecutor {

    private final RuleGateSettings settings;
    private final RuleBookManager bookManager;

    public RulesCommand(RuleGateSettings settings, RuleBookManager bookManager) {
        this.settings = settings;
        this.bookManager = bookManager;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, String @NotNull [] args) {
        if (!(sender instanceof Player player)) {
            // Sends one message per configured rule line; an empty rules list sends nothing.
            for (Component rule : settings.chatRules()) {
                sender.sendMessage(rule);
            }
            return true;
        }

        // Nothing here checks acceptance, so players who already accepted can reopen the book.
        bookManager.giveAndOpen(player);
        return true;
    }
}
