// Stand-in for the Paper API.
package org.bukkit.command;

import org.jetbrains.annotations.NotNull;

public interface CommandExecutor {

    boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, String @NotNull [] args);
}
