/*
 * Describes the five chat channels and their slash commands to a viewer as one guide page. Display
 * builds a list in which each channel gets a bold white heading, gray explanatory lines and a
 * yellow-and-white command line, followed by a block of tips. Everything is literal text except
 * the final tip, which reads the local chat radius from the chat config at the moment the page is
 * shown.
 */
package org.bratemex.burlant.guide;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.BurlanT;

import org.bratemex.burlant.messaging.GuideMessages;

/**
 * Chat Modes Page
 */
public final class ChatModesPage implements GuidePage {

    /**
     * Output does not depend on the viewer. The only variable input is the configured local
     * radius, looked up on every call, so a changed config shows up the next time the page is
     * opened.
     */
    @Override
    public void display(CommandSender viewer) {
        // An empty component separates each channel block from the next, and the list order is the
        // order on screen. Adding a channel therefore means inserting its heading, description,
        // command line and spacer together before the tips header. The command aliases and the
        // town and nation membership rules are only stated here; this page neither registers nor
        // enforces them. The radius line concatenates the number with a suffix, so a radius of 100
        // renders as "100 blocks" in white after the gray tip text.
        GuideMessages.GuideMessenger.sendPage(viewer, "Guide - Chat Modes", kotlin.collections.CollectionsKt.listOf(
                Component.text("Chat Modes & Channels", NamedTextColor.GOLD, TextDecoration.BOLD),
                Component.text("BurlanT offers various chat channels to communicate with different groups of players. You can switch between these channels using commands or use them directly with shortcuts.", NamedTextColor.GRAY),
                Component.text(""),
                Component.text("Available Chat Channels:", NamedTextColor.YELLOW),
                Component.text(""),
                Component.text("Global Chat", NamedTextColor.WHITE, TextDecoration.BOLD),
                Component.text("This is the default chat that reaches all players on the server.", NamedTextColor.GRAY),
                Component.text("Command: ", NamedTextColor.YELLOW).append(Component.text("/globalchat or /gc", NamedTextColor.WHITE)),
                Component.text(""),
                Component.text("Local Chat", NamedTextColor.WHITE, TextDecoration.BOLD),
                Component.text("Messages only reach players within a certain radius around you.", NamedTextColor.GRAY),
                Component.text("Useful for roleplaying or private conversations in the same area.", NamedTextColor.GRAY),
                Component.text("Command: ", NamedTextColor.YELLOW).append(Component.text("/localchat or /lc", NamedTextColor.WHITE)),
                Component.text(""),
                Component.text("Town Chat", NamedTextColor.WHITE, TextDecoration.BOLD),
                Component.text("Messages only reach members of your town.", NamedTextColor.GRAY),
                Component.text("Great for coordinating with town members.", NamedTextColor.GRAY),
                Component.text("Command: ", NamedTextColor.YELLOW).append(Component.text("/townchat or /tc", NamedTextColor.WHITE)),
                Component.text(""),
                Component.text("Ally Chat", NamedTextColor.WHITE, TextDecoration.BOLD),
                Component.text("Messages reach members of your town and allied towns.", NamedTextColor.GRAY),
                Component.text("Useful for coordinating with allies.", NamedTextColor.GRAY),
                Component.text("Command: ", NamedTextColor.YELLOW).append(Component.text("/allychat or /ac", NamedTextColor.WHITE)),
                Component.text(""),
                Component.text("Nation Chat", NamedTextColor.WHITE, TextDecoration.BOLD),
                Component.text("Messages reach all members of your nation.", NamedTextColor.GRAY),
                Component.text("Great for coordinating with the entire nation.", NamedTextColor.GRAY),
                Component.text("Command: ", NamedTextColor.YELLOW).append(Component.text("/nationchat or /nc", NamedTextColor.WHITE)),
                Component.text(""),
                Component.text("Chat Tips:", NamedTextColor.YELLOW),
                Component.text("• Your active chat channel is displayed in the chat prefix", NamedTextColor.GRAY),
                Component.text("• You can switch channels at any time using the commands above", NamedTextColor.GRAY),
                Component.text("• You must be in a town to use town chat", NamedTextColor.GRAY),
                Component.text("• You must be in a nation to use nation chat", NamedTextColor.GRAY),
                Component.text("• Local chat has a radius of ", NamedTextColor.GRAY).append(Component.text(String.valueOf(BurlanT.Companion.getInstance().getConfigManager().getChatConfig().getLocalChatRadius()) + " blocks", NamedTextColor.WHITE))
           ));
    }
}
