/*
 * Shows all towns to the sender one page at a time, ten per page, with each line giving the town's
 * name, leader and total member count. The page number comes from the second argument and is
 * checked against the page count. It then selects a slice of TownManager's list, which is turned
 * into colored Adventure text lines.
 */
package org.bratemex.burlant.town.command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

public final class ListCommand {
    private final TownManager townManager;
    private final int pageSize;

    public ListCommand(TownManager townManager) {
        this.townManager = townManager;
        this.pageSize = 10;
    }

    public final void listTowns(CommandSender sender, String[] args) {
        List<Town> towns = this.townManager.getAllTowns();
        if (towns.isEmpty()) {
            Messages.GuideMessenger.sendInfo(sender, "Town List", "There are no towns yet.");
            return;
        }
        String pageArg = args.length > 1 ? args[1] : null;
        // Falls back to the first page when the argument is missing or not a number
        int pageNumber = 1;
        if (pageArg != null) {
            try {
                pageNumber = Integer.parseInt(pageArg);
            } catch (NumberFormatException ignored) {
                pageNumber = 1;
            }
        }
        // Ceiling division: 25 towns give (25 + 10 - 1) / 10 = 3 pages, and exactly 20 towns give
        // 2.
        int maxPages = (towns.size() + this.pageSize - 1) / this.pageSize;
        // Page 0, negative pages and pages past the end are refused rather than clamped; the empty
        // list already returned above, so maxPages is at least 1 here.
        if (pageNumber <= 0 || pageNumber > maxPages) {
            Messages.GuideMessenger.sendError(sender, "Town List", "Invalid page number. Please choose a page between 1 and " + maxPages + '.');
            return;
        }
        // Page 3 of 25 towns gives firstEntry 20 and lastEntry min(30, 25) = 25, so the last page
        // holds only 5 towns.
        int firstEntry = (pageNumber - 1) * this.pageSize;
        int lastEntry = Math.min(firstEntry + this.pageSize, towns.size());
        List<Town> pageEntries = towns.subList(firstEntry, lastEntry);
        Collection<TextComponent> collection = new ArrayList<>(pageEntries.size());
        for (Town town : pageEntries) {
            TextComponent prefix = Component.text("- ", (TextColor)(NamedTextColor.GRAY));
            TextComponent nameLine = (TextComponent) prefix.append(Component.text(town.getName(), (TextColor)(NamedTextColor.GOLD)));
            // The member count comes from getAllMembers, the same collection the other commands
            // use for the town's full membership.
            Component details = Component.text(" (Leader: " + town.getLeader() + ", Members: " + town.getAllMembers().size() + ')', (TextColor)(NamedTextColor.GRAY));
            collection.add((TextComponent) nameLine.append(details));
        }
        List lines = (List) collection;
        String title = "Town List (Page " + pageNumber + '/' + maxPages + ')';
        Messages.GuideMessenger.sendLines(sender, title, lines);
    }
}
