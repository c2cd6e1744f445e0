/*
 * Builds a fixed, colour-styled introduction to territories and hands it to the guide messenger
 * for one command sender. Nothing here reads configuration or server state, so the text is the
 * same on every call and for every sender. The page is a list of Adventure components in display
 * order, and its title is passed separately.
 */
package org.bratemex.burlant.guide;

import java.util.List;

import kotlin.collections.CollectionsKt;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.messaging.Messages;

/**
 * Fulfils the guide page contract through its single display method. The class keeps no fields, so
 * one instance can serve any number of senders.
 */
public final class TerritoryGuide implements GuidePage {
    @Override
    public void display(CommandSender sender) {
        // Each list element is one rendered line. Headings pair a dark-grey marker with a yellow
        // title through append, and command names are appended in aqua inside grey sentences so
        // they stand out. The empty text entries separate the sections, and Kotlin's listOf keeps
        // them in this order as a read-only list.
        List<Component> lines = CollectionsKt.listOf(
                Component.text("Territories are the building blocks of your empire.", NamedTextColor.GOLD, TextDecoration.BOLD),
                Component.text("They represent the land your town controls and are essential for growth, resource gathering, and exerting influence over the world.", NamedTextColor.GRAY),
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("What is a Territory?", NamedTextColor.YELLOW)),
                Component.text("A territory is a pre-defined area on the map, composed of multiple Minecraft chunks. Each territory is unique and has its own ID, cost, and a list of available resources.", NamedTextColor.GRAY),
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Claiming Land", NamedTextColor.YELLOW)),
                Component.text("To claim a territory, you must stand within its borders and use the ", NamedTextColor.GRAY)
                        .append(Component.text("/town claim", NamedTextColor.AQUA))
                        .append(Component.text(" command. The first territory you claim becomes your town's core and is free.", NamedTextColor.GRAY)),
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Cost & Expansion", NamedTextColor.YELLOW)),
                Component.text("Every subsequent territory you claim will have a cost, which is deducted from your town's bank and also consumes Town Power. The cost of a territory is determined by its cost and the multiplier in the configuration.", NamedTextColor.GRAY),
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Resources", NamedTextColor.YELLOW)),
                Component.text("Each territory contains specific resources. Owning a territory grants your town access to these resources in /t income", NamedTextColor.GRAY),
                Component.text(""),
                Component.text("Use ", NamedTextColor.GRAY)
                        .append(Component.text("/territory", NamedTextColor.AQUA))
                        .append(Component.text(" while standing in a territory to see its detailed information, including its ID, cost, and resources.", NamedTextColor.GRAY))
        );

        // Display is left to the shared guide messenger, which receives the page title together
        // with the line list. This method produces no output of its own.
        Messages.GuideMessenger.send(sender, "Guide - Territories", lines);
    }
}
