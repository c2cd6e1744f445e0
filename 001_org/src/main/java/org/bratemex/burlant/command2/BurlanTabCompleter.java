/*
 * Supplies tab completions for /burlan: subcommand names for the first argument, and guide page
 * numbers for the second argument after "guide".
 */
package org.bratemex.burlant.command2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.util.StringUtil;
import org.bratemex.burlant.BurlanT;

public final class BurlanTabCompleter implements TabCompleter {
    private final BurlanT plugin;

    public BurlanTabCompleter(BurlanT plugin) {
        super();
        this.plugin = plugin;
    }

    public final List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // StringUtil.copyPartialMatches keeps entries that start with the typed text ignoring
        // case, e.g. "g" yields ["guide"] and an empty token yields both.
        if (args.length == 1) {
            List<String> list = Arrays.asList("credits", "guide");
            ArrayList<String> matches = new ArrayList<String>();
            Collection<String> collection = StringUtil.copyPartialMatches(args[0], list, matches);
            // The returned collection is the ArrayList passed in, so the cast holds.
            return (List<String>)collection;
        }
        // Page numbers are read from the guide manager on every call, e.g. pages 1, 2 and 10 with
        // "1" typed suggest "1" and "10".
        if (args[0].equalsIgnoreCase("guide") && args.length == 2) {
            List<String> pageNumbers = new ArrayList<String>();
            for (Number page : this.plugin.getGuideManager().getPages().keySet()) {
                pageNumbers.add(String.valueOf(page.intValue()));
            }
            ArrayList<String> matches = new ArrayList<String>();
            Collection<String> collection = StringUtil.copyPartialMatches(args[1], pageNumbers, matches);
            return (List<String>)collection;
        }
        // Any other argument position gets no suggestions.
        return Collections.emptyList();
    }

}
