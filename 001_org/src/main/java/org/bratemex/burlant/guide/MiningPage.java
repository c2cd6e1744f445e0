/*
 * Describes the custom mining system to a viewer, reporting the current config rather than fixed
 * values. Display reads the mining settings once into locals. It then builds the page list, where
 * the status line, four location bullets, the source block list and the anti-exploit sentence each
 * depend on those values. A private helper turns each location flag into a colored Allowed or Not
 * allowed label.
 */
package org.bratemex.burlant.guide;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.config.ConfigManager;

import org.bratemex.burlant.messaging.GuideMessages;

/**
 * Mining System Page
 */
public final class MiningPage implements GuidePage {

    /**
     * Output varies only with the mining config, never with who the viewer is.
     */
    @Override
    public void display(CommandSender viewer) {
        // The flags and the source list are read up front from a single mining config object, so
        // the lines below all draw on that one object rather than calling the getters again.
        ConfigManager manager = BurlanT.Companion.getInstance().getConfigManager();
        var miningConfig = manager.getMiningConfig();
        boolean enabled = miningConfig.getEnabled();
        boolean excludePlayer = miningConfig.getPreventPlayerPlacedExploit();
        boolean allowWild = miningConfig.getAllowMiningInWilderness();
        boolean allowCaptured = miningConfig.getAllowMiningInCaptured();
        boolean allowNation = miningConfig.getAllowMiningInNationTowns();
        boolean allowAllied = miningConfig.getAllowMiningInAllyTowns();
        // Source block entries appear in their string form exactly as configured, with no
        // reformatting or sorting.
        List<String> dropSources = miningConfig.getSourceBlocks();

        // The Kotlin joinToString call uses ", " as the separator, no prefix or suffix, and a
        // limit of -1, meaning no truncation, so "..." is never appended. Sources STONE and
        // DEEPSLATE therefore print as "   • STONE, DEEPSLATE", and an empty list leaves just the
        // bullet. The last line picks one of two fixed sentences based on the player-placed
        // exploit flag.
        GuideMessages.GuideMessenger.sendPage(viewer, "Guide - Mining System", kotlin.collections.CollectionsKt.listOf(
                Component.text("This page explains how the custom mining system works, allowing you to discover valuable resources throughout the world.", NamedTextColor.GRAY),
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Mining Status", NamedTextColor.YELLOW)),
                Component.text("The mining system is currently ", NamedTextColor.GRAY)
                        .append(enabled ? Component.text("enabled", NamedTextColor.GREEN) : Component.text("disabled", NamedTextColor.RED))
                        .append(Component.text(".", NamedTextColor.GRAY)),
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Mining Locations", NamedTextColor.YELLOW)),
                Component.text("You can mine in the following areas:", NamedTextColor.GRAY),
                Component.text("   • Wilderness: ", NamedTextColor.DARK_GRAY).append(allowedText(allowWild)),
                Component.text("   • Captured territories: ", NamedTextColor.DARK_GRAY).append(allowedText(allowCaptured)),
                Component.text("   • Towns in your nation: ", NamedTextColor.DARK_GRAY).append(allowedText(allowNation)),
                Component.text("   • Allied towns: ", NamedTextColor.DARK_GRAY).append(allowedText(allowAllied)),
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Resource Discovery", NamedTextColor.YELLOW)),
                Component.text("When mining certain blocks, you have a chance to discover valuable resources. Breaking any of the following blocks can yield special ore drops:", NamedTextColor.GRAY),
                Component.text("   • " + kotlin.collections.CollectionsKt.joinToString(dropSources, ", ", "", "", -1, "...", null), NamedTextColor.AQUA),
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Ore Discovery System", NamedTextColor.YELLOW)),
                Component.text("Each source block has a chance to drop ores when mined. The system chooses one potential ore based on configured chances by the server administrators.", NamedTextColor.GRAY),
                Component.text(""),
                Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Anti-Exploit Measures", NamedTextColor.YELLOW)),
                Component.text(excludePlayer ? "Player-placed blocks will not generate special ores when mined, preventing resource farming exploits." : "There are currently no restrictions on mining player-placed blocks.", NamedTextColor.GRAY)
        ));
    }

    /**
     * Shared by the four location bullets so they stay consistent: true gives a green Allowed,
     * false gives a red Not allowed.
     */
    private static Component allowedText(boolean allowed) {
        return allowed ? Component.text("Allowed", NamedTextColor.GREEN) : Component.text("Not allowed", NamedTextColor.RED);
    }
}
