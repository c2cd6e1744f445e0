/*
 * Splits the admin arguments into a sub-command word and its own arguments. For a known word it
 * checks the argument count, resolves the town by name and passes the town plus the remaining
 * arguments to a handler object. Each handler is built per call with the sender and this command,
 * and reads the message prefix and the TownManager through the static getPrefix and getTownManager
 * accessors. A missing or unknown sub-command shows a help list with hover descriptions.
 */
package org.bratemex.burlant.command.admin;

import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

/**
 * Dispatches admin `town rank` sub-commands that manage a town’s custom ranks from
 * the staff side — creating and deleting ranks, assigning/unassigning players,
 * toggling rank permissions and properties, and recoloring a rank.
 *
 */
public final class TownRankCommand {

    /**
     * Shared by all the handlers, which call save on it after they change a town.
     */
    private final TownManager townManager;
    /**
     * Prefix passed with every error, success and help message, both here and in the handlers.
     */
    private final String prefix = "BurlanT Admin Town Rank";

    public TownRankCommand(TownManager townManager) {
        this.townManager = townManager;
    }

    public void execute(CommandSender sender, String[] args) {
        if (args.length == 0) {
            sendHelp(sender);
            return;
        }

        // The sub-command word is lowercased with the root locale, so matching does not depend on
        // the server's default locale; "Create" and "CREATE" both select create.
        String subCommand = args[0].toLowerCase(Locale.ROOT);
        // subArgs leaves out the sub-command word, so for "assign Oak Ann Officer" it is ["Oak",
        // "Ann", "Officer"].
        String[] subArgs = kotlin.collections.ArraysKt.drop(args, 1).toArray(new String[0]);

        switch (subCommand) {
            // Each count given to runForTown includes the town name, so the handler receives one
            // fewer value than the number shown here.
            case "create" -> runForTown(sender, subArgs, 2, "/badmin town rank create <TownName> <RankName>", new CreateHandler(sender, this));
            case "delete" -> runForTown(sender, subArgs, 2, "/badmin town rank delete <TownName> <RankName>", new DeleteHandler(sender, this));
            case "assign" -> runForTown(sender, subArgs, 3, "/badmin town rank assign <TownName> <Player> <RankName>", new AssignHandler(sender, this));
            case "unassign" -> runForTown(sender, subArgs, 2, "/badmin town rank unassign <TownName> <Player>", new UnassignHandler(sender, this));
            case "permission" -> runForTown(sender, subArgs, 4, "/badmin town rank permission <TownName> <RankName> <Permission> <allow|deny>", new PermissionHandler(sender, this));
            case "property" -> runForTown(sender, subArgs, 4, "/badmin town rank property <TownName> <RankName> <Property> <true|false>", new PropertyHandler(sender, this));
            case "color" -> runForTown(sender, subArgs, 3, "/badmin town rank color <TownName> <RankName> <#hex>", new ColorHandler(sender, this));
            default -> sendHelp(sender);
        }
    }

    /**
     * Performs the checks shared by every sub-command, the argument count and town lookup, so
     * handlers can index their arguments without bounds checks.
     */
    private void runForTown(CommandSender sender, String[] args, int requiredSubArgs, String usage, kotlin.jvm.functions.Function2<? super Town, ? super String[], kotlin.Unit> logic) {
        // For assign with a required count of 3, ["Oak", "Ann"] gets the usage error, while
        // ["Oak", "Ann", "Officer", "x"] passes and the handler ignores the extra value.
        if (args.length < requiredSubArgs) {
            Messages.guide.sendError(sender, prefix, "Usage: " + usage);
            return;
        }
        String townName = args[0];
        Town town = townManager.getTownByName(townName);
        // A null town ends the command here, before any handler object is invoked.
        if (town == null) {
            Messages.guide.sendError(sender, prefix, "Town '" + townName + "' not found.");
            return;
        }
        // Drops the town name, so in the assign example the handler receives ["Ann", "Officer"].
        String[] restOfArgs = kotlin.collections.ArraysKt.drop(args, 1).toArray(new String[0]);
        logic.invoke(town, restOfArgs);
    }

    private static void sendHelp(CommandSender sender) {
        // Each entry is a yellow usage line with a gray description shown on hover, listed in the
        // same order as the switch in execute.
        Component[] components = new TextComponent[]{
                Component.text("/badmin town rank create <Town> <Rank>", NamedTextColor.YELLOW)
                        .hoverEvent(HoverEvent.showText(Component.text("Creates a new custom rank in a town.", NamedTextColor.GRAY))),
                Component.text("/badmin town rank delete <Town> <Rank>", NamedTextColor.YELLOW)
                        .hoverEvent(HoverEvent.showText(Component.text("Deletes a custom rank from a town.", NamedTextColor.GRAY))),
                Component.text("/badmin town rank assign <Town> <Player> <Rank>", NamedTextColor.YELLOW)
                        .hoverEvent(HoverEvent.showText(Component.text("Assigns a player to a rank.", NamedTextColor.GRAY))),
                Component.text("/badmin town rank unassign <Town> <Player>", NamedTextColor.YELLOW)
                        .hoverEvent(HoverEvent.showText(Component.text("Removes a player's custom rank.", NamedTextColor.GRAY))),
                Component.text("/badmin town rank permission <Town> <Rank> <Perm> <allow|deny>", NamedTextColor.YELLOW)
                        .hoverEvent(HoverEvent.showText(Component.text("Manages rank permissions.", NamedTextColor.GRAY))),
                Component.text("/badmin town rank property <Town> <Rank> canAssign <true|false>", NamedTextColor.YELLOW)
                        .hoverEvent(HoverEvent.showText(Component.text("Allows managers to assign this rank.", NamedTextColor.GRAY))),
                Component.text("/badmin town rank color <Town> <Rank> <#hex>", NamedTextColor.YELLOW)
                        .hoverEvent(HoverEvent.showText(Component.text("Sets the rank's color.", NamedTextColor.GRAY)))
        };
        List<Component> lines = kotlin.collections.CollectionsKt.listOf(components);
        Messages.guide.sendCommandList(sender, "Admin Town Rank Commands", lines);
    }

    /**
     * Static accessors that let the handler classes in this package read this command's private
     * prefix and TownManager.
     */
    public static final String getPrefix(TownRankCommand command) {
        return command.prefix;
    }

    public static final TownManager getTownManager(TownRankCommand command) {
        return command.townManager;
    }
}
