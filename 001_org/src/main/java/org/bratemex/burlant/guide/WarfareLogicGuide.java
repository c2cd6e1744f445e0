/*
 * Sends the detailed warfare mechanics page as a titled list of text components, covering flag
 * placement, the capture timer, occupation and annexation, and core territory capture. Each
 * section starts with a dark gray » marker and a yellow title, followed by gray prose. Bullet
 * lines combine a dark gray bullet, an aqua label and white detail through appended components. No
 * line carries a hover event, so all explanation is visible inline.
 */
package org.bratemex.burlant.guide;

import static net.kyori.adventure.text.Component.text;
import static net.kyori.adventure.text.format.NamedTextColor.AQUA;
import static net.kyori.adventure.text.format.NamedTextColor.DARK_GRAY;
import static net.kyori.adventure.text.format.NamedTextColor.GRAY;
import static net.kyori.adventure.text.format.NamedTextColor.RED;
import static net.kyori.adventure.text.format.NamedTextColor.WHITE;
import static net.kyori.adventure.text.format.NamedTextColor.YELLOW;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.messaging.Messages;

/**
 * A guide page explaining the logic and mechanics of warfare between towns,
 * including war flags, capture processes, and annexation.
 */
public final class WarfareLogicGuide implements GuidePage {
    /**
     * Display is stateless and uses the sender solely as the recipient handed to sendPage.
     */
    @Override
    public void display(CommandSender sender) {
        // The text only describes rules such as flag limits, sky access, Y-level bounds and the
        // income share for occupied land. No limits, percentages or settings are read here, so
        // changes to those rules elsewhere leave this wording as it is. Bullet lines begin with
        // three spaces so they sit indented under their section heading. The last paragraph is the
        // only red text on the page, which sets off the warning about core territory capture.
        Messages.GuideMessenger.sendPage(sender, "Guide - Warfare: Logic & Mechanics", kotlin.collections.CollectionsKt.listOf(
                text("Warfare is governed by a detailed set of rules and mechanics. Understanding them is key to victory.", GRAY),
                text(""),
                text("\u00bb ", DARK_GRAY).append(text("The War Flag", YELLOW)),
                text("A War Flag is a physical structure (a fence, wool, and torch) that must be placed in enemy territory. There are several conditions for placement:", GRAY),
                text("   \u2022 ", DARK_GRAY).append(text("Flag Limits:", AQUA)).append(text(" Server admins can limit how many flags a single player or an entire town can have active at once.", WHITE)),
                text("   \u2022 ", DARK_GRAY).append(text("Placement Rules:", AQUA)).append(text(" Flags may be required to have direct access to the sky and be within certain Y-levels.", WHITE)),
                text(""),
                text("\u00bb ", DARK_GRAY).append(text("The Capture Process", YELLOW)),
                text("Once placed, a timer begins (viewable via a boss bar). If the flag survives for the full duration, the territory is captured and enters an 'occupied' state. If any part of the flag is broken by a member of the defending town, the capture attempt fails.", GRAY),
                text(""),
                text("\u00bb ", DARK_GRAY).append(text("Occupied Territory & Annexation", YELLOW)),
                text("An occupied territory is still owned by the defender, but a percentage of its income is diverted to the attacking town. To complete the conquest, a member of the attacking town must stand in the occupied territory and use the ", GRAY).append(text("/town annex", AQUA)).append(text(" command. This permanently transfers ownership.", GRAY)),
                text(""),
                text("\u00bb ", DARK_GRAY).append(text("Core Territory Capture", YELLOW)),
                text("A town's Core Territory can only be attacked after all of its other territories have been captured. Capturing the core can, depending on server settings, result in the automatic annexation of all other occupied territories, leading to a complete takeover of the town.", RED)
        ));
    }
}
