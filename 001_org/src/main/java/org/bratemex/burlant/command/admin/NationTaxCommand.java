/*
 * Handles the admin nation tax subcommands. execute lowercases the first argument, removes it, and
 * hands the rest to setNationRate or setTownRate, or handles toggle and trigger inline. A missing
 * or unknown subcommand prints showHelp. The rate setters parse and check the rate, find the
 * nation (directly, or through the town's nation), write the value and then save through
 * NationManager. Toggle sets a nation's taxes-enabled flag and saves; trigger asks the plugin for
 * an immediate payout.
 */
package org.bratemex.burlant.command.admin;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.completion.Nation;
import org.bratemex.burlant.completion.NationManager;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;
import org.jetbrains.annotations.NotNull;

public final class NationTaxCommand {
    @NotNull private final BurlanT plugin;
    @NotNull private final NationManager nationManager;
    @NotNull private final TownManager townManager;
    /**
     * Header shown on every reply from this command.
     */
    @NotNull private final String title;

    public NationTaxCommand(@NotNull BurlanT plugin, @NotNull NationManager nationManager, @NotNull TownManager townManager) {
        this.plugin = plugin;
        this.nationManager = nationManager;
        this.townManager = townManager;
        this.title = "BurlanT Admin Nation Tax";
    }

    public final void execute(@NotNull CommandSender sender, @NotNull String[] args) {
        if (args.length == 0) {
            showHelp(sender);
        } else {
            // Locale.ROOT keeps the lowercasing independent of the server's default locale, so
            // "SetIncome" matches "setincome" everywhere.
            String subCommand = args[0].toLowerCase(Locale.ROOT);
            Collection remaining;
            String state;
            String[] subArgs;
            // Each case matches on the string's hash and then confirms with equals. A different
            // word that shares a hash fails the equals and falls to showHelp, as does anything
            // reaching default.
            switch(subCommand.hashCode()) {
                case 113762:
                    if (subCommand.equals("set")) {
                        // Drops the subcommand word so the setter finds its own arguments at index
                        // 0 and 1; for example ["set","Avalon","0.2"] becomes ["Avalon","0.2"].
                        remaining = (Collection) ArraysKt.drop(args, 1);
                        args = (String[]) remaining.toArray(new String[0]);
                        this.setNationRate(sender, args, false);
                        break;
                    }

                    showHelp(sender);
                    break;
                case 1213271179:
                    if (subCommand.equals("setincome")) {
                        remaining = (Collection) ArraysKt.drop(args, 1);
                        args = (String[]) remaining.toArray(new String[0]);
                        this.setNationRate(sender, args, true);
                        break;
                    }

                    showHelp(sender);
                    break;
                case 1586069661:
                    if (subCommand.equals("settownincome")) {
                        remaining = (Collection) ArraysKt.drop(args, 1);
                        args = (String[]) remaining.toArray(new String[0]);
                        this.setTownRate(sender, args, true);
                        break;
                    }

                    showHelp(sender);
                    break;
                case 1985947124:
                    if (subCommand.equals("settown")) {
                        remaining = (Collection) ArraysKt.drop(args, 1);
                        args = (String[]) remaining.toArray(new String[0]);
                        this.setTownRate(sender, args, false);
                        break;
                    }

                    showHelp(sender);
                    break;
                case -868304044:
                    if (subCommand.equals("toggle")) {
                        remaining = (Collection) ArraysKt.drop(args, 1);
                        subArgs = (String[]) remaining.toArray(new String[0]);
                        // toggle needs a nation name and a state word; with fewer, only the usage
                        // line is sent and nothing changes.
                        if (subArgs.length < 2) {
                            Messages.INSTANCE.sendError(sender, this.title, "Usage: /badmin nation tax toggle <NationName> <on|off>");
                            return;
                        }

                        String nationName = subArgs[0];
                        state = subArgs[1].toLowerCase(Locale.ROOT);
                        // The nation is looked up before the state word is checked, so an unknown
                        // nation reports not-found even when the state word is also invalid.
                        Nation nation = this.nationManager.getNationByName(nationName);
                        if (nation != null) {
                            // Only "on" and "off" after lowercasing are accepted; any other word
                            // returns before the save and leaves the flag untouched.
                            if (Intrinsics.areEqual(state, "on")) {
                                nation.setTaxesEnabled(true);
                            } else if (Intrinsics.areEqual(state, "off")) {
                                nation.setTaxesEnabled(false);
                            } else {
                                Messages.INSTANCE.sendError(sender, this.title, "Invalid state. Use 'on' or 'off'.");
                                return;
                            }

                            // Saves only after a valid state word has set the flag.
                            this.nationManager.save();
                            Messages.INSTANCE.send(sender, this.title, "Taxes for nation '" + nation.getName() + "' have been set to '" + state + "'.");
                        } else {
                            Messages.INSTANCE.sendError(sender, this.title, "Nation '" + nationName + "' not found.");
                        }
                    } else {
                        showHelp(sender);
                    }
                    break;
                case -1059891784:
                    if (subCommand.equals("trigger")) {
                        // Starts a payout through the plugin at once; any words after "trigger"
                        // are ignored.
                        this.plugin.triggerNationTaxPayout();
                        Messages.INSTANCE.send(sender, this.title, "Nation tax collection has been manually triggered.");
                    } else {
                        showHelp(sender);
                    }
                    break;
                default:
                    showHelp(sender);
            }
        }

    }

