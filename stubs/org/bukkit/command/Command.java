// Stand-in for the Paper API: the command handed to an executor.
package org.bukkit.command;

public abstract class Command {
}
