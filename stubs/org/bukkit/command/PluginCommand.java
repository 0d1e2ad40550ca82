// Stand-in for the Paper API: a command that plugin.yml declares.
package org.bukkit.command;

import net.kyori.adventure.text.Component;

public final class PluginCommand extends Command {

    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(String usage) {
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /**
     * Like Paper, an executor that returns false (or none at all) makes the sender get the usage.
     */
    public void execute(CommandSender sender, String label, String[] args) {
        if (executor == null || !executor.onCommand(sender, this, label, args)) {
            sender.sendMessage(Component.text(usage));
        }
    }
}
