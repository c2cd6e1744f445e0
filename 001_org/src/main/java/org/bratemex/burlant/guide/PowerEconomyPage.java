/*
 * Sends the guide page explaining power as the town economy. It reads the starting player power,
 * the initial town power and the deficit income penalty from the config manager. It embeds those
 * numbers in a fixed list of styled lines and passes the title and lines to the guide messenger.
 * The numbers are read fresh on each call, while the formula wording is fixed text.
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

public final class PowerEconomyPage implements GuidePage {

    @Override
    public final void display(CommandSender p) {
        // The values come from different config sections: the player and town initial values from
        // the power config, and the penalty from the town config's power section.
        ConfigManager cm = BurlanT.Companion.getInstance().getConfigManager();
        double startingPower = cm.getPowerConfig().getPlayer().getInitial();
        double initialTownPower = cm.getPowerConfig().getTownInitial();
        double powerlessPenalty = cm.getTownConfig().getPower().getIncomePenaltyPercentage();
        String pageTitle = "Guide - The Economy of Power";
        // Doubles are joined by string concatenation, so whole values render with a trailing .0.
        // For example, an initial town power of 10 shows as '(10.0 Initial Town Power)' and a
        // penalty of 25 shows as '25.0% penalty'. The penalty is printed directly before the
        // percent sign, without scaling. Empty text components act as blank separators between
        // sections.
        List lines = kotlin.collections.CollectionsKt.listOf((Component)Component.text("Power is the lifeblood of your town.", NamedTextColor.GOLD, new TextDecoration[]{TextDecoration.BOLD}), Component.text("It represents your town's overall strength and influence, and it is crucial for claiming new land and maintaining your borders.", NamedTextColor.GRAY), Component.text(""), Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Player Power", NamedTextColor.YELLOW)), Component.text("Every player has their own Power level, which is gained automatically over time as you play on the server. New players start with " + startingPower + " power. Your personal Power contributes directly to any town you are a member of.", NamedTextColor.GRAY), Component.text(""), Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Town Power Calculation", NamedTextColor.YELLOW)), Component.text("A town's Total Power is calculated with a simple formula:", NamedTextColor.GRAY), Component.text("   Total Power = (" + initialTownPower + " Initial Town Power) + (Sum of all members' Power)", NamedTextColor.AQUA), Component.text("This means the more active, long-term members you have, the more powerful your town will be.", NamedTextColor.GRAY), Component.text(""), Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Using Power to Claim Land", NamedTextColor.YELLOW)), Component.text("Claiming any territory after your first one costs Power. The amount of 'Used Power' is the total cost of all territories your town owns (excluding the first).", NamedTextColor.GRAY), Component.text("Your 'Available Power' must be higher than the cost of a new territory to claim it.", NamedTextColor.GRAY), Component.text(""), Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Power Deficit", NamedTextColor.YELLOW)), Component.text("If your Used Power exceeds your Total Power, your town is in a deficit. This can happen if powerful members leave your town. While in a deficit, your town will suffer a " + powerlessPenalty + "% penalty to its income.", NamedTextColor.RED), Component.text(""), Component.text("You can view your town's power statistics with the ", NamedTextColor.GRAY).append(Component.text("/town info", NamedTextColor.AQUA)).append(Component.text(" command.", NamedTextColor.GRAY)));
        Messages.GuideMessenger.send(p, pageTitle, lines);
    }
}
