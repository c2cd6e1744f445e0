/*
 * Shows administrators a fixed reference page of /badmin commands built entirely from literal
 * text, with no config lookups. The single display method assembles an ordered list of Adventure
 * components and hands it, with the page title, to the guide messenger. Section headers pair a
 * dark gray arrow with a yellow label. Each command line is aqua with a gray hover tooltip that
 * describes it, and trailing gray lines mark where commands are summarized rather than listed one
 * by one.
 */
package org.bratemex.burlant.guide;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;

import org.bratemex.burlant.messaging.GuideMessages;

/**
 * Admin Commands Page
 */
public final class AdminCommandsPage implements GuidePage {

    /**
     * Every sender, console or player, gets the same content, because nothing here reads state or
     * branches. Any access rule for this page has to be applied by whatever code routes the viewer
     * here.
     */
    @Override
    public void display(CommandSender viewer) {
        // The list order is the on-screen order, so a new command belongs inside its section,
        // between the yellow header and the empty component that closes the section. The hover
        // tooltip is attached per line with HoverEvent.showText, so each command needs its own
        // description. The usage strings are display text only, and nothing here ties them to the
        // real command parser, so renaming a subcommand elsewhere needs a matching edit here.
        GuideMessages.GuideMessenger.sendPage(viewer, "Guide - Admin Commands", kotlin.collections.CollectionsKt.listOf(
                Component.text("These commands are for server administrators to manage the plugin.", NamedTextColor.RED),
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Town Management", NamedTextColor.YELLOW)),
                Component.text("/badmin town create <name> <leader>", NamedTextColor.AQUA).hoverEvent(HoverEvent.showText(Component.text("Force-creates a new town.", NamedTextColor.GRAY))),
                Component.text("/badmin town delete <name>", NamedTextColor.AQUA).hoverEvent(HoverEvent.showText(Component.text("Force-deletes a town.", NamedTextColor.GRAY))),
                Component.text("/badmin town claim/unclaim <town> <id>", NamedTextColor.AQUA).hoverEvent(HoverEvent.showText(Component.text("Force-claim or unclaim territory for a town.", NamedTextColor.GRAY))),
                Component.text("/badmin town rank property <rank> color <#hex>", NamedTextColor.AQUA).hoverEvent(HoverEvent.showText(Component.text("Sets a custom color for a town rank.", NamedTextColor.GRAY))),
                Component.text("...and many more for managing members, ranks, relations, etc.", NamedTextColor.GRAY),
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Nation Management", NamedTextColor.YELLOW)),
                Component.text("/badmin nation create <name> <capital>", NamedTextColor.AQUA).hoverEvent(HoverEvent.showText(Component.text("Force-creates a new nation.", NamedTextColor.GRAY))),
                Component.text("/badmin nation delete <name>", NamedTextColor.AQUA).hoverEvent(HoverEvent.showText(Component.text("Force-deletes a nation.", NamedTextColor.GRAY))),
                Component.text("/badmin nation rank property <rank> color <#hex>", NamedTextColor.AQUA).hoverEvent(HoverEvent.showText(Component.text("Sets a custom color for a nation rank.", NamedTextColor.GRAY))),
                Component.text("...and many more for managing members, ranks, taxes, etc.", NamedTextColor.GRAY),
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Player Data", NamedTextColor.YELLOW)),
                Component.text("/badmin player reset <type> <player>", NamedTextColor.AQUA).hoverEvent(HoverEvent.showText(Component.text("Resets a player's power, playtime, or town creation cooldown.", NamedTextColor.GRAY))),
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("War & Warzone", NamedTextColor.YELLOW)),
                Component.text("/badmin war <on|off>", NamedTextColor.AQUA).hoverEvent(HoverEvent.showText(Component.text("Globally enables or disables the warfare system.", NamedTextColor.GRAY))),
                Component.text("/badmin warzone <create|delete|add|remove>", NamedTextColor.AQUA).hoverEvent(HoverEvent.showText(Component.text("Manages warzone territories.", NamedTextColor.GRAY))),
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Plugin Control", NamedTextColor.YELLOW)),
                Component.text("/badmin reload <config|towns|world|all>", NamedTextColor.AQUA).hoverEvent(HoverEvent.showText(Component.text("Reloads plugin data and configurations.", NamedTextColor.GRAY))),
                Component.text("/badmin install dynmap", NamedTextColor.AQUA).hoverEvent(HoverEvent.showText(Component.text("Installs the web assets for Dynmap integration.", NamedTextColor.GRAY)))
        ));
    }
}
