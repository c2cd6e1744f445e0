/*
 * Renders a territory mechanics page whose wording follows the live town configuration. Each call
 * reads the power, adjacency, upkeep and item-cost settings from the plugin's config manager. It
 * picks one of two sentences for each on/off setting and splices the numeric multipliers straight
 * into the text. The assembled component list then goes to the guide messenger under a fixed
 * title, so changed config values appear the next time the page is opened.
 */
package org.bratemex.burlant.guide;

import java.util.List;

import kotlin.collections.CollectionsKt;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.config.ConfigManager;
import org.bratemex.burlant.messaging.Messages;

public final class TerritoryLogicGuide implements GuidePage {
    @Override
    public void display(CommandSender sender) {
        // The config manager is looked up on every display and never cached, which keeps the page
        // in step with whatever values are loaded at that moment.
        ConfigManager cfg = BurlanT.Companion.getInstance().getConfigManager();

        // Doubles are concatenated with Java's default formatting, so a multiplier of 2 appears in
        // the text as "2.0" and 0.25 appears as "0.25".
        double powerMultiplier = cfg.getTownConfig().getPower().getClaimCostMultiplier();
        boolean requiresAdjacency = cfg.getTownConfig().getRequireNeighborForClaim();
        double upkeepMultiplier = cfg.getTownConfig().getUpkeep().getMultiplier();
        boolean upkeepEnabled = cfg.getTownConfig().getUpkeep().getEnabled();
        boolean itemsCost = cfg.getTownConfig().getClaimCostsItem();
        double itemCostMultiplier = cfg.getTownConfig().getClaimCostItemMultiplier();

        // The item-cost flag chooses exactly one of two sentences. When it is true, the item named
        // by the upkeep item setting and the item multiplier are embedded, so an item multiplier
        // of 1.5 reads "territory cost × 1.5".
        TextComponent claimItemsLine = itemsCost
                ? Component.text("Claiming territories also costs items (" + cfg.getTownConfig().getUpkeepItem() + ") based on the territory cost × " + itemCostMultiplier + ".", NamedTextColor.GRAY)
                : Component.text("Claiming territories doesn't cost any items on this server.", NamedTextColor.GRAY);

        // Like the item line, this is built before the list so the choice sits in the list as a
        // single element. The adjacency flag alone decides which sentence is shown.
        TextComponent adjacencyLine = requiresAdjacency
                ? Component.text("Additionally, a territory must be adjacent to one of your existing territories to be claimed.", NamedTextColor.GRAY)
                : Component.text("On this server, territories do not need to be adjacent to your existing claims.", NamedTextColor.GRAY);

        // Line order here is the on-screen order. The two prebuilt conditional lines sit under the
        // claiming heading. The upkeep bullet carries its own inline ternary, so when upkeep is
        // off the whole bullet becomes a disabled notice and the upkeep multiplier is not
        // mentioned. The power multiplier is always shown.
        List<Component> lines = CollectionsKt.listOf(
                Component.text("Territories are the foundation of your empire. Understanding their properties is crucial for strategic expansion.", NamedTextColor.GRAY),
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("What is a Territory?", NamedTextColor.YELLOW)),
                Component.text("A territory is a pre-defined, non-overlapping area on the world map. Each territory has several key properties:", NamedTextColor.GRAY),
                Component.text("   • ", NamedTextColor.DARK_GRAY).append(Component.text("ID:", NamedTextColor.AQUA)).append(Component.text(" A unique number that identifies the territory.", NamedTextColor.WHITE)),
                Component.text("   • ", NamedTextColor.DARK_GRAY).append(Component.text("Chunks:", NamedTextColor.AQUA)).append(Component.text(" A list of all Minecraft chunks that make up the territory.", NamedTextColor.WHITE)),
                Component.text("   • ", NamedTextColor.DARK_GRAY).append(Component.text("Core Chunk:", NamedTextColor.AQUA)).append(Component.text(" The designated center of the territory.", NamedTextColor.WHITE)),
                Component.text("   • ", NamedTextColor.DARK_GRAY).append(Component.text("Neighbors:", NamedTextColor.AQUA)).append(Component.text(" A list of other territory IDs that it borders.", NamedTextColor.WHITE)),
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Claiming Territories", NamedTextColor.YELLOW)),
                adjacencyLine,
                claimItemsLine,
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Cost Calculation", NamedTextColor.YELLOW)),
                Component.text("Every territory has a base 'cost'. This value is fundamental to several game mechanics:", NamedTextColor.GRAY),
                Component.text("   • ", NamedTextColor.DARK_GRAY).append(Component.text("Power:", NamedTextColor.AQUA)).append(Component.text(" The cost is multiplied by " + powerMultiplier + " to determine how much Town Power is consumed when claimed.", NamedTextColor.WHITE)),
                Component.text("   • ", NamedTextColor.DARK_GRAY).append(Component.text("Upkeep:", NamedTextColor.AQUA)).append(Component.text(upkeepEnabled
                    ? " The total cost of all of a town's territories is multiplied by " + upkeepMultiplier + " to calculate its upkeep."
                    : " Upkeep is currently disabled on this server.", NamedTextColor.WHITE)),
                Component.text("The cost is pre-set in the world data and is not affected by player actions.", NamedTextColor.GRAY),
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Resources", NamedTextColor.YELLOW)),
                Component.text("Each territory also contains a list of resources. When a town owns a territory, these resources contribute to the town's periodic income payout. The type and amount of resources are pre-set and are a key factor in a territory's value.", NamedTextColor.GRAY)
        );

        // The title is fixed while the body varies with the configuration. Output is handled by
        // the shared guide messenger.
        Messages.GuideMessenger.send(sender, "Guide - Territories: Logic & Calculations", lines);
    }
}
