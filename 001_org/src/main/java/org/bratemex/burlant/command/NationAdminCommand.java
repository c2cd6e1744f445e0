/*
 * Dispatches admin nation commands: execute lowercases the first argument, checks a permission
 * node built from it, then passes the remaining arguments to one of nine sub-command handlers. The
 * handlers are built once in the constructor and receive the nation, town and minimap manager
 * instances it reads from the plugin, so they all work on the same manager objects. An empty
 * argument array, or a sub-command name that passes the permission check but matches no case,
 * produces a help list whose entries show a description on hover.
 */
package org.bratemex.burlant.command;

import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.command.admin.NationColorCommand;
import org.bratemex.burlant.command.admin.NationCreateCommand;
import org.bratemex.burlant.command.admin.NationDeleteCommand;
import org.bratemex.burlant.command.admin.NationLeaderCommand;
import org.bratemex.burlant.command.admin.NationMemberCommand;
import org.bratemex.burlant.command.admin.NationRankCommand;
import org.bratemex.burlant.command.admin.NationRelationCommand;
import org.bratemex.burlant.command.admin.NationRenameCommand;
import org.bratemex.burlant.command.admin.NationTaxCommand;
import org.bratemex.burlant.completion.NationManager;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.minimap.MinimapManager;
import org.bratemex.burlant.town.TownManager;

public final class NationAdminCommand {

    private final NationManager nationManager;
    private final TownManager townManager;
    private final NationCreateCommand createCommand;
    private final NationDeleteCommand deleteCommand;
    private final NationRelationCommand relationCommand;
    private final NationMemberCommand memberCommand;
    private final NationLeaderCommand leaderCommand;
    private final NationColorCommand colorCommand;
    private final NationRenameCommand renameCommand;
    private final NationTaxCommand taxCommand;
    private final NationRankCommand rankCommand;
    private final MinimapManager minimapManager;
    /**
     * Title shown on the permission-denied error; the help list uses its own, longer title.
     */
    private final String adminTitle;

    /**
     * Each handler receives only the managers it uses; the tax handler is the only one also given
     * the plugin itself.
     */
    public NationAdminCommand(BurlanT plugin) {
        this.nationManager = plugin.getNationManager();
        this.townManager = plugin.getTownManager();
        this.minimapManager = plugin.getMinimapManager();
        this.createCommand = new NationCreateCommand(this.nationManager, this.townManager);
        this.deleteCommand = new NationDeleteCommand(this.nationManager);
        this.relationCommand = new NationRelationCommand(this.nationManager, this.minimapManager);
        this.memberCommand = new NationMemberCommand(this.nationManager, this.townManager, this.minimapManager);
        this.leaderCommand = new NationLeaderCommand(this.nationManager, this.townManager);
        this.colorCommand = new NationColorCommand(this.nationManager);
        this.renameCommand = new NationRenameCommand(this.nationManager);
        this.taxCommand = new NationTaxCommand(plugin, this.nationManager, this.townManager);
        this.rankCommand = new NationRankCommand(this.nationManager, this.townManager);
        this.adminTitle = "BurlanT Admin Nation";
    }

