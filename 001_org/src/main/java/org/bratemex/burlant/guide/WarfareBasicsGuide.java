/*
 * Sends the introductory warfare help page: a bold gold heading and a gray summary, then three
 * sections whose headers join a dark gray » marker with a yellow title, and finally two aqua
 * command lines with hover descriptions. Like the towns page it holds no state and produces
 * identical output on every call.
 */
package org.bratemex.burlant.guide;

import static net.kyori.adventure.text.Component.text;
import static net.kyori.adventure.text.format.NamedTextColor.AQUA;
import static net.kyori.adventure.text.format.NamedTextColor.DARK_GRAY;
import static net.kyori.adventure.text.format.NamedTextColor.GOLD;
import static net.kyori.adventure.text.format.NamedTextColor.GRAY;
import static net.kyori.adventure.text.format.NamedTextColor.YELLOW;

import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.messaging.Messages;

/**
 * A guide page explaining the basic commands and concepts of warfare between towns.
 */
public final class WarfareBasicsGuide implements GuidePage {
    /**
     * The sender is only forwarded as the recipient, so the page reads the same for players and
     * the console.
     */
    @Override
    public void display(CommandSender sender) {
        // Section headers use append so the marker and the title stay on one chat line with
        // separate colors. The two war commands are aqua here, unlike the yellow used on the towns
        // page, and their hover text is the only place their detail appears. The relation
        // command's type argument is shown fixed to enemy.
        Messages.GuideMessenger.sendPage(sender, "Guide - Warfare: Basics & Commands", kotlin.collections.CollectionsKt.listOf(
                text("Warfare is the ultimate test of a town's power and strategy.", GOLD, TextDecoration.BOLD),
                text("It is a complex system of territory capture that can lead to the rise and fall of empires.", GRAY),
                text(""),
                text("\u00bb ", DARK_GRAY).append(text("Initiating War", YELLOW)),
                text("A formal state of war begins when one town declares another as an enemy using the relations command. This enables the placement of War Flags when War is enabled.", GRAY),
                text(""),
                text("\u00bb ", DARK_GRAY).append(text("The Goal: Capturing Territory", YELLOW)),
                text("The objective of war is to capture an enemy's territory. This is done by successfully placing and defending a 'War Flag' within the desired territory's core chunk for a specific duration. A successful capture places the territory into an 'occupied' state.", GRAY),
                text(""),
                text("\u00bb ", DARK_GRAY).append(text("War Commands", YELLOW)),
                text("/town relation <town> enemy", AQUA).hoverEvent(HoverEvent.showText(text("Declare a town as your enemy, initiating a state of war.", GRAY))),
                text("/town annex", AQUA).hoverEvent(HoverEvent.showText(text("Finalizes the capture of an occupied territory you are standing in, making it permanently yours.", GRAY)))
        ));
    }
}
