/*
 * Shows the guide's opening page. display sends a fixed title and a list of text components naming
 * the plugin's core areas to Messages.GuideMessenger.send, without reading any config or state.
 */
package org.bratemex.burlant.guide;

import kotlin.collections.CollectionsKt;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.messaging.Messages;

public final class OverviewGuide implements GuidePage {
    /**
     * Keeps no state and gives the same output for every sender.
     */
    @Override
    public final void display(CommandSender sender) {
        // Each concept line appends three parts in order: a dark gray marker, a colored label,
        // then a gray description. The (Component) cast on the first one only widens its type. The
        // closing "/burlan guide" hint is plain colored text with no click or hover event, so
        // players have to type it. It is also not tied to the registered command, so renaming that
        // command means editing this string too.
        Messages.GuideMessenger.send(sender, "Guide - Overview", CollectionsKt.listOf(
                Component.text("Welcome to BurlanT!", NamedTextColor.GOLD, TextDecoration.BOLD),
                Component.text("BurlanT is a comprehensive Towny-style plugin designed for geopolitics, warfare, and economy.", NamedTextColor.GRAY),
                Component.text(""),
                        Component.text("Core Concepts:", NamedTextColor.YELLOW),
                (Component)Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Towns: ", NamedTextColor.AQUA)).append(Component.text("Found and manage your own settlement.", NamedTextColor.GRAY)),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Nations: ", NamedTextColor.GREEN)).append(Component.text("Join forces with other towns to form powerful nations.", NamedTextColor.GRAY)),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Territory: ", NamedTextColor.YELLOW)).append(Component.text("Claim land, gather resources, and expand your borders.", NamedTextColor.GRAY)),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Warfare: ", NamedTextColor.RED)).append(Component.text("Declare war, capture territory, and dominate your enemies.", NamedTextColor.GRAY)),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Chat Modes: ", NamedTextColor.LIGHT_PURPLE)).append(Component.text("Communicate with different groups using specialized chat channels.", NamedTextColor.GRAY)),
                        Component.text(""),
                Component.text("Use ", NamedTextColor.GRAY).append(Component.text("/burlan guide", NamedTextColor.YELLOW)).append(Component.text(" to see all available guide sections.", NamedTextColor.GRAY))
        ));
    }
}