    /**
     * Sets a nation-wide rate. The income flag picks the income tax rate instead of the plain tax
     * rate, and also picks the labels used in messages. args[0] is the nation name and args[1] the
     * rate; further arguments are ignored.
     */
    private final void setNationRate(CommandSender sender, String[] args, boolean income) {
        // Pair of (label for the success message, subcommand name for the usage line).
        Pair rateNames = income ? TuplesKt.to("income tax rate", "setincome") : TuplesKt.to("tax rate", "set");
        String rateType = (String) rateNames.component1();
        String commandName = (String) rateNames.component2();
        if (args.length < 2) {
            Messages.INSTANCE.sendError(sender, this.title, "Usage: /badmin nation tax " + commandName + " <NationName> <rate>");
        } else {
            String nationName = args[0];
            Double parsedRate;
            // A parse failure, a non-finite and a negative value all fall through to the shared
            // invalid-rate message below. Only the valid path returns early.
            if ((parsedRate = StringsKt.toDoubleOrNull(args[1])) != null) {
                double rate = parsedRate;
                // Zero is accepted and negatives are not; isFinite rejects a value that parsed to
                // NaN or infinity. For example, "0.15" sets 0.15, while "-0.5" and "abc" both
                // reach the invalid-rate message.
                if (Double.isFinite(rate) && !(rate < 0.0)) {
                    Nation nation = this.nationManager.getNationByName(nationName);
                    if (nation != null) {
                        if (income) {
                            nation.setIncomeTaxRate(rate);
                        } else {
                            nation.setTaxRate(rate);
                        }

                        // Saves only once the nation was found and its rate written.
                        this.nationManager.save();
                        // The rate is printed with Java's double formatting, so an input of "5" is
                        // echoed as 5.0.
                        Messages.INSTANCE.send(sender, this.title, "Set " + rateType + " for nation '" + nation.getName() + "' to " + rate + '.');
                    } else {
                        Messages.INSTANCE.sendError(sender, this.title, "Nation '" + nationName + "' not found.");
                    }

                    return;
                }
            }

            Messages.INSTANCE.sendError(sender, this.title, "Invalid rate. Must be a non-negative number.");
        }

    }

    /**
     * Sets a per-town override rate, stored on the town's nation rather than on the town itself.
     * The rate is checked as in setNationRate. The town is then found by name and its nation
     * through NationManager; if either lookup fails, the method ends with an error and no save.
     */
    private final void setTownRate(CommandSender sender, String[] args, boolean income) {
        Pair rateNames = income ? TuplesKt.to("income tax rate", "settownincome") : TuplesKt.to("tax rate", "settown");
        String rateType = (String) rateNames.component1();
        String commandName = (String) rateNames.component2();
        if (args.length < 2) {
            Messages.INSTANCE.sendError(sender, this.title, "Usage: /badmin nation tax " + commandName + " <TownName> <rate>");
        } else {
            String townName = args[0];
            Double parsedRate;
            if ((parsedRate = StringsKt.toDoubleOrNull(args[1])) != null) {
                double rate = parsedRate;
                // Same rule as for nations: the rate must be finite and at least zero.
                if (Double.isFinite(rate) && !(rate < 0.0)) {
                    Town town = this.townManager.getTownByName(townName);
                    if (town == null) {
                        Messages.INSTANCE.sendError(sender, this.title, "Town '" + townName + "' not found.");
                        return;
                    }

                    Nation nation = this.nationManager.getNationByTown(town);
                    if (nation == null) {
                        Messages.INSTANCE.sendError(sender, this.title, "Town '" + town.getName() + "' is not in a nation.");
                        return;
                    }

                    if (income) {
                        // The override maps are keyed by town id, and put replaces any earlier
                        // override for that town; setting 0.1 and then 0.3 leaves 0.3.
                        nation.getSeparateTownIncomeTaxes().put(town.getId(), rate);
                    } else {
                        nation.getSeparateTownTaxes().put(town.getId(), rate);
                    }

                    // Saving the nation store also persists the override, because the map is read
                    // from the nation.
                    this.nationManager.save();
                    Messages.INSTANCE.send(sender, this.title, "Set custom " + rateType + " for town '" + town.getName() + "' to " + rate + " in nation '" + nation.getName() + "'.");
                    return;
                }
            }

            Messages.INSTANCE.sendError(sender, this.title, "Invalid rate. Must be a non-negative number.");
        }

    }

    /**
     * Builds six usage lines in yellow, each with a gray hover text describing it, and sends them
     * as one list under their own heading. It uses no instance state, so it is static.
     */
    private static void showHelp(CommandSender sender) {
        String helpTitle = "BurlanT Admin Nation Tax Commands";
        Component[] lines = new TextComponent[]{Component.text("/badmin nation tax toggle <Nation> <on|off>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Enables or disables nation taxes.", NamedTextColor.GRAY))), Component.text("/badmin nation tax set <Nation> <rate>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Sets the tax rate for a nation.", NamedTextColor.GRAY))), Component.text("/badmin nation tax setincome <Nation> <rate>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Sets the income tax rate for a nation.", NamedTextColor.GRAY))), Component.text("/badmin nation tax settown <Town> <rate>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Sets a custom tax rate for a specific town.", NamedTextColor.GRAY))), Component.text("/badmin nation tax settownincome <Town> <rate>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Sets a custom income tax rate for a specific town.", NamedTextColor.GRAY))), Component.text("/badmin nation tax trigger", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Manually triggers the nation tax collection.", NamedTextColor.GRAY)))};
        List list = CollectionsKt.listOf(lines);
        Messages.INSTANCE.send(sender, helpTitle, list);
    }
}
