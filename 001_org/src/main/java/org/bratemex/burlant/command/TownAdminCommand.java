/*
 * Routes an admin's town subcommand to one of twelve handler objects, which are built once in the
 * constructor and reused by every call. execute lowercases the first argument and requires a
 * permission node formed from that word. It then passes the chosen handler every argument after
 * that word. With no arguments, or with a permitted word that matches no handler, it shows a list
 * of hoverable usage lines instead. Apart from those handlers and a fixed error title, the class
 * keeps no state.
 */
package org.bratemex.burlant.command;

import java.util.List;
import java.util.Locale;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.command.admin.TownClaimCommand;
import org.bratemex.burlant.command.admin.TownColorCommand;
import org.bratemex.burlant.command.admin.TownCreateCommand;
import org.bratemex.burlant.command.admin.TownDeleteCommand;
import org.bratemex.burlant.command.admin.TownIncomeCommand;
import org.bratemex.burlant.command.admin.TownKickCommand;
import org.bratemex.burlant.command.admin.TownLeaderCommand;
import org.bratemex.burlant.command.admin.TownMemberCommand;
import org.bratemex.burlant.command.admin.TownRankCommand;
import org.bratemex.burlant.command.admin.TownRelationCommand;
import org.bratemex.burlant.command.admin.TownRenameCommand;
import org.bratemex.burlant.command.admin.TownUnclaimCommand;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.minimap.MinimapManager;
import org.bratemex.burlant.territory.TerritoryIndex;
import org.bratemex.burlant.town.TownManager;

/**
 * Dispatches the /badmin town subcommands.
 */
public final class TownAdminCommand {
    /**
     * Each handler is final and built once per dispatcher, so any state a handler holds lasts
     * across every command sent through this instance.
     */
    private final TownCreateCommand createCommand;

    private final TownDeleteCommand deleteCommand;
    private final TownKickCommand kickCommand;
    private final TownClaimCommand claimCommand;
    private final TownUnclaimCommand unclaimCommand;
    private final TownMemberCommand memberCommand;
    private final TownRankCommand rankCommand;
    private final TownRenameCommand renameCommand;
    private final TownColorCommand colorCommand;
    private final TownLeaderCommand leaderCommand;
    private final TownIncomeCommand incomeCommand;
    private final TownRelationCommand relationCommand;
    /**
     * Heading for the permission error only; the help list passes its own header to sendList.
     */
    private final String title = "BurlanT Admin Town";

    /**
     * Each handler gets only the services passed to it here. The plugin goes solely to the income
     * handler, and the territory index goes only to the create and claim handlers.
     */
    public TownAdminCommand(final BurlanT plugin, final TownManager townManager, final TerritoryIndex territoryIndex, final MinimapManager minimapManager) {
        this.createCommand = new TownCreateCommand(townManager, territoryIndex, minimapManager);
        this.deleteCommand = new TownDeleteCommand(townManager, minimapManager);
        this.kickCommand = new TownKickCommand(townManager);
        this.claimCommand = new TownClaimCommand(townManager, territoryIndex, minimapManager);
        this.unclaimCommand = new TownUnclaimCommand(townManager, minimapManager);
        this.memberCommand = new TownMemberCommand(townManager);
        this.rankCommand = new TownRankCommand(townManager);
        this.renameCommand = new TownRenameCommand(townManager, minimapManager);
        this.colorCommand = new TownColorCommand(townManager, minimapManager);
        this.leaderCommand = new TownLeaderCommand(townManager);
        this.incomeCommand = new TownIncomeCommand(plugin);
        this.relationCommand = new TownRelationCommand(townManager, minimapManager);
    }

