/*
 * Handles the tax subcommand for a nation. It first checks that the sender is a player, that taxes
 * are enabled in the server config, and that the sender leads the capital town of their nation; it
 * then reads the word in args[1] and changes one setting on that Nation. Each accepted change is
 * written through NationManager.save() and confirmed with an info message, while each rejected
 * input ends with an error message and no state change. Nation-wide rates clear the matching
 * per-town override map, while townrate and townincomerate add or replace one entry keyed by town
 * id. Missing or unknown subcommands show the help list built by sendHelp.
 */
package org.bratemex.burlant.nation.command;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bratemex.burlant.config.ConfigManager;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.completion.Nation;
import org.bratemex.burlant.completion.NationManager;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

public final class NationTaxCommand {

    private final NationManager nationManager;
    private final TownManager townManager;
    private final ConfigManager config;
    /**
     * Heading passed with every message sent from execute; sendHelp uses its own heading instead.
     */
    private final String title = "Nation Tax";

    public NationTaxCommand(NationManager nationManager, TownManager townManager, ConfigManager config) {
        this.nationManager = nationManager;
        this.townManager = townManager;
        this.config = config;
    }

    /**
     * Checks run in a fixed order and each returns on failure: player sender, server-wide tax
     * switch, town membership, nation membership, then leadership. The argument count is looked at
     * only after these, so a non-leader never sees the help list. args[0] is not read here;
     * args[1] picks the subcommand, and args[2] and args[3] hold its values.
     */
    public void execute(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            Messages.messenger.sendError(sender, title, "This command can only be used by players.");
            return;
        }

        // Server-wide switch from config; while it is off, no subcommand runs, including on and
        // off.
        if (!this.config.getNationConfig().getTaxes().getEnabled()) {
            Messages.messenger.sendError(sender, title, "The tax system is disabled on this server.");
            return;
        }

        // The player's town is looked up by the player's name.
        Town playerTown = this.townManager.getTownByMember(((Player) sender).getName());
        if (playerTown == null) {
            Messages.messenger.sendError(sender, title, "You are not in a town.");
            return;
        }

        Nation nation = this.nationManager.getNationByTown(playerTown);
        if (nation == null) {
            Messages.messenger.sendError(sender, title, "Your town is not part of a nation.");
            return;
        }

        // Both conditions must hold: the player's town must be the nation's capital, matched by
        // id, and the player's name must equal that town's leader ignoring case, so leader "Steve"
        // matches sender "steve". The leader of a non-capital member town is rejected.
        if (nation.getCapitalTownId() != playerTown.getId() || !StringsKt.equals(playerTown.getLeader(), ((Player) sender).getName(), true)) {
            Messages.messenger.sendError(sender, title, "Only the nation leader can manage taxes.");
            return;
        }

        if (args.length < 2) {
            sendHelp(sender);
            return;
        }

        // Lower-cased with Locale.ROOT so that "RATE" and "Rate" pick the same case whatever the
        // server's default locale is.
        String type = args[1].toLowerCase(Locale.ROOT);

