/*
 * Manages warzones from admin commands: create, delete, list, and adding or removing territories
 * by numeric ID. handleWarzone lowercases the first argument and dispatches on it; each branch
 * checks its own argument count and inputs, calls the WarzoneManager, reports the result and
 * returns. A missing or unknown subcommand falls through to the help list. Adding a territory
 * requires that it exists in the territory manager and that no town has claimed it, so IDs added
 * here are never town-held at the time of adding.
 */
package org.bratemex.burlant.command.admin;

import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.war.Warzone;
import org.bratemex.burlant.war.WarzoneManager;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class WarzoneCommand {
    private final BurlanT plugin;
    private final String logPrefix;
    /**
     * Read once in the constructor, so plugin.getWarzoneManager() must already return the manager
     * when this command is built; every subcommand then uses this one reference.
     */
    private final WarzoneManager warzoneManager;

    public WarzoneCommand(BurlanT plugin) {
        Intrinsics.checkNotNullParameter(plugin, "");
        this.plugin = plugin;
        this.logPrefix = "BurlanT Admin Warzone";
        this.warzoneManager = this.plugin.getWarzoneManager();
    }

    public final void handleWarzone(CommandSender sender, String[] args) {
        Intrinsics.checkNotNullParameter(sender, "");
        Intrinsics.checkNotNullParameter(args, "");
        if (args.length == 0) {
            sendWarzoneHelp(sender);
            return;
        }
        String subCommand = args[0].toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(subCommand, "");
        // Each case tests the hash and then the exact string; a mismatch breaks out of the switch
        // to the help list, as does any word with no case.
        switch (subCommand.hashCode()) {
            case -1352294148:
                if (subCommand.equals("create")) {
                    if (args.length < 2) {
                        Messages.GuideMessenger.sendError(sender, this.logPrefix, "Usage: /badmin warzone create <name>");
                        return;
                    }
                    String warzoneName = args[1];
                    // A null result from createWarzone is reported as a name clash; any non-null
                    // result counts as a new warzone.
                    if (this.warzoneManager.createWarzone(warzoneName) != null) {
                        Messages.GuideMessenger.sendSuccess(sender, this.logPrefix, "Warzone '" + warzoneName + "' created.");
                        return;
                    } else {
                        Messages.GuideMessenger.sendError(sender, this.logPrefix, "Warzone '" + warzoneName + "' already exists.");
                        return;
                    }
                }
                break;
            case -1335458389:
                if (subCommand.equals("delete")) {
                    if (args.length < 2) {
                        Messages.GuideMessenger.sendError(sender, this.logPrefix, "Usage: /badmin warzone delete <name>");
                        return;
                    }
                    String warzoneName = args[1];
                    // Existence is checked before deleteWarzone so that a missing name gets an
                    // error instead of a success message.
                    if (this.warzoneManager.getWarzone(warzoneName) != null) {
                        this.warzoneManager.deleteWarzone(warzoneName);
                        Messages.GuideMessenger.sendSuccess(sender, this.logPrefix, "Warzone '" + warzoneName + "' deleted.");
                        return;
                    } else {
                        Messages.GuideMessenger.sendError(sender, this.logPrefix, "Warzone '" + warzoneName + "' not found.");
                        return;
                    }
                }
                break;
            case -934610812:
                if (subCommand.equals("remove")) {
                    // Needs a name and an ID, e.g. remove north 12; an ID such as 12a fails
                    // toIntOrNull and is rejected before the warzone is looked up.
                    if (args.length < 3) {
                        Messages.GuideMessenger.sendError(sender, this.logPrefix, "Usage: /badmin warzone remove <name> <territoryId>");
                        return;
                    }
                    String warzoneName = args[1];
                    Integer territoryIdentifier = StringsKt.toIntOrNull(args[2]);
                    if (territoryIdentifier == null) {
                        Messages.GuideMessenger.sendError(sender, this.logPrefix, "Invalid territory ID.");
                        return;
                    }
                    int territoryId = territoryIdentifier.intValue();
                    Warzone warzone = this.warzoneManager.getWarzone(warzoneName);
                    if (warzone == null) {
                        Messages.GuideMessenger.sendError(sender, this.logPrefix, "Warzone '" + warzoneName + "' not found.");
                        return;
                    }
                    // Only IDs already listed in the warzone can be removed, so removeTerritory is
                    // called only for an ID the warzone holds.
                    if (!warzone.getTerritories().contains(Integer.valueOf(territoryId))) {
                        Messages.GuideMessenger.sendError(sender, this.logPrefix, "Territory " + territoryId + " is not in warzone '" + warzoneName + "'.");
                        return;
                    }
                    this.warzoneManager.removeTerritory(warzone, territoryId);
                    Messages.GuideMessenger.sendSuccess(sender, this.logPrefix, "Territory " + territoryId + " removed from warzone '" + warzoneName + "'.");
                    return;
                }
                break;
            case 96417:
                if (subCommand.equals("add")) {
                    if (args.length < 3) {
                        Messages.GuideMessenger.sendError(sender, this.logPrefix, "Usage: /badmin warzone add <name> <territoryId>");
                        return;
                    }
                    String warzoneName = args[1];
                    Integer territoryIdentifier = StringsKt.toIntOrNull(args[2]);
                    if (territoryIdentifier == null) {
                        Messages.GuideMessenger.sendError(sender, this.logPrefix, "Invalid territory ID.");
                        return;
                    }
                    int territoryId = territoryIdentifier.intValue();
                    Warzone warzone = this.warzoneManager.getWarzone(warzoneName);
                    if (warzone == null) {
                        Messages.GuideMessenger.sendError(sender, this.logPrefix, "Warzone '" + warzoneName + "' not found.");
                        return;
                    }
                    // Checks run in order: the ID must name an existing territory, then
                    // hasTerritory must report that no town holds it; only after both pass is the
                    // territory added.
                    if (this.plugin.getTerritoryManager().getTerritory(territoryId) == null) {
                        Messages.GuideMessenger.sendError(sender, this.logPrefix, "Territory with ID '" + territoryId + "' not found.");
                        return;
                    } else if (this.plugin.getTownManager().hasTerritory(territoryId)) {
                        Messages.GuideMessenger.sendError(sender, this.logPrefix, "Territory '" + territoryId + "' is already claimed by a town and cannot be added to a warzone.");
                        return;
                    } else {
                        this.warzoneManager.addTerritory(warzone, territoryId);
                        Messages.GuideMessenger.sendSuccess(sender, this.logPrefix, "Territory " + territoryId + " added to warzone '" + warzoneName + "'.");
                        return;
                    }
                }
                break;
            case 3322014:
                if (subCommand.equals("list")) {
                    List warzones = this.warzoneManager.getWarzones();
                    // An empty list gets a single info line instead of a header with no entries
                    // under it.
                    if (warzones.isEmpty()) {
                        Messages.GuideMessenger.sendInfo(sender, this.logPrefix, "No warzones exist.");
                        return;
                    }
                    Messages.GuideMessenger.sendInfo(sender, this.logPrefix, "Warzones:");
                    for (Object element : warzones) {
                        Warzone warzone = (Warzone) element;
                        // Entries are sent as plain sendMessage text rather than through
                        // GuideMessenger, e.g. "- north (3 territories)".
                        sender.sendMessage("- " + warzone.getName() + " (" + warzone.getTerritories().size() + " territories)");
                    }
                    return;
                }
                break;
        }
        sendWarzoneHelp(sender);
    }

    /**
     * Builds one yellow line per subcommand with grey hover text and sends them as a single titled
     * list; static because it needs no instance state.
     */
    private static void sendWarzoneHelp(CommandSender sender) {
        List lines = CollectionsKt.listOf((Component) Component.text("/badmin warzone create <name>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Creates a new warzone.", NamedTextColor.GRAY))), Component.text("/badmin warzone delete <name>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Deletes a warzone.", NamedTextColor.GRAY))), Component.text("/badmin warzone add <name> <territoryId>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Adds a territory to a warzone.", NamedTextColor.GRAY))), Component.text("/badmin warzone remove <name> <territoryId>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Removes a territory from a warzone.", NamedTextColor.GRAY))), Component.text("/badmin warzone list", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Lists all warzones.", NamedTextColor.GRAY))));
        String title = "BurlanT Admin Warzone Commands";
        Messages.GuideMessenger.sendList(sender, title, lines);
    }
}
