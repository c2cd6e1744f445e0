/*
 * Describes town creation, upkeep, income, ranks and PvP using values read from the town
 * configuration at display time. The display method pulls the relevant flags, intervals and
 * multipliers and turns minute counts into readable durations through formatDuration. It also maps
 * the upkeep failure setting to a phrase, then assembles one ordered list of styled lines. When
 * upkeep is disabled, its three lines become a notice plus two empty entries, so the list keeps
 * the same length.
 */
package org.bratemex.burlant.guide;

import java.util.List;

import kotlin.collections.CollectionsKt;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.config.ConfigManager;
import org.bratemex.burlant.messaging.Messages;

public final class TownMechanicsGuide implements GuidePage {

    /**
     * Turns a minute count into English text made of whole hours and leftover minutes. For
     * example, 45 gives "45 minutes", 60 gives "1 hour", 120 gives "2 hours", 90 gives "1 hour and
     * 30 minutes" and 150 gives "2 hours and 30 minutes". Zero and negative values take the first
     * branch, so 0 reads "0 minutes".
     */
    private static String formatDuration(int minutes) {
        if (minutes < 60) {
            return minutes + " minutes";
        }
        // This check must come before the divisible-by-60 branch, which would otherwise print "1
        // hours" for exactly one hour.
        if (minutes == 60) {
            return "1 hour";
        }
        if (minutes % 60 == 0) {
            return (minutes / 60) + " hours";
        }
        // Only values above 60 that are not whole hours reach this line. Integer division gives
        // the hours and the remainder gives the minutes. The hour word depends on whether the
        // quotient is 1, so 61 to 119 read "1 hour and ...".
        return (minutes / 60) + (minutes / 60 == 1 ? " hour and " : " hours and ") + (minutes % 60) + " minutes";
    }