    /**
     * args starts at the subcommand word, so ["claim", "Oak", "12"] selects the claim handler with
     * ["Oak", "12"].
     */
    public final void execute(final CommandSender sender, String[] args) {
        String lowered;
        if (args.length == 0) {
            sendHelp(sender);
            return;
        } else {
            // Locale.ROOT gives the same case mapping on any server locale, so "CLAIM" always
            // becomes "claim" and never a locale-specific variant such as a dotless i.
            lowered = args[0].toLowerCase(Locale.ROOT);
            // The node is built from whatever word was typed, before checking that the word names
            // a subcommand. So "foo" needs burlant.admin.town.foo: a sender without it gets this
            // error, and a sender with it gets the help list.
            if (!sender.hasPermission("burlant.admin.town." + lowered)) {
                Messages.GuideMessenger.sendError(sender, this.title, "You do not have permission to use this command.");
                return;
            } else {
                // Each subcommand receives the arguments after its own name
                switch (lowered.hashCode()) {
                    // Cases are picked by the word's hash, and each one then compares the full
                    // string. The equals check means a different word that happens to share the
                    // hash falls out of the switch to help instead of running the wrong handler.
                    case -1352294148:
                        if (lowered.equals("create")) {
                            // drop(args, 1) removes the subcommand word, and toArray turns the
                            // result back into a String[]. ["create", "Oak", "Steve"] becomes
                            // ["Oak", "Steve"], while a bare "create" gives an empty array, which
                            // the handler receives as is.
                            this.createCommand.execute(sender, ArraysKt.drop(args, 1).toArray(new String[0]));
                            return;
                        }
                        break;
                    case -1335458389:
                        if (lowered.equals("delete")) {
                            this.deleteCommand.execute(sender, ArraysKt.drop(args, 1).toArray(new String[0]));
                            return;
                        }
                        break;
                    case -1184259671:
                        if (lowered.equals("income")) {
                            this.incomeCommand.execute(sender, ArraysKt.drop(args, 1).toArray(new String[0]));
                            return;
                        }
                        break;
                    case -1106754295:
                        if (lowered.equals("leader")) {
                            // The leader, rename, relation, unclaim and kick handlers are reached
                            // through named methods rather than execute, but the slicing of
                            // arguments is the same.
                            this.leaderCommand.transferLeadership(sender, ArraysKt.drop(args, 1).toArray(new String[0]));
                            return;
                        }
                        break;
                    case -1077769574:
                        if (lowered.equals("member")) {
                            this.memberCommand.execute(sender, ArraysKt.drop(args, 1).toArray(new String[0]));
                            return;
                        }
                        break;
                    case -934594754:
                        if (lowered.equals("rename")) {
                            this.renameCommand.renameTown(sender, ArraysKt.drop(args, 1).toArray(new String[0]));
                            return;
                        }
                        break;
                    case -554436100:
                        if (lowered.equals("relation")) {
                            this.relationCommand.setRelation(sender, ArraysKt.drop(args, 1).toArray(new String[0]));
                            return;
                        }
                        break;
                    case -292302525:
                        if (lowered.equals("unclaim")) {
                            this.unclaimCommand.unclaimTerritories(sender, ArraysKt.drop(args, 1).toArray(new String[0]));
                            return;
                        }
                        break;
                    case 3291718:
                        if (lowered.equals("kick")) {
                            this.kickCommand.kickMember(sender, ArraysKt.drop(args, 1).toArray(new String[0]));
                            return;
                        }
                        break;
                    case 3492908:
                        if (lowered.equals("rank")) {
                            this.rankCommand.execute(sender, ArraysKt.drop(args, 1).toArray(new String[0]));
                            return;
                        }
                        break;
                    case 94742588:
                        if (lowered.equals("claim")) {
                            this.claimCommand.execute(sender, ArraysKt.drop(args, 1).toArray(new String[0]));
                            return;
                        }
                        break;
                    case 94842723:
                        if (lowered.equals("color")) {
                            this.colorCommand.execute(sender, ArraysKt.drop(args, 1).toArray(new String[0]));
                            // As the last case, color has no break. Failing its equals check
                            // simply leaves the switch and continues to the help call below.
                            return;
                        }
                }

                // Reached only after the permission check has passed, when no case both matched
                // the hash and equalled the word. An unknown subcommand therefore gets help rather
                // than an error.
                sendHelp(sender);
            }
        }
    }

    /**
     * Static because it reads no handler or field. The list order here is the order in which
     * usages are shown, which differs from the switch order.
     */
    private static void sendHelp(CommandSender sender) {
        String header = "BurlanT Admin Town Commands";
        // Every entry is a yellow usage line with a gray hover description. The income, member and
        // rank entries end in "..." and do not spell out their arguments.
        List lines = CollectionsKt.listOf(new TextComponent[]{
                Component.text("/badmin town create <name> <leader> [territoryId]").color(NamedTextColor.YELLOW)
                .hoverEvent(HoverEvent.showText(Component.text("Creates a new town with a specific leader.").color(NamedTextColor.GRAY))),
                Component.text("/badmin town delete <TownName>").color(NamedTextColor.YELLOW)
                .hoverEvent(HoverEvent.showText(Component.text("Deletes a town.").color(NamedTextColor.GRAY))),
                Component.text("/badmin town kick <TownName> <PlayerName>").color(NamedTextColor.YELLOW)
                .hoverEvent(HoverEvent.showText(Component.text("Kicks a player from a town.").color(NamedTextColor.GRAY))),
                Component.text("/badmin town claim <TownName> <TerritoryID...>").color(NamedTextColor.YELLOW)
                .hoverEvent(HoverEvent.showText(Component.text("Claims territories for a town.").color(NamedTextColor.GRAY))),
                Component.text("/badmin town unclaim <TownName> <TerritoryID...>").color(NamedTextColor.YELLOW)
                .hoverEvent(HoverEvent.showText(Component.text("Unclaims territories from a town.").color(NamedTextColor.GRAY))),
                Component.text("/badmin town rename <OldName> <NewName>").color(NamedTextColor.YELLOW)
                .hoverEvent(HoverEvent.showText(Component.text("Renames a town.").color(NamedTextColor.GRAY))),
                Component.text("/badmin town color <TownName> <#hexcode>").color(NamedTextColor.YELLOW)
                .hoverEvent(HoverEvent.showText(Component.text("Changes a town's color.").color(NamedTextColor.GRAY))),
                Component.text("/badmin town leader <TownName> <PlayerName>").color(NamedTextColor.YELLOW)
                .hoverEvent(HoverEvent.showText(Component.text("Changes a town's leader.").color(NamedTextColor.GRAY))),
                Component.text("/badmin town relation <Town1> <Town2> <ally|enemy|neutral>").color(NamedTextColor.YELLOW)
                .hoverEvent(HoverEvent.showText(Component.text("Sets the relationship between two towns.").color(NamedTextColor.GRAY))),
                Component.text("/badmin town income ...").color(NamedTextColor.YELLOW)
                .hoverEvent(HoverEvent.showText(Component.text("Manages the town income task.").color(NamedTextColor.GRAY))),
                Component.text("/badmin town member ...").color(NamedTextColor.YELLOW)
                .hoverEvent(HoverEvent.showText(Component.text("Adds or removes a member from a town.").color(NamedTextColor.GRAY))),
                Component.text("/badmin town rank ...").color(NamedTextColor.YELLOW)
                .hoverEvent(HoverEvent.showText(Component.text("Manages town ranks.").color(NamedTextColor.GRAY))),
        }
        );
        // The header here differs from the title field, so help and permission errors are labelled
        // differently.
        Messages.GuideMessenger.sendList(sender, header, lines);
    }
}
