/*
 * Edits one town's port access lists for an admin. The first town owns the ports, the second is
 * the town being granted or refused, and the action is allow, deny or clear. Each town keeps an
 * allowed set and a denied set of town ids. Allow and deny put the target into one set and take it
 * out of the other, and clear removes it from both. The town store is saved after the switch.
 */
package org.bratemex.burlant.command.admin;

import java.util.Locale;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;
import org.jetbrains.annotations.NotNull;

public final class PortPermissionCommand {
    @NotNull private final BurlanT plugin;
    @NotNull private final TownManager townManager;
    @NotNull private final String title;

    public PortPermissionCommand(@NotNull BurlanT plugin) {
        this.plugin = plugin;
        this.townManager = this.plugin.getTownManager();
        this.title = "BurlanT Admin Port Permission";
    }

    public final void execute(@NotNull CommandSender sender, @NotNull String[] args) {
        // All three arguments are required and extras are ignored, so each town name must be a
        // single word.
        if (args.length < 3) {
            Messages.INSTANCE.sendError(sender, this.title, "Usage: /badmin port permission <TownName> <TargetTownName> <allow|deny|clear>");
        } else {
            String townName = args[0];
            String targetName = args[1];
            // Lowercased with Locale.ROOT so "ALLOW" and "allow" act alike on any server locale.
            String action = args[2].toLowerCase(Locale.ROOT);
            Town town = this.townManager.getTownByName(townName);
            if (town == null) {
                Messages.INSTANCE.sendError(sender, this.title, "Town '" + townName + "' not found.");
            } else {
                // Both towns must resolve before any list is touched.
                Town targetTown = this.townManager.getTownByName(targetName);
                if (targetTown == null) {
                    Messages.INSTANCE.sendError(sender, this.title, "Target town '" + targetName + "' not found.");
                } else {
                    // Hash-then-equals match on the action, as in the other admin commands; a word
                    // that does not match gets the invalid-action error.
                    switch(action.hashCode()) {
                        case 92906313:
                            if (action.equals("allow")) {
                                // Adding to allowed and removing from denied keeps the target in
                                // at most one of the two sets; deny followed by allow leaves it
                                // only in allowed.
                                town.getAllowedPortUsers().add(targetTown.getId());
                                town.getDeniedPortUsers().remove(targetTown.getId());
                                Messages.INSTANCE.send(sender, this.title, "Town '" + targetTown.getName() + "' is now allowed to use '" + town.getName() + "'s ports.");
                            } else {
                                Messages.INSTANCE.sendError(sender, this.title, "Invalid action. Use 'allow', 'deny', or 'clear'.");
                            }
                            break;
                        case 3079692:
                            if (action.equals("deny")) {
                                // Mirror of allow: the target ends up only in the denied set.
                                town.getDeniedPortUsers().add(targetTown.getId());
                                town.getAllowedPortUsers().remove(targetTown.getId());
                                Messages.INSTANCE.send(sender, this.title, "Town '" + targetTown.getName() + "' is now denied from using '" + town.getName() + "'s ports.");
                            } else {
                                Messages.INSTANCE.sendError(sender, this.title, "Invalid action. Use 'allow', 'deny', or 'clear'.");
                            }
                            break;
                        case 94746189:
                            if (action.equals("clear")) {
                                // clear removes the target from both sets, leaving no explicit
                                // entry for it in this town.
                                town.getAllowedPortUsers().remove(targetTown.getId());
                                town.getDeniedPortUsers().remove(targetTown.getId());
                                Messages.INSTANCE.send(sender, this.title, "Cleared specific port permissions for '" + targetTown.getName() + "' in town '" + town.getName() + "'.");
                            } else {
                                Messages.INSTANCE.sendError(sender, this.title, "Invalid action. Use 'allow', 'deny', or 'clear'.");
                            }
                            break;
                        default:
                            Messages.INSTANCE.sendError(sender, this.title, "Invalid action. Use 'allow', 'deny', or 'clear'.");
                    }

                    // Persists the sets through TownManager with a single save, after the switch.
                    this.townManager.save();
                }
            }
        }

    }
}
