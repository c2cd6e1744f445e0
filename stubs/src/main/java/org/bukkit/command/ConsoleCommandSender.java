// Stand-in of the server API for this project.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
