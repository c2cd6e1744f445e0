/*
 * Shows the nation mechanics page of the in-game guide. display builds a fixed list of Adventure
 * text components about nation creation, upkeep, taxes and ranks. It hands that list, with a page
 * title, to Messages.GuideMessenger.send. No config or game state is read, so every sender gets
 * the same text.
 */
package org.bratemex.burlant.guide;

import kotlin.collections.CollectionsKt;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.messaging.Messages;

/**
 * This GuidePage implementation has no fields, so one instance can serve any number of calls.
 */
public final class NationMechanicsGuide implements GuidePage {
    /**
     * Builds the component list anew on each call. The sender is only passed through to the
     * messenger.
     */
    @Override
    public final void display(CommandSender sender) {
        // List order is display order. Each section is a dark gray "» " marker with a yellow
        // heading appended, followed by gray body lines, and the empty components only add
        // spacing. The (Component) cast on the first heading widens that element's type; the other
        // elements are already text components. The upkeep formula and the deletion warning are
        // literal strings, not values computed from any setting. If the upkeep rules change, this
        // text has to be edited by hand.
        Messages.GuideMessenger.send(sender,
                "Guide - Nations: Logic & Mechanics",
                CollectionsKt.listOf(
                Component.text("Nations are the highest level of political organization. Here's how they work behind the scenes.", NamedTextColor.GRAY),
                Component.text(""),
                (Component)Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Nation Creation & Membership", NamedTextColor.YELLOW)),
                Component.text("A nation is formed when a town leader decides to elevate their town to a capital. This town becomes the nation's leader. Other towns can then be invited and can join the nation, becoming member towns.", NamedTextColor.GRAY),
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Upkeep System", NamedTextColor.YELLOW)),
                Component.text("Similar to towns, nations have an upkeep cost. This cost is calculated based on the number of member towns and a server-wide multiplier. The upkeep is paid from the nation's bank at regular intervals.", NamedTextColor.GRAY),
                Component.text("   Formula: (Number of Member Towns) × Upkeep Multiplier", NamedTextColor.AQUA),
                Component.text("If a nation fails to pay its upkeep, it may be deleted, depending on server settings.", NamedTextColor.RED),
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Taxes", NamedTextColor.YELLOW)),
                Component.text("Nations can levy taxes on their member towns. This can be a flat rate or a percentage of the town's income. Taxes are collected automatically and transferred to the nation's bank. Nation leaders can set a global tax rate or individual rates for each town.", NamedTextColor.GRAY),
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Ranks & Permissions", NamedTextColor.YELLOW)),
                Component.text("Nations have a rank system that mirrors the town system, but with towns as members instead of players:", NamedTextColor.GRAY),
                Component.text("   • ", NamedTextColor.DARK_GRAY).append(Component.text("Capital:", NamedTextColor.GOLD)).append(Component.text(" The leading town, with full control.", NamedTextColor.WHITE)),
                Component.text("   • ", NamedTextColor.DARK_GRAY).append(Component.text("Officer:", NamedTextColor.AQUA)).append(Component.text(" Towns with this rank have elevated permissions.", NamedTextColor.WHITE)),
                Component.text("The nation's leader can create custom ranks with custom colors and assign them to member towns, granting specific permissions for nation management.", NamedTextColor.GRAY)
        ));
    }
}