    public final void execute(CommandSender sender, String[] args) {
        // With no arguments the help list is sent before any permission check, so any sender can
        // see it.
        if (args.length == 0) {
            sendHelp(sender);
            return;
        }
        // Locale.ROOT keeps lowercasing independent of the server's default locale, so "CREATE"
        // and "create" both become "create" and map to the same case and permission node.
        String sub = args[0].toLowerCase(Locale.ROOT);
        // The node is built from whatever text was typed, before the switch checks it. For
        // "/badmin nation foo" the sender needs burlant.admin.nation.foo. Without it they get the
        // permission error rather than help; with it they fall through to the default case.
        if (!sender.hasPermission("burlant.admin.nation." + sub)) {
            Messages.INSTANCE.sendError(sender, adminTitle, "You do not have permission to use this command.");
            return;
        }
        // Sub-commands receive the arguments without the leading sub-command name
        switch (sub) {
            case "create":
                // ArraysKt.drop returns a list of the elements after the first. For example,
                // ["create", "Rome", "Latium"] becomes ["Rome", "Latium"], and toArray turns that
                // back into a String array for the handler.
                createCommand.execute(sender, kotlin.collections.ArraysKt.<String>drop(args, 1).toArray(new String[0]));
                // Returning after each handler keeps the method from reaching sendHelp once a
                // sub-command has run.
                return;
            case "delete":
                deleteCommand.execute(sender, kotlin.collections.ArraysKt.<String>drop(args, 1).toArray(new String[0]));
                return;
            case "relation":
                relationCommand.execute(sender, kotlin.collections.ArraysKt.<String>drop(args, 1).toArray(new String[0]));
                return;
            case "member":
                memberCommand.execute(sender, kotlin.collections.ArraysKt.<String>drop(args, 1).toArray(new String[0]));
                return;
            case "leader":
                leaderCommand.execute(sender, kotlin.collections.ArraysKt.<String>drop(args, 1).toArray(new String[0]));
                return;
            case "color":
                colorCommand.execute(sender, kotlin.collections.ArraysKt.<String>drop(args, 1).toArray(new String[0]));
                return;
            case "rename":
                renameCommand.execute(sender, kotlin.collections.ArraysKt.<String>drop(args, 1).toArray(new String[0]));
                return;
            case "tax":
                taxCommand.execute(sender, kotlin.collections.ArraysKt.<String>drop(args, 1).toArray(new String[0]));
                return;
            case "rank":
                rankCommand.execute(sender, kotlin.collections.ArraysKt.<String>drop(args, 1).toArray(new String[0]));
                return;
            // Reached only when the sender holds the permission for an unrecognised name, so help
            // replaces an error message here.
            default:
                sendHelp(sender);
                return;
        }
    }

    /**
     * Static because it uses no instance state; the usage lines are rebuilt on every call.
     */
    private static void sendHelp(CommandSender sender) {
        String title = "BurlanT Admin Nation Commands";
        // Each entry is yellow usage text with a gray hover description. Entries marked "..."
        // stand for handlers that take further sub-arguments.
        List list = kotlin.collections.CollectionsKt.listOf(
                Component.text("/badmin nation create <Name> <Capital>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(net.kyori.adventure.text.Component.text("Creates a new nation.", NamedTextColor.GRAY))),
                Component.text("/badmin nation delete <Name>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(net.kyori.adventure.text.Component.text("Deletes a nation.", NamedTextColor.GRAY))),
                Component.text("/badmin nation relation <Nation1> <Nation2> <type>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(net.kyori.adventure.text.Component.text("Sets the relationship between two nations.", NamedTextColor.GRAY))),
                Component.text("/badmin nation member ...", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(net.kyori.adventure.text.Component.text("Manages nation members.", NamedTextColor.GRAY))),
                Component.text("/badmin nation leader <Nation> <New Capital>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(net.kyori.adventure.text.Component.text("Changes the capital of a nation.", NamedTextColor.GRAY))),
                Component.text("/badmin nation color <Nation> <#hexcode>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(net.kyori.adventure.text.Component.text("Changes the color of a nation.", NamedTextColor.GRAY))),
                Component.text("/badmin nation rename <OldName> <NewName>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(net.kyori.adventure.text.Component.text("Renames a nation.", NamedTextColor.GRAY))),
                Component.text("/badmin nation tax ...", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(net.kyori.adventure.text.Component.text("Manages nation taxes.", NamedTextColor.GRAY))),
                Component.text("/badmin nation rank ...", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(net.kyori.adventure.text.Component.text("Manages nation ranks.", NamedTextColor.GRAY))));
        // The title and components are handed to the shared Messages instance, which sends the
        // list to the sender.
        Messages.INSTANCE.sendList(sender, title, list);
    }
}
