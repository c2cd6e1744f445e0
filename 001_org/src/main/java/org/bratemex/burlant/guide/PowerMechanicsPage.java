/*
 * Sends the detailed power calculation page. It pulls five settings from the config manager:
 * starting player power, initial town power, minutes per power point, claim cost multiplier and
 * deficit income penalty. It splices them into fixed formula text and hands the title and line
 * list to the guide messenger. It reads the same getters as the economy page for the starting,
 * initial and penalty values, so both pages print matching numbers for the same config.
 */
package org.bratemex.burlant.guide;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.config.ConfigManager;
import org.bratemex.burlant.messaging.Messages;

public final class PowerMechanicsPage implements GuidePage {

    @Override
    public final void display(CommandSender p) {
        ConfigManager configManager = BurlanT.Companion.getInstance().getConfigManager();
        double startingPower = configManager.getPowerConfig().getPlayer().getInitial();
        double initialTownPower = configManager.getPowerConfig().getTownInitial();
        // Minutes per power is an int, so it prints without a decimal, unlike the double values;
        // for example, 30 renders as 'every 30 minutes'.
        int generationIntervalInMinutes = configManager.getPowerConfig().getPlayer().getMinutesPerPower();
        // The multiplier appears twice on the page, in the formula line and in the 'Currently set
        // to' note, and both come from this single read.
        double claimCostMultiplier = configManager.getTownConfig().getPower().getClaimCostMultiplier();
        double powerlessPenalty = configManager.getTownConfig().getPower().getIncomePenaltyPercentage();
        String pageTitle = "Guide - Power: Logic & Calculations";
        // Lines built from appended components mix colours within one line, such as a grey label
        // followed by a white value. Doubles use Java's default formatting, so a multiplier of 1
        // shows as '1.0' and a penalty of 25 as '25.0%'. The rules stated here, a free first claim
        // and claiming only when available power exceeds cost, are text only; this page checks
        // none of them.
        List lines = kotlin.collections.CollectionsKt.listOf((Component)Component.text("Understanding the mechanics of Power is key to mastering BurlanT. Here's a detailed breakdown of how it works.", NamedTextColor.GRAY), Component.text(""), Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Player Power Generation", NamedTextColor.YELLOW)), Component.text("Each player starts with " + startingPower + " Power. As you play, you gain 1 Power for every " + generationIntervalInMinutes + " minutes you are online. This passive generation is the primary way players increase their personal Power.", NamedTextColor.GRAY), Component.text(""), Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Formula: Total Town Power", NamedTextColor.YELLOW)), Component.text("A town's strength is the sum of its parts. The formula is:", NamedTextColor.GRAY), Component.text("   (" + initialTownPower + " Initial Town Power) + (Sum of all members' Power)", NamedTextColor.AQUA), Component.text("   • ", NamedTextColor.DARK_GRAY).append(Component.text("Initial Town Power: ", NamedTextColor.GRAY)).append(Component.text("A flat bonus of " + initialTownPower + " that every town receives.", NamedTextColor.WHITE)), Component.text("   • ", NamedTextColor.DARK_GRAY).append(Component.text("Members' Power: ", NamedTextColor.GRAY)).append(Component.text("The combined Power of every player in the town.", NamedTextColor.WHITE)), Component.text(""), Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Formula: Used Town Power", NamedTextColor.YELLOW)), Component.text("Power is consumed by claiming territories. The formula for used power is:", NamedTextColor.GRAY), Component.text("   Sum of (Territory Cost × " + claimCostMultiplier + " Claim Cost Multiplier)", NamedTextColor.AQUA), Component.text("   • ", NamedTextColor.DARK_GRAY).append(Component.text("Territory Cost: ", NamedTextColor.GRAY)).append(Component.text("The base cost of a territory from world data.", NamedTextColor.WHITE)), Component.text("   • ", NamedTextColor.DARK_GRAY).append(Component.text("Claim Cost Multiplier: ", NamedTextColor.GRAY)).append(Component.text("Currently set to " + claimCostMultiplier + ", this server-wide setting multiplies the power cost of all claims.", NamedTextColor.WHITE)), Component.text("Note: Your first territory claim is always free and does not count towards used power.", NamedTextColor.GRAY, new TextDecoration[]{TextDecoration.ITALIC}), Component.text(""), Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Available Power & Deficits", NamedTextColor.YELLOW)), Component.text("Your 'Available Power' is simply ", NamedTextColor.GRAY).append(Component.text("Total Power - Used Power", NamedTextColor.AQUA)).append(Component.text(". You can only claim a new territory if your available power is greater than its cost.", NamedTextColor.GRAY)), Component.text("If powerful members leave and your Total Power drops below your Used Power, you enter a ", NamedTextColor.GRAY).append(Component.text("deficit", NamedTextColor.RED)).append(Component.text(", resulting in a " + powerlessPenalty + "% penalty to your town's income until the deficit is resolved.", NamedTextColor.GRAY)));
        Messages.GuideMessenger.send(p, pageTitle, lines);
    }
}
