package org.bratemex.burlant.guide;

import kotlin.collections.CollectionsKt;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.messaging.Messages;

/**
 * Lists placeholder identifiers for players and server owners. The page only shows text and does
 * not register or resolve any placeholders.
 */
public final class PlaceholdersGuide implements GuidePage {
    @Override
    public final void display(CommandSender sender) {
        // Component.text sends the strings as literal text, so the percent-wrapped identifiers
        // appear exactly as written and are not expanded. Slash-joined names such as
        // online/total/max pack several variants onto one line to keep the page short. Nothing
        // here checks these names against the code that provides them, so any rename there must
        // also be made here. Blank components separate the sections.
        Messages.GuideMessenger.send(sender,
                "Guide - Placeholders",
                CollectionsKt.listOf(
                Component.text("BurlanT integrates with PlaceholderAPI to display dynamic information.", (TextColor)NamedTextColor.GRAY),
                Component.text(""),
                (Component)Component.text("» ", (TextColor)NamedTextColor.DARK_GRAY).append((Component)Component.text("Relational Placeholders", (TextColor)NamedTextColor.YELLOW)),
                        Component.text("These change based on the viewer's relationship to the target player.", (TextColor)NamedTextColor.GRAY),
                Component.text("%rel_burlant_town_colored%", (TextColor)NamedTextColor.AQUA),
                Component.text("%rel_burlant_nation_colored%", (TextColor)NamedTextColor.AQUA),
                Component.text(""),
                (Component)Component.text("» ", (TextColor)NamedTextColor.DARK_GRAY).append((Component)Component.text("Town Placeholders", (TextColor)NamedTextColor.YELLOW)),
                        Component.text("%burlant_town_name%", (TextColor)NamedTextColor.AQUA),
                Component.text("%burlant_town_leader%", (TextColor)NamedTextColor.AQUA),
                Component.text("%burlant_town_members_online/total/max%", (TextColor)NamedTextColor.AQUA),
                Component.text("%burlant_town_territories_count%", (TextColor)NamedTextColor.AQUA),
                Component.text("%burlant_town_allies/enemies_count%", (TextColor)NamedTextColor.AQUA),
                Component.text("%burlant_town_power_total/used/available%", (TextColor)NamedTextColor.AQUA),
                Component.text(""),
                (Component)Component.text("» ", (TextColor)NamedTextColor.DARK_GRAY).append((Component)Component.text("Nation Placeholders", (TextColor)NamedTextColor.YELLOW)),
                        Component.text("%burlant_nation_name%", (TextColor)NamedTextColor.AQUA),
                Component.text("%burlant_nation_capital%", (TextColor)NamedTextColor.AQUA),
                Component.text("%burlant_nation_towns_count/max%", (TextColor)NamedTextColor.AQUA),
                Component.text("%burlant_nation_allies/enemies_count%", (TextColor)NamedTextColor.AQUA),
                Component.text(""),
                (Component)Component.text("» ", (TextColor)NamedTextColor.DARK_GRAY).append((Component)Component.text("Player Placeholders", (TextColor)NamedTextColor.YELLOW)),
                        Component.text("%burlant_player_power%", (TextColor)NamedTextColor.AQUA)
        ));
    }
}
