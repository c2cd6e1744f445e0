/*
 * Routes the player-administration subcommands. execute lowercases the first argument, checks a
 * permission named after it, and passes the remaining arguments to the reset handler. It shows a
 * hover-annotated help list when no argument is given or the name is not "reset". The reset
 * handler is built once in the constructor around the plugin's player manager and reused for every
 * call.
 */
package org.bratemex.burlant.command;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.command.admin.PlayerResetCommand;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.player.PlayerManager;
import kotlin.collections.ArraysKt;

public final class PlayerAdminCommand {
    private final PlayerManager playerManager;
    private final PlayerResetCommand resetCommand;
    private final String title = "BurlanT Admin Player";

    /**
     * The player manager is read from the plugin once here and shared with the reset handler, so
     * both work on the same instance.
     */
    public PlayerAdminCommand(BurlanT plugin) {
        this.playerManager = plugin.getPlayerManager();
        this.resetCommand = new PlayerResetCommand(playerManager);
    }

    public final void execute(CommandSender sender, String[] args) {
        if (args.length == 0) {
            sendHelp(sender);
            return;
        }

        String subCommand = args[0].toLowerCase(Locale.ROOT);
        // The node is built from whatever the sender typed, so "Reset" checks
        // burlant.admin.player.reset and an unknown word like "foo" checks
        // burlant.admin.player.foo. A sender lacking that node gets the error message rather than
        // the help list.
        String subPermission = "burlant.admin.player." + subCommand;

        if (!sender.hasPermission(subPermission)) {
            Messages.GuideMessenger.sendError(sender, title, "You do not have permission to use this command.");
            return;
        }

        if (subCommand.equals("reset")) {
            // Drops the subcommand name so the reset handler sees only its own arguments:
            // ["reset","power","Steve"] becomes ["power","Steve"].
            String[] subArgs = (String[]) ArraysKt.drop(args, 1).toArray(new String[0]);
            resetCommand.execute(sender, subArgs);
        } else {
            sendHelp(sender);
        }
    }

    private static void sendHelp(CommandSender sender) {
        List<Component> lines = Arrays.asList(
                Component.text("/badmin player reset power <PlayerName>", NamedTextColor.YELLOW)
                         .hoverEvent(HoverEvent.showText(Component.text("Resets a player's power to the initial value.", NamedTextColor.GRAY))),
                Component.text("/badmin player reset playtime <PlayerName>", NamedTextColor.YELLOW)
                         .hoverEvent(HoverEvent.showText(Component.text("Resets a player's playtime to 0.", NamedTextColor.GRAY))),
                Component.text("/badmin player reset cooldown <PlayerName>", NamedTextColor.YELLOW)
                         .hoverEvent(HoverEvent.showText(Component.text("Resets a player's town creation cooldown.", NamedTextColor.GRAY))),
                Component.text("/badmin player reset all <PlayerName>", NamedTextColor.YELLOW)
                         .hoverEvent(HoverEvent.showText(Component.text("Resets all of a player's data.", NamedTextColor.GRAY)))
        );
        Messages.GuideMessenger.sendList(sender, "BurlanT Admin Player Commands", lines);
    }
}
