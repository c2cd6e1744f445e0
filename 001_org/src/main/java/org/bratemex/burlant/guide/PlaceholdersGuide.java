/*
 * Shows the placeholders page of the guide. display sends a title and a fixed list of placeholder
 * names to Messages.GuideMessenger.send. The names are grouped under relational, town, nation and
 * player headings, and no config or state is read.
 */
package org.bratemex.burlant.guide;

import kotlin.collections.CollectionsKt;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.messaging.Messages;

/**
 * This class holds no fields, so its output never varies between senders.
 */
public final class PlaceholdersGuide implements GuidePage {
    @Override
    public final void display(CommandSender sender) {
        // Each name is a literal string given to Component.text, which does not expand percent
        // markers, so the names appear exactly as typed. The list is not tied to the placeholders
        // that are actually registered, so adding or renaming one means editing it here.
        // Slash-joined entries such as %burlant_town_power_total/used/available% print as a single
        // aqua line. Only the section headings carry the dark gray "» " prefix, and the empty
        // components add spacing between groups.
        Messages.GuideMessenger.send(sender,
                "Guide - Placeholders",
                CollectionsKt.listOf(
                Component.text("BurlanT integrates with PlaceholderAPI to display dynamic information.", NamedTextColor.GRAY),
                Component.text(""),
                (Component)Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Relational Placeholders", NamedTextColor.YELLOW)),
                        Component.text("These change based on the viewer's relationship to the target player.", NamedTextColor.GRAY),
                Component.text("%rel_burlant_town_colored%", NamedTextColor.AQUA),
                Component.text("%rel_burlant_nation_colored%", NamedTextColor.AQUA),
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Town Placeholders", NamedTextColor.YELLOW)),
                        Component.text("%burlant_town_name%", NamedTextColor.AQUA),
                Component.text("%burlant_town_leader%", NamedTextColor.AQUA),
                Component.text("%burlant_town_members_online/total/max%", NamedTextColor.AQUA),
                Component.text("%burlant_town_territories_count%", NamedTextColor.AQUA),
                Component.text("%burlant_town_allies/enemies_count%", NamedTextColor.AQUA),
                Component.text("%burlant_town_power_total/used/available%", NamedTextColor.AQUA),
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Nation Placeholders", NamedTextColor.YELLOW)),
                        Component.text("%burlant_nation_name%", NamedTextColor.AQUA),
                Component.text("%burlant_nation_capital%", NamedTextColor.AQUA),
                Component.text("%burlant_nation_towns_count/max%", NamedTextColor.AQUA),
                Component.text("%burlant_nation_allies/enemies_count%", NamedTextColor.AQUA),
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Player Placeholders", NamedTextColor.YELLOW)),
                        Component.text("%burlant_player_power%", NamedTextColor.AQUA)
        ));
    }
}
