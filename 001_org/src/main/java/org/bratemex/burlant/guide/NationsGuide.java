package org.bratemex.burlant.guide;

import kotlin.collections.CollectionsKt;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;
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
        // too. Each entry is a yellow component carrying a gray hover component, and the casts to
        // HoverEventSource only satisfy the generic signature of hoverEvent. Angle brackets mark
        // required arguments and square brackets optional ones, so "[nation]" and "[page]" may be
        // left out. Deposit lists an "all" option but withdraw does not, so the two lines are not
        // symmetric. List order is display order, so new commands should go where players would
        // look for them. The blank components only add spacing.
        Messages.GuideMessenger.send(sender, "Guide - Nations", CollectionsKt.listOf(
                Component.text("Nations are powerful alliances of towns.", (TextColor)NamedTextColor.GOLD, (TextDecoration)TextDecoration.BOLD),
                Component.text("By joining a nation, you can engage in large-scale politics, forge alliances, and wage war on a global scale. Nations are the pinnacle of power and influence in BurlanT.", (TextColor)NamedTextColor.GRAY),
                Component.text(""),
                        Component.text("Below is a list of commands to manage your nation:", (TextColor)NamedTextColor.YELLOW),
                Component.text(""),
                Component.text("/nation create <name>", (TextColor)NamedTextColor.YELLOW).hoverEvent((net.kyori.adventure.text.event.HoverEventSource<?>)HoverEvent.showText((Component)Component.text("Creates a new nation with your town as the capital.", (TextColor)NamedTextColor.GRAY))),
                Component.text("/nation delete", (TextColor)NamedTextColor.YELLOW).hoverEvent((net.kyori.adventure.text.event.HoverEventSource<?>)HoverEvent.showText((Component)Component.text("Deletes the nation you are the leader of.", (TextColor)NamedTextColor.GRAY))),
                Component.text("/nation rename <NewName>", (TextColor)NamedTextColor.YELLOW).hoverEvent((net.kyori.adventure.text.event.HoverEventSource<?>)HoverEvent.showText((Component)Component.text("Renames your nation.", (TextColor)NamedTextColor.GRAY))),
                Component.text("/nation invite <townName>", (TextColor)NamedTextColor.YELLOW).hoverEvent((net.kyori.adventure.text.event.HoverEventSource<?>)HoverEvent.showText((Component)Component.text("Invites a town to join your nation.", (TextColor)NamedTextColor.GRAY))),
                Component.text("/nation kick <townName>", (TextColor)NamedTextColor.YELLOW).hoverEvent((net.kyori.adventure.text.event.HoverEventSource<?>)HoverEvent.showText((Component)Component.text("Kicks a town from your nation.", (TextColor)NamedTextColor.GRAY))),
                Component.text("/nation leader <townName>", (TextColor)NamedTextColor.YELLOW).hoverEvent((net.kyori.adventure.text.event.HoverEventSource<?>)HoverEvent.showText((Component)Component.text("Transfers nation leadership to another town's leader.", (TextColor)NamedTextColor.GRAY))),
                Component.text("/nation color <#hexcode>", (TextColor)NamedTextColor.YELLOW).hoverEvent((net.kyori.adventure.text.event.HoverEventSource<?>)HoverEvent.showText((Component)Component.text("Changes your nation's color.", (TextColor)NamedTextColor.GRAY))),
                Component.text("/nation deposit <amount|all>", (TextColor)NamedTextColor.YELLOW).hoverEvent((net.kyori.adventure.text.event.HoverEventSource<?>)HoverEvent.showText((Component)Component.text("Deposits upkeep items into the nation bank.", (TextColor)NamedTextColor.GRAY))),
                Component.text("/nation withdraw <amount>", (TextColor)NamedTextColor.YELLOW).hoverEvent((net.kyori.adventure.text.event.HoverEventSource<?>)HoverEvent.showText((Component)Component.text("Withdraws upkeep items from the nation bank.", (TextColor)NamedTextColor.GRAY))),
                Component.text("/nation tax ...", (TextColor)NamedTextColor.YELLOW).hoverEvent((net.kyori.adventure.text.event.HoverEventSource<?>)HoverEvent.showText((Component)Component.text("Manages nation taxes.", (TextColor)NamedTextColor.GRAY))),
                Component.text("/nation rank ...", (TextColor)NamedTextColor.YELLOW).hoverEvent((net.kyori.adventure.text.event.HoverEventSource<?>)HoverEvent.showText((Component)Component.text("Manages nation ranks.", (TextColor)NamedTextColor.GRAY))),
                Component.text("/nation relation <nation> <type>", (TextColor)NamedTextColor.YELLOW).hoverEvent((net.kyori.adventure.text.event.HoverEventSource<?>)HoverEvent.showText((Component)Component.text("Manage relations with other nations.", (TextColor)NamedTextColor.GRAY))),
                Component.text("/nation leave", (TextColor)NamedTextColor.YELLOW).hoverEvent((net.kyori.adventure.text.event.HoverEventSource<?>)HoverEvent.showText((Component)Component.text("Leaves the nation.", (TextColor)NamedTextColor.GRAY))),
                Component.text("/nation info [nation]", (TextColor)NamedTextColor.YELLOW).hoverEvent((net.kyori.adventure.text.event.HoverEventSource<?>)HoverEvent.showText((Component)Component.text("Shows information about a nation.", (TextColor)NamedTextColor.GRAY))),
                Component.text("/nation list [page]", (TextColor)NamedTextColor.YELLOW).hoverEvent((net.kyori.adventure.text.event.HoverEventSource<?>)HoverEvent.showText((Component)Component.text("Shows a list of all nations.", (TextColor)NamedTextColor.GRAY)))
        ));
    }
}
