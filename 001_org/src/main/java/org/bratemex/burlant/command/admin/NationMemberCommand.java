/*
 * Routes the nation member subcommand to its add or remove handler. Both handlers are built once
 * in the constructor and reused on every call. The first argument picks the handler and is
 * stripped before the rest are passed on. An empty or unknown subcommand shows a two-line help
 * list with hover text.
 */
package org.bratemex.burlant.command.admin;

import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.completion.NationManager;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.minimap.MinimapManager;
import org.bratemex.burlant.town.TownManager;

public final class NationMemberCommand {
    private final NationMemberAddCommand addCommand;
    private final NationMemberRemoveCommand removeCommand;

    public NationMemberCommand(NationManager nations, TownManager towns, MinimapManager minimap) {
        // Both handlers receive the same manager instances, so they work on the same nation, town
        // and minimap state.
        this.addCommand = new NationMemberAddCommand(nations, towns, minimap);
        this.removeCommand = new NationMemberRemoveCommand(nations, towns, minimap);
    }

    public final void execute(CommandSender commandSender, String[] args) {
        if (args.length == 0) {
            showHelp(commandSender);
            return;
        }

        // Matched case-insensitively, so ADD and Add both select the add handler.
        String subCommand = args[0].toLowerCase(Locale.ROOT);
        
        if (subCommand.equals("add")) {
            // drop returns the arguments without the first one, which are turned back into an
            // array. For example, [add, Oak, Rome] becomes [Oak, Rome], which the add handler
            // reads as town, then nation. With only [add], the handler gets an empty array and
            // prints its own usage.
            this.addCommand.execute(commandSender, kotlin.collections.ArraysKt.drop(args, 1).toArray(new String[0]));
        } else if (subCommand.equals("remove")) {
            this.removeCommand.execute(commandSender, kotlin.collections.ArraysKt.drop(args, 1).toArray(new String[0]));
        } else {
            showHelp(commandSender);
        }
    }

    private final void showHelp(CommandSender recipient) {
        List<Component> lines = kotlin.collections.CollectionsKt.listOf(
            Component.text("/badmin nation member add <TownName> <NationName>", NamedTextColor.YELLOW)
                .hoverEvent(HoverEvent.showText(Component.text("Adds a town to a nation.", NamedTextColor.GRAY))),
            Component.text("/badmin nation member remove <TownName>", NamedTextColor.YELLOW)
                .hoverEvent(HoverEvent.showText(Component.text("Removes a town from a nation.", NamedTextColor.GRAY)))
        );
        // Each entry shows its description when hovered over, and no text is given as an argument.
        Messages.INSTANCE.sendList(recipient, "BurlanT Admin Nation Member Commands", lines);
    }
}
