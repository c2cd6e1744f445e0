package org.bratemex.burlant.guide;

import kotlin.collections.CollectionsKt;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.messaging.Messages;

/**
 * Command reference for nations. Each command shows on one line, and its description appears only
 * as hover text.
 */
public final class NationsGuide implements GuidePage {
    @Override
    public final void display(CommandSender sender) {
        // The command strings are plain text and are not linked to the registered commands.
        // Renaming a subcommand or changing its arguments means editing the matching line here
        // too. Each entry is a yellow component carrying a gray hover component. Angle brackets mark
        // required arguments and square brackets optional ones, so "[nation]" and "[page]" may be
        // left out. Deposit lists an "all" option but withdraw does not, so the two lines are not
        // symmetric. List order is display order, so new commands should go where players would
        // look for them. The blank components only add spacing.
        Messages.GuideMessenger.send(sender, "Guide - Nations", CollectionsKt.listOf(
                Component.text("Nations are powerful alliances of towns.", NamedTextColor.GOLD, TextDecoration.BOLD),
                Component.text("By joining a nation, you can engage in large-scale politics, forge alliances, and wage war on a global scale. Nations are the pinnacle of power and influence in BurlanT.", NamedTextColor.GRAY),
                Component.text(""),
                        Component.text("Below is a list of commands to manage your nation:", NamedTextColor.YELLOW),
                Component.text(""),
                Component.text("/nation create <name>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Creates a new nation with your town as the capital.", NamedTextColor.GRAY))),
                Component.text("/nation delete", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Deletes the nation you are the leader of.", NamedTextColor.GRAY))),
                Component.text("/nation rename <NewName>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Renames your nation.", NamedTextColor.GRAY))),
                Component.text("/nation invite <townName>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Invites a town to join your nation.", NamedTextColor.GRAY))),
                Component.text("/nation kick <townName>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Kicks a town from your nation.", NamedTextColor.GRAY))),
                Component.text("/nation leader <townName>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Transfers nation leadership to another town's leader.", NamedTextColor.GRAY))),
                Component.text("/nation color <#hexcode>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Changes your nation's color.", NamedTextColor.GRAY))),
                Component.text("/nation deposit <amount|all>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Deposits upkeep items into the nation bank.", NamedTextColor.GRAY))),
                Component.text("/nation withdraw <amount>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Withdraws upkeep items from the nation bank.", NamedTextColor.GRAY))),
                Component.text("/nation tax ...", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Manages nation taxes.", NamedTextColor.GRAY))),
                Component.text("/nation rank ...", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Manages nation ranks.", NamedTextColor.GRAY))),
                Component.text("/nation relation <nation> <type>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Manage relations with other nations.", NamedTextColor.GRAY))),
                Component.text("/nation leave", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Leaves the nation.", NamedTextColor.GRAY))),
                Component.text("/nation info [nation]", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Shows information about a nation.", NamedTextColor.GRAY))),
                Component.text("/nation list [page]", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Shows a list of all nations.", NamedTextColor.GRAY)))
        ));
    }
}
