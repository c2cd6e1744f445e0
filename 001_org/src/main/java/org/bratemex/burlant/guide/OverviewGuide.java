package org.bratemex.burlant.guide;

import kotlin.collections.CollectionsKt;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.messaging.Messages;

/**
 * Entry page of the guide. It points players to the section list instead of listing every command.
 */
public final class OverviewGuide implements GuidePage {
    @Override
    public final void display(CommandSender sender) {
        // Each bullet joins three components so that the marker, the label and the description can
        // each have their own colour. The last line names the guide command as plain text, so it
        // must be changed if that command is renamed. Blank components are spacer lines, and list
        // order is display order.
        Messages.GuideMessenger.send(sender, "Guide - Overview", CollectionsKt.listOf(
                Component.text("Welcome to BurlanT!", (TextColor)NamedTextColor.GOLD, (TextDecoration)TextDecoration.BOLD),
                Component.text("BurlanT is a comprehensive Towny-style plugin designed for geopolitics, warfare, and economy.", (TextColor)NamedTextColor.GRAY),
                Component.text(""),
                        Component.text("Core Concepts:", (TextColor)NamedTextColor.YELLOW),
                (Component)Component.text("» ", (TextColor)NamedTextColor.DARK_GRAY).append((Component)Component.text("Towns: ", (TextColor)NamedTextColor.AQUA)).append((Component)Component.text("Found and manage your own settlement.", (TextColor)NamedTextColor.GRAY)),
                (Component)Component.text("» ", (TextColor)NamedTextColor.DARK_GRAY).append((Component)Component.text("Nations: ", (TextColor)NamedTextColor.GREEN)).append((Component)Component.text("Join forces with other towns to form powerful nations.", (TextColor)NamedTextColor.GRAY)),
                (Component)Component.text("» ", (TextColor)NamedTextColor.DARK_GRAY).append((Component)Component.text("Territory: ", (TextColor)NamedTextColor.YELLOW)).append((Component)Component.text("Claim land, gather resources, and expand your borders.", (TextColor)NamedTextColor.GRAY)),
                (Component)Component.text("» ", (TextColor)NamedTextColor.DARK_GRAY).append((Component)Component.text("Warfare: ", (TextColor)NamedTextColor.RED)).append((Component)Component.text("Declare war, capture territory, and dominate your enemies.", (TextColor)NamedTextColor.GRAY)),
                (Component)Component.text("» ", (TextColor)NamedTextColor.DARK_GRAY).append((Component)Component.text("Chat Modes: ", (TextColor)NamedTextColor.LIGHT_PURPLE)).append((Component)Component.text("Communicate with different groups using specialized chat channels.", (TextColor)NamedTextColor.GRAY)),
                        Component.text(""),
                (Component)Component.text("Use ", (TextColor)NamedTextColor.GRAY).append((Component)Component.text("/burlan guide", (TextColor)NamedTextColor.YELLOW)).append((Component)Component.text(" to see all available guide sections.", (TextColor)NamedTextColor.GRAY))
        ));
    }
}
