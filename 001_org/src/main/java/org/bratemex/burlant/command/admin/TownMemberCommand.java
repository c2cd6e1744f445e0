/*
 * Routes the admin town member subcommands to their handlers. The first argument chooses add or
 * remove, ignoring case, and the rest of the arguments are passed on with that word dropped. Both
 * handlers are built once in the constructor and share the same TownManager. An empty argument
 * list or any other word shows a help list instead.
 */
package org.bratemex.burlant.command.admin;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.TownManager;

public final class TownMemberCommand {

    private final TownMemberAddCommand addCommand;

    private final TownMemberRemoveCommand removeCommand;

    public TownMemberCommand(TownManager townManager) {
        this.addCommand = new TownMemberAddCommand(townManager);
        this.removeCommand = new TownMemberRemoveCommand(townManager);
    }

    public void execute(CommandSender sender, String[] args) {
        if (args.length == 0) {
            sendHelp(sender);
            return;
        }

        // Locale.ROOT keeps lower-casing the same on every server locale, so "ADD" always matches
        // "add".
        switch (args[0].toLowerCase(Locale.ROOT)) {
            case "add":
                // For example, ["add", "Steve", "Oakvale"] becomes ["Steve", "Oakvale"], and a
                // bare ["add"] becomes an empty array, which the handler answers with its usage
                // error.
                this.addCommand.execute(sender, Arrays.copyOfRange(args, 1, args.length));
                break;
            case "remove":
                this.removeCommand.execute(sender, Arrays.copyOfRange(args, 1, args.length));
                break;
            default:
                sendHelp(sender);
                break;
        }
    }

    private static void sendHelp(CommandSender sender) {
        String title = "BurlanT Admin Town Member Commands";

        // Each entry shows the command syntax in yellow, and hovering over it reveals a grey
        // one-line description.
        List<Component> lines = Arrays.asList(
                Component.text("/badmin town member add <PlayerName> <TownName>", NamedTextColor.YELLOW)
                        .hoverEvent(HoverEvent.showText(Component.text("Adds a player to a town.", NamedTextColor.GRAY))),
                Component.text("/badmin town member remove <PlayerName> <TownName>", NamedTextColor.YELLOW)
                        .hoverEvent(HoverEvent.showText(Component.text("Removes a player from a town.", NamedTextColor.GRAY)))
        );

        Messages.INSTANCE.sendList(sender, title, lines);
    }
}
