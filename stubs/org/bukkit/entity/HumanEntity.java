// Stand-in for the Paper API: the one who clicks in an inventory.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface HumanEntity extends CommandSender {
}
