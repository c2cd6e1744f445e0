/*
 * Builds the towns help page as a fixed list of Adventure text components and hands it, with a
 * title, to the guide messenger for one command sender. The page holds no state and reads nothing
 * from the sender, so every call to display produces the same content. The list opens with a bold
 * gold heading and a gray introduction, then gives one yellow line per town subcommand, whose gray
 * description appears only on hover.
 */
package org.bratemex.burlant.guide;

import static net.kyori.adventure.text.Component.text;
import static net.kyori.adventure.text.format.NamedTextColor.GOLD;
import static net.kyori.adventure.text.format.NamedTextColor.GRAY;
import static net.kyori.adventure.text.format.NamedTextColor.YELLOW;

import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.messaging.Messages;

/**
 * A guide page explaining all towns related commands and concepts
 */
public final class TownsGuide implements GuidePage {
    /**
     * Overrides display from GuidePage; the sender may be any CommandSender, a player or the
     * console, because the method uses it only as the recipient passed on to sendPage.
     */
    @Override
    public void display(CommandSender sender) {
        // Kotlin's listOf is called from Java through its varargs overload, giving a read-only
        // list whose order is the display order, so inserting a line shifts everything below it.
        // Empty text components act as spacer lines between sections. Each command line carries
        // its explanation in a HoverEvent.showText tooltip rather than inline, which keeps the
        // chat listing to one short line per command. No click event is attached, so clicking a
        // line neither runs nor suggests the command. The command strings are plain literals and
        // nothing here ties them to the command handler, so renaming a subcommand means editing
        // the text here as well.
        Messages.GuideMessenger.sendPage(sender, "Guide - Towns", kotlin.collections.CollectionsKt.listOf(
                text("Towns are the heart of BurlanT.", GOLD, TextDecoration.BOLD),
                text("They are player-run settlements where you can build, expand, and collaborate with other players. A town is your home, your base of operations, and the foundation of your future empire.", GRAY),
                text(""),
                text("Below is a list of commands to manage your town:", YELLOW),
                text(""),
                text("/town create <name>", YELLOW).hoverEvent(HoverEvent.showText(text("Creates a new town with you as the leader.", GRAY))),
                text("/town delete", YELLOW).hoverEvent(HoverEvent.showText(text("Deletes the town that you are the leader of.", GRAY))),
                text("/town invite <player>", YELLOW).hoverEvent(HoverEvent.showText(text("Invites a player to join your town.", GRAY))),
                text("/town info [town]", YELLOW).hoverEvent(HoverEvent.showText(text("Shows information about a town.", GRAY))),
                text("/town list [page]", YELLOW).hoverEvent(HoverEvent.showText(text("Shows a list of all towns.", GRAY))),
                text("/town rename <NewName>", YELLOW).hoverEvent(HoverEvent.showText(text("Renames your town.", GRAY))),
                text("/town color <#hexcode>", YELLOW).hoverEvent(HoverEvent.showText(text("Changes your town's color (Leader only).", GRAY))),
                text("/town income", YELLOW).hoverEvent(HoverEvent.showText(text("Opens the town bank.", GRAY))),
                text("/town leader <player>", YELLOW).hoverEvent(HoverEvent.showText(text("Transfers leadership to another player.", GRAY))),
                text("/town relation <town> <type>", YELLOW).hoverEvent(HoverEvent.showText(text("Manage relations with other towns.", GRAY))),
                text("/town deposit <amount>", YELLOW).hoverEvent(HoverEvent.showText(text("Deposits items into the upkeep bank.", GRAY))),
                text("/town withdraw <amount>", YELLOW).hoverEvent(HoverEvent.showText(text("Withdraws items from the upkeep bank.", GRAY))),
                text("/town leave", YELLOW).hoverEvent(HoverEvent.showText(text("Leaves your current town.", GRAY))),
                text("/town kick <player>", YELLOW).hoverEvent(HoverEvent.showText(text("Kicks a player from your town.", GRAY))),
                text("/town minimap", YELLOW).hoverEvent(HoverEvent.showText(text("Toggles the territory minimap.", GRAY))),
                text("/town map", YELLOW).hoverEvent(HoverEvent.showText(text("Shows a large territory map in chat with compass direction.", GRAY))),
                text("/town rank ...", YELLOW).hoverEvent(HoverEvent.showText(text("Manage town ranks.", GRAY))),
                text("/town claim", YELLOW).hoverEvent(HoverEvent.showText(text("Claims the territory you are standing in for your town.", GRAY))),
                text("/town unclaim", YELLOW).hoverEvent(HoverEvent.showText(text("Unclaims the territory you are standing in.", GRAY))),
                text("/town setspawn", YELLOW).hoverEvent(HoverEvent.showText(text("Sets the spawn point for your town.", GRAY))),
                text("/town spawn", YELLOW).hoverEvent(HoverEvent.showText(text("Teleports you to your town's spawn.", GRAY))),
                text("/town plot", YELLOW).hoverEvent(HoverEvent.showText(text("Manage town plots.", GRAY))),
                text("/town annex", YELLOW).hoverEvent(HoverEvent.showText(text("Annexes the occupied territory you are standing on.", GRAY))),
                text("/town pvp <on|off>", YELLOW).hoverEvent(HoverEvent.showText(text("Toggles PvP within your town's territories.", GRAY)))
        ));
    }
}
