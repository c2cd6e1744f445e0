/*
 * Sends the help page listing the port subcommands. A fixed list of styled text lines is handed,
 * with a title, to the guide messenger, and each command line carries a hover tooltip holding its
 * description. Nothing here reads configuration or state, so the page is identical for every
 * sender.
 */
package org.bratemex.burlant.guide;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.messaging.Messages;

public final class PortCommandsPage implements GuidePage {

    @Override
    public final void display(CommandSender p) {
        String pageTitle = "Guide - Ports";
        // Built with Kotlin's listOf, which gives a read-only list whose order is the order the
        // messenger receives the lines. Empty text components serve as blank spacer lines.
        // Angle-bracket arguments are required and square-bracket ones optional, which fits the
        // delete tooltip's note about omitting the name.
        List lines = kotlin.collections.CollectionsKt.listOf((Component)Component.text("Ports are special structures for fast travel.", NamedTextColor.GOLD, new TextDecoration[]{TextDecoration.BOLD}), Component.text("Towns can build ports in their territory to allow players to warp between towns.", NamedTextColor.GRAY), Component.text(""), Component.text("Below is a list of commands to manage ports:", NamedTextColor.YELLOW), Component.text(""), Component.text("/ports create <name>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Creates a new port at your current location.", NamedTextColor.GRAY))), Component.text("/ports delete [name]", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Deletes a port. If no name is provided, deletes the port you are standing in.", NamedTextColor.GRAY))), Component.text("/ports warp <TownName> <PortName>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Warps you to another town's port.", NamedTextColor.GRAY))), Component.text("/ports confirm", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Confirms a warp that has a cost.", NamedTextColor.GRAY))), Component.text("/ports permission <TownName> <allow|deny|clear>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Manage port access for other towns.", NamedTextColor.GRAY))), Component.text("/ports price <type> <item> <amount>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Set a price for using your ports.", NamedTextColor.GRAY))));
        Messages.GuideMessenger.send(p, pageTitle, lines);
    }
}
