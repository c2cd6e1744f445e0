/*
 * Builds the port rules page from the port configuration. On each display call it fetches the port
 * config from the plugin's config manager and appends styled lines to a list in three sections:
 * creation, warping, and permissions and pricing. It then sends the list with a title through the
 * guide messenger. Several lines appear or change according to config flags, so what a reader sees
 * depends on the settings returned at call time.
 */
package org.bratemex.burlant.guide;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.config.ConfigManager;
import org.bratemex.burlant.config.PortConfig;
import org.bratemex.burlant.messaging.Messages;

public final class PortMechanicsPage implements GuidePage {

    @Override
    public final void display(CommandSender p) {
        // Config is looked up on every call rather than held in a field, so each display uses
        // whatever the config manager returns at that moment.
        ConfigManager configManager = BurlanT.Companion.getInstance().getConfigManager();
        PortConfig cfg = configManager.getPortsConfig();

        String pageTitle = "Guide - Ports: Logic & Mechanics";
        // A mutable list is used because some lines are added conditionally, and the order of add
        // calls is the order shown. The single line variable is reused, but each value is added
        // before it is reassigned, so nothing is lost.
        List lines = new ArrayList();
        Component line = Component.text("This page explains the rules and mechanics behind creating and using ports.", NamedTextColor.GRAY);
        lines.add(line);
        line = Component.text("");
        lines.add(line);
        line = Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Creation Rules", NamedTextColor.YELLOW));
        lines.add(line);
        line = Component.text("To create a port, you must adhere to several conditions set by the server:", NamedTextColor.GRAY);
        lines.add(line);
        // The water requirement line is listed only when the config demands water. The sea level,
        // territory and distance lines are printed unconditionally.
        if (cfg.getRequireWater()) {
            line = Component.text("   • Must be standing in water.", NamedTextColor.AQUA);
            lines.add(line);
        }
        line = Component.text("   • Must be at sea level (Y=" + cfg.getSeaLevel() + ").", NamedTextColor.AQUA);
        lines.add(line);
        line = Component.text("   • Must be inside your town's claimed territory.", NamedTextColor.AQUA);
        lines.add(line);
        line = Component.text("   • Cannot be too close to another port.", NamedTextColor.AQUA);
        lines.add(line);

        line = Component.text("");
        lines.add(line);
        line = Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Warping Rules", NamedTextColor.YELLOW));
        lines.add(line);
        line = Component.text("When warping from one port to another, the following rules apply:", NamedTextColor.GRAY);
        lines.add(line);
        line = Component.text("   • You must be inside the departure port's protection radius.", NamedTextColor.AQUA);
        lines.add(line);
        line = Component.text("   • A bar will show a countdown of " + cfg.getWarpTimerSeconds() + " seconds. Don't move!", NamedTextColor.AQUA);
        lines.add(line);
        // The two boat rules exclude each other: when a boat is mandatory, the multiplier line is
        // skipped even if a multiplier is configured. Otherwise the multiplier line appears only
        // for values strictly above 1.0. So 1.0 prints nothing, 1.5 prints '1.5x', and a double of
        // 2 renders as '2.0x'.
        if (cfg.getMustBeInBoatForWarp()) {
            line = Component.text("   • You MUST be in a boat to warp. You will be teleported with your boat.", NamedTextColor.AQUA);
            lines.add(line);
        } else if (cfg.getNotInBoatPriceMultiplier() > 1.0) {
            line = Component.text("   • If you are not in a boat, the price is multiplied by " + cfg.getNotInBoatPriceMultiplier() + "x.", NamedTextColor.AQUA);
            lines.add(line);
        }
        line = Component.text("   • You will be teleported to a random safe location within the destination port's radius.", NamedTextColor.AQUA);
        lines.add(line);


        line = Component.text("");
        lines.add(line);
        line = Component.text("» ", NamedTextColor.DARK_GRAY).append(Component.text("Permissions & Pricing", NamedTextColor.YELLOW));
        lines.add(line);
        line = Component.text("Town leaders can control who uses their ports and how much it costs.", NamedTextColor.GRAY);
        lines.add(line);
        line = Component.text("   • Global rules (set by admins) determine if neutral, allied, or enemy towns can use ports.", NamedTextColor.AQUA);
        lines.add(line);
        line = Component.text("   • Town leaders can override these rules for specific towns using ", NamedTextColor.AQUA)
                .append(Component.text("/ports permission", NamedTextColor.WHITE))
                .append(Component.text(".", NamedTextColor.AQUA));
        lines.add(line);

        // With pricing disabled, the price command is not advertised and a notice takes its place.
        // This section therefore always ends with exactly one pricing line.
        if (cfg.getPricingEnabled()) {
            line = Component.text("   • Leaders can set a price for each relationship type (neutral, ally, etc.) using ", NamedTextColor.AQUA)
                    .append(Component.text("/ports price", NamedTextColor.WHITE))
                    .append(Component.text(".", NamedTextColor.AQUA));
            lines.add(line);
        } else {
            line = Component.text("   • The port pricing system is currently disabled on this server.", NamedTextColor.AQUA);
            lines.add(line);
        }


        Messages.GuideMessenger.send(p, pageTitle, lines);
    }
}
