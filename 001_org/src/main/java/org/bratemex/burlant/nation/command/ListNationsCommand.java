/*
 * Shows one page of all nations, ten per page, to a command sender. listNations reads the full
 * list from the nation manager and picks the page from the second argument. It checks the page
 * against the page count, slices that page, and turns each nation into a coloured line with its
 * capital's name and member-town count. It then sends the lines with a title that carries the page
 * number. An empty nation list ends early with an info message instead.
 */
package org.bratemex.burlant.nation.command;

import java.util.List;
import java.util.stream.Collectors;

import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.completion.Nation;
import org.bratemex.burlant.completion.NationManager;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

/**
 * Handles the "/nation list" command, displaying a paginated list of all nations.
 */
public final class ListNationsCommand {

    private final NationManager nationManager;
    private final TownManager townManager;
    private final int pageSize = 10;

    public ListNationsCommand(NationManager nationManager, TownManager townManager) {
        this.nationManager = nationManager;
        this.townManager = townManager;
    }

    public void listNations(CommandSender sender, String[] args) {
        List<Nation> allNations = nationManager.getAllNations();

        if (allNations.isEmpty()) {
            Messages.GuideMessenger.sendInfo(sender, "Nation List", "There are no nations yet.");
            return;
        }

        // The page stays 1 when there is no element at index 1 or when it is not an integer, so
        // text such as "abc" silently shows the first page rather than an error.
        int page = 1;
        String pageArg = ArraysKt.getOrNull(args, 1);
        if (pageArg != null) {
            Integer parsedPage = StringsKt.toIntOrNull(pageArg);
            if (parsedPage != null) {
                page = parsedPage;
            }
        }

        // For example, 23 nations give ceil(23 / 10.0) = 3 pages; the empty case returned earlier,
        // so totalPages is at least 1 here.
        int totalPages = (int) Math.ceil((double) allNations.size() / pageSize);
        if (page <= 0 || page > totalPages) {
            Messages.GuideMessenger.sendError(sender, "Nation List", "Invalid page number. Please choose a page between 1 and " + totalPages + ".");
            return;
        }

        // For page 3 of 23 nations, startIndex is 20 and endIndex is min(30, 23) = 23, so the last
        // page holds three nations.
        int startIndex = (page - 1) * pageSize;
        int endIndex = Math.min(startIndex + pageSize, allNations.size());
        List<Nation> nationsOnPage = allNations.subList(startIndex, endIndex);

        List<TextComponent> lines = nationsOnPage.stream()
                .map(nation -> {
                    // A capital id that matches no town is shown as "Unknown" rather than failing.
                    Town capitalTown = townManager.findTownById(nation.getCapitalTownId());
                    return Component.text("- ", NamedTextColor.GRAY)
                            .append(Component.text(nation.getName(), NamedTextColor.GOLD))
                            .append(Component.text(" (Capital: " + (capitalTown != null ? capitalTown.getName() : "Unknown") + ", Members: " + nation.getAllMemberTowns().size() + ")", NamedTextColor.GRAY));
                })
                .collect(Collectors.toList());

        String title = "Nation List (Page " + page + "/" + totalPages + ")";
        Messages.GuideMessenger.sendList(sender, title, lines);
    }
}