    @Override
    public void display(CommandSender sender) {
        // Fetched on each display, so the page reflects the configuration as it is currently
        // loaded.
        ConfigManager cfg = BurlanT.Companion.getInstance().getConfigManager();

        boolean requiresValidTerritory = cfg.getTownConfig().getRequireTerritoryOnCreation();
        String itemName = cfg.getTownConfig().getUpkeepItem();
        double upkeepMultiplier = cfg.getTownConfig().getUpkeep().getMultiplier();
        boolean upkeepEnabled = cfg.getTownConfig().getUpkeep().getEnabled();
        String penaltyType = cfg.getTownConfig().getUpkeep().getOnFailure();
        int upkeepIntervalMinutes = cfg.getTownConfig().getUpkeep().getIntervalMinutes();
        int incomeIntervalMinutes = cfg.getTownConfig().getIncomeIntervalMinutes();
        int deletionCooldownMinutes = cfg.getTownConfig().getTownCreationCooldownMinutes();

        // The creation flag only changes this verb phrase; the rest of the creation sentence is
        // the same either way.
        String territoryRequirement = requiresValidTerritory ? "must" : "don't need to";
        // All three intervals go through the same formatter, so a setting of 1440 minutes shows as
        // "24 hours" and not as a day count.
        String deletionCooldown = formatDuration(deletionCooldownMinutes);
        String upkeepInterval = formatDuration(upkeepIntervalMinutes);
        String incomeInterval = formatDuration(incomeIntervalMinutes);
        // Maps the two recognised failure settings to readable phrases and shows any other value
        // word for word. Because equals is called on the literal, a null setting does not throw
        // here and falls through to the raw value.
        String failureConsequence = "delete".equals(penaltyType) ? "deletion of the town" : ("penalty".equals(penaltyType) ? "penalties" : penaltyType);

        // Each element is one displayed line, in order. The three upkeep entries each test
        // upkeepEnabled on their own. When it is off, the first becomes a disabled notice and the
        // formula and failure lines become empty text, so no multiplier or penalty is shown. Only
        // the creation, upkeep and income sentences depend on the configuration; the rank,
        // default-rank and PvP sections are fixed text.
        List<Component> lines = CollectionsKt.listOf(
                Component.text("This page explains the core mechanics that govern how towns operate, from their creation to their daily upkeep and management.", NamedTextColor.GRAY),
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Town Creation & Deletion", NamedTextColor.YELLOW)),
                Component.text("To create a town, you " + territoryRequirement + " be in a valid, unclaimed territory. Upon creation, that territory becomes the town's first Core Territory. Deleting a town is permanent and will trigger a " + deletionCooldown + " cooldown, preventing the leader from creating a new town for that period.", NamedTextColor.GRAY),
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Upkeep System", NamedTextColor.YELLOW)),
                upkeepEnabled
                        ? Component.text("Towns require a steady supply of " + itemName + " to pay for upkeep. The amount required is calculated based on the total cost of all territories the town owns, multiplied by a server-wide multiplier of " + upkeepMultiplier + ". This cost is deducted from the town's upkeep bank every " + upkeepInterval + ".", NamedTextColor.GRAY)
                        : Component.text("Town upkeep is currently disabled on this server.", NamedTextColor.GRAY),
                upkeepEnabled ? Component.text("   Formula: (Total Territory Cost) × " + upkeepMultiplier, NamedTextColor.AQUA) : Component.text(""),
                upkeepEnabled ? Component.text("Failure to pay upkeep can result in " + failureConsequence + ".", NamedTextColor.RED) : Component.text(""),
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Income & Resources", NamedTextColor.YELLOW)),
                Component.text("Towns generate income based on the resources present in their claimed territories. Every " + incomeInterval + ", the town receives a payout of these resources, which can be viewed in the ", NamedTextColor.GRAY)
                        .append(Component.text("/town income", NamedTextColor.AQUA))
                        .append(Component.text(" GUI.", NamedTextColor.GRAY)),
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Ranks & Permissions", NamedTextColor.YELLOW)),
                Component.text("Towns have a built-in rank hierarchy:", NamedTextColor.GRAY),
                Component.text("   • ", NamedTextColor.DARK_GRAY).append(Component.text("Leader:", NamedTextColor.GOLD)).append(Component.text(" Full control over the town.", NamedTextColor.WHITE)),
                Component.text("   • ", NamedTextColor.DARK_GRAY).append(Component.text("Officer:", NamedTextColor.AQUA)).append(Component.text(" Can invite/kick members, manage finances.", NamedTextColor.WHITE)),
                Component.text("   • ", NamedTextColor.DARK_GRAY).append(Component.text("Member:", NamedTextColor.GREEN)).append(Component.text(" Basic member of the town.", NamedTextColor.WHITE)),
                Component.text("Leaders can create custom ranks with specific permissions and custom colors, allowing for granular control over what members can do within the town.", NamedTextColor.GRAY),
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Default Rank", NamedTextColor.YELLOW)),
                Component.text("Town leaders can set a default rank for new members using ", NamedTextColor.GRAY)
                        .append(Component.text("/town rank default <rank>", NamedTextColor.AQUA))
                        .append(Component.text(". When a player joins, they are assigned this rank automatically. If a custom rank set as default is deleted, the default reverts to 'Member'. This feature can be disabled by server administrators.", NamedTextColor.GRAY)),
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("PvP Management", NamedTextColor.YELLOW)),
                Component.text("Towns have control over PvP within their territories. Using ", NamedTextColor.GRAY)
                        .append(Component.text("/town pvp <on|off>", NamedTextColor.AQUA))
                        .append(Component.text(", leaders and officers (or ranks with permission) can enable or disable player combat. This setting can be overridden by a server-wide 'force-pvp' config, pvp toggle for towns can be viewed in ", NamedTextColor.GRAY))
                        .append(Component.text("/town info.", NamedTextColor.AQUA))
        );

        // Sends the assembled lines under a fixed title through the guide messenger.
        Messages.GuideMessenger.send(sender, "Guide - Towns: Logic & Mechanics", lines);
    }
}
