/*
 * Answers tab completion for /player by returning an empty list for every sender, alias and
 * argument position.
 */
package org.bratemex.burlant.player.command;

import java.util.Collections;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * /player takes no arguments, so nothing is suggested.
 */
public final class PlayerTabCompleter implements TabCompleter {
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // The returned list is immutable, so callers cannot add to it.
        return Collections.emptyList();
    }
}