        switch (type) {
            case "on":
                // The on and off cases ignore any further arguments.
                nation.setTaxesEnabled(true);
                this.nationManager.save();
                Messages.messenger.sendInfo(sender, title, "Nation taxes have been enabled.");
                break;

            case "off":
                nation.setTaxesEnabled(false);
                this.nationManager.save();
                Messages.messenger.sendInfo(sender, title, "Nation taxes have been disabled.");
                break;

            case "rate":
                if (args.length < 3) {
                    Messages.messenger.sendError(sender, title, "Usage: /nation tax rate <amount>");
                    return;
                }
                Double rate = StringsKt.toDoubleOrNull(args[2]);
                if (rate == null || !Double.isFinite(rate) || rate < 0) {
                    Messages.messenger.sendError(sender, title, "Invalid tax rate. Please enter a positive number.");
                    return;
                }
                nation.setTaxRate(rate);
                // Setting the nation-wide rate drops every per-town override, so all member towns
                // share the new rate until townrate is used again.
                nation.getSeparateTownTaxes().clear();
                this.nationManager.save();
                Messages.messenger.sendInfo(sender, title, "Nation tax rate set to " + rate + ". Individual town tax rates have been cleared.");
                break;

            case "incomerate":
                // Income rates need this second config switch on top of the general tax switch
                // checked earlier.
                if (!this.config.getNationConfig().getTaxes().getIncomeTaxEnabled()) {
                    Messages.messenger.sendError(sender, title, "The income tax system is disabled on this server.");
                    return;
                }
                if (args.length < 3) {
                    Messages.messenger.sendError(sender, title, "Usage: /nation tax incomerate <percentage>");
                    return;
                }
                Double incomeRate = StringsKt.toDoubleOrNull(args[2]);
                // Income rates are percentages with both ends inclusive: 0 and 100 pass, and 100.5
                // is rejected.
                if (incomeRate == null || !Double.isFinite(incomeRate) || incomeRate < 0 || incomeRate > 100) {
                    Messages.messenger.sendError(sender, title, "Invalid tax rate. Please enter a percentage between 0 and 100.");
                    return;
                }
                nation.setIncomeTaxRate(incomeRate);
                nation.getSeparateTownIncomeTaxes().clear();
                this.nationManager.save();
                Messages.messenger.sendInfo(sender, title, "Nation income tax rate set to " + incomeRate + "%. Individual town income tax rates have been cleared.");
                break;

            case "townrate":
                if (args.length < 4) {
                    Messages.messenger.sendError(sender, title, "Usage: /nation tax townrate <townName> <amount>");
                    return;
                }
                String townName = args[2];
                Double townRate = StringsKt.toDoubleOrNull(args[3]);
                // The town is resolved and checked before the rate is validated, so a wrong town
                // name is reported even when the amount is also bad.
                Town townToSet = this.townManager.getTownByName(townName);

                // Objects.equals also covers a town that has no nation: null never equals the
                // sender's non-null nation, so such a town gets the same not-a-member error.
                if (townToSet == null || !Objects.equals(this.nationManager.getNationByTown(townToSet), nation)) {
                    Messages.messenger.sendError(sender, title, "Town '" + townName + "' is not a member of your nation.");
                    return;
                }
                // The capital cannot get an override; this is checked by comparing the town's id
                // with the nation's capital id.
                if (townToSet.getId() == nation.getCapitalTownId()) {
                    Messages.messenger.sendError(sender, title, "You cannot set a tax rate for the capital town.");
                    return;
                }
                if (townRate == null || !Double.isFinite(townRate) || townRate < 0) {
                    Messages.messenger.sendError(sender, title, "Invalid tax rate. Please enter a positive number.");
                    return;
                }
                // put replaces any earlier override for the same town id, so repeating the command
                // updates the entry rather than adding a second one.
                nation.getSeparateTownTaxes().put(townToSet.getId(), townRate);
                this.nationManager.save();
                Messages.messenger.sendInfo(sender, title, "Tax rate for '" + townToSet.getName() + "' set to " + townRate + ".");
                break;

            case "townincomerate":
                if (!this.config.getNationConfig().getTaxes().getIncomeTaxEnabled()) {
                    Messages.messenger.sendError(sender, title, "The income tax system is disabled on this server.");
                    return;
                }
                if (args.length < 4) {
                    Messages.messenger.sendError(sender, title, "Usage: /nation tax townincomerate <townName> <percentage>");
                    return;
                }
                String townIncomeName = args[2];
                Double townIncomeRate = StringsKt.toDoubleOrNull(args[3]);
                Town townIncomeToSet = this.townManager.getTownByName(townIncomeName);

                if (townIncomeToSet == null || !Objects.equals(this.nationManager.getNationByTown(townIncomeToSet), nation)) {
                    Messages.messenger.sendError(sender, title, "Town '" + townIncomeName + "' is not a member of your nation.");
                    return;
                }
                if (townIncomeToSet.getId() == nation.getCapitalTownId()) {
                    Messages.messenger.sendError(sender, title, "You cannot set an income tax rate for the capital town.");
                    return;
                }
                if (townIncomeRate == null || !Double.isFinite(townIncomeRate) || townIncomeRate < 0 || townIncomeRate > 100) {
                    Messages.messenger.sendError(sender, title, "Invalid tax rate. Please enter a percentage between 0 and 100.");
                    return;
                }
                // Uses the same replace-by-id rule as townrate, but in the income override map.
                nation.getSeparateTownIncomeTaxes().put(townIncomeToSet.getId(), townIncomeRate);
                this.nationManager.save();
                Messages.messenger.sendInfo(sender, title, "Income tax rate for '" + townIncomeToSet.getName() + "' set to " + townIncomeRate + "%.");
                break;

            case "failure":
                if (args.length < 3) {
                    Messages.messenger.sendError(sender, title, "Usage: /nation tax failure <kick|none>");
                    return;
                }
                // Only the lower-cased words kick and none are accepted and stored, so "KICK" is
                // saved as "kick".
                String action = args[2].toLowerCase(Locale.ROOT);
                if (!action.equals("kick") && !action.equals("none")) {
                    Messages.messenger.sendError(sender, title, "Invalid action. Choose 'kick' or 'none'.");
                    return;
                }
                nation.setTaxFailureAction(action);
                this.nationManager.save();
                Messages.messenger.sendInfo(sender, title, "Action for tax payment failure set to '" + action + "'.");
                break;

            default:
                sendHelp(sender);
                break;
        }
    }

    /**
     * Builds six yellow usage lines, each with gray hover text that explains it, and sends them as
     * one list under its own heading. It is static because it reads no instance state.
     */
    private static void sendHelp(CommandSender sender) {
        String title = "Nation Tax Help";
        List<Component> lines = CollectionsKt.listOf(
                Component.text("/nation tax <on|off>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Enable or disable taxes for your nation.", NamedTextColor.GRAY))),
                Component.text("/nation tax rate <amount>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Set a flat tax rate for all member towns.", NamedTextColor.GRAY))),
                Component.text("/nation tax incomerate <percentage>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Set a percentage-based income tax for all member towns.", NamedTextColor.GRAY))),
                Component.text("/nation tax townrate <townName> <amount>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Set a specific tax rate for a single town.", NamedTextColor.GRAY))),
                Component.text("/nation tax townincomerate <townName> <percentage>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Set a specific income tax rate for a single town.", NamedTextColor.GRAY))),
                Component.text("/nation tax failure <kick|none>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Set the action for when a town fails to pay taxes.", NamedTextColor.GRAY)))
        );
        Messages.messenger.sendList(sender, title, lines);
    }
}
