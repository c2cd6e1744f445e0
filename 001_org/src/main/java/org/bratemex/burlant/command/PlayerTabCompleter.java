/*
 * Suggests completions for the player admin command. It offers only the subcommands and reset
 * targets the sender holds a permission for, then online player names for the last argument.
 */
package org.bratemex.burlant.command;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

public final class PlayerTabCompleter implements TabCompleter {
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 0) {
            return (List) CollectionsKt.emptyList();
        }

        if (args.length == 1) {
            List<String> subCommands = CollectionsKt.listOf("reset");
            // copyPartialMatches keeps entries that start with the typed text, ignoring case, so
            // "re" and "RE" both yield reset when burlant.admin.player.reset is held.
            return StringUtil.copyPartialMatches(args[0], subCommands.stream().filter(t -> sender.hasPermission("burlant.admin.player." + t)).toList(), new ArrayList());
        }

        String subCommand = args[0].toLowerCase(Locale.ROOT);
        if (subCommand.equals("reset")) {
            if (args.length == 2) {
                // Each reset target has its own permission node one level deeper, for example
                // burlant.admin.player.reset.playtime.
                return StringUtil.copyPartialMatches(args[1], CollectionsKt.listOf("power", "playtime", "cooldown", "all").stream().filter(t -> sender.hasPermission("burlant.admin.player.reset." + t)).toList(), new ArrayList());
            }
            if (args.length == 3) {
                // Only players currently online are offered; a fourth argument or any other
                // subcommand falls through to an empty list.
                List<String> onlinePlayers = Bukkit.getOnlinePlayers().stream().map(Player::getName).toList();
                return StringUtil.copyPartialMatches(args[2], onlinePlayers, new ArrayList());
            }
        }

        return (List) CollectionsKt.emptyList();
    }
}
