// Stand-in of the server API for this project.
package org.bukkit.command;

import java.util.List;

@FunctionalInterface
public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
