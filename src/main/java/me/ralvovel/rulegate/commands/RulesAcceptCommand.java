/*
 * Handles the accept command for players. The gate manager records acceptance, and only on success
 * is the rule book taken away and a confirmation sent. A repeat accept only gets the
 * already-accepted message.
 */
package me.ralvovel.rulegate.commands;

import me.ralvovel.rulegate.config.RuleGateSettings;
import me.ralvovel.rulegate.managers.RuleBookManager;
import me.ralvovel.rulegate.managers.RuleGateManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public final class RulesAcceptCommand implements CommandExecutor {

    private final RuleGateSettings settings;
    private final RuleGateManager manager;
    private final RuleBookManager bookManager;

    public RulesAcceptCommand(RuleGateSettings settings, RuleGateManager manager, RuleBookManager bookManager) {
        this.settings = settings;
        this.manager = manager;
        this.bookManager = bookManager;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, String @NotNull [] args) {
        // Senders that are not players get no reply, and returning true keeps Bukkit from printing
        // usage text.
        if (!(sender instanceof Player player)) {
            return true;
        }

        // A false result is treated as the player having already accepted, and in that case the
        // book is left where it is.
        if (!manager.accept(player)) {
            player.sendMessage(settings.alreadyAccepted());
            return true;
        }

        bookManager.remove(player);
        player.sendMessage(settings.accepted());
        return true;
    }
}
