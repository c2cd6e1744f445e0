/*
 * Dispatches an admin reload request by its first argument to one of the plugin's reload
 * operations, or to all of them for 'all'. The subcommand is matched after lower-casing. An
 * unknown word shows a list of the reload subcommands with hover descriptions instead. After every
 * dispatched branch, the unknown-word fallback included, a caution warning about reloading while
 * players are active is sent. Only the no-argument case returns before that warning.
 */
package org.bratemex.burlant.command.admin;

import java.util.Locale;

import lombok.val;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.messaging.Messages;
import org.jetbrains.annotations.NotNull;

import kotlin.collections.CollectionsKt;

public final class ReloadCommand {
    private final BurlanT plugin;
    private final String title;

    public ReloadCommand(@NotNull final BurlanT plugin) {
        this.plugin = plugin;
        this.title = "BurlanT Admin Reload";
    }

    public final void execute(@NotNull final CommandSender sender, @NotNull final String[] args) {
        // With no arguments the help is shown and the method returns before the warning.
        if (args.length == 0) {
            sendHelp(sender);
            return;
        }

        val subCommand = args[0].toLowerCase(Locale.ROOT);
        switch (subCommand) {
            case "config":
                plugin.reloadPluginConfig();
                Messages.INSTANCE.sendSuccess(sender, title, "Configuration has been reloaded.");
                break;
            case "towns":
                plugin.reloadTowns();
                Messages.INSTANCE.sendSuccess(sender, title, "Town data has been reloaded.");
                break;
            case "nations":
                plugin.reloadNations();
                Messages.INSTANCE.sendSuccess(sender, title, "Nation data has been reloaded.");
                break;
            case "world":
                plugin.reloadWorldData();
                Messages.INSTANCE.sendSuccess(sender, title, "World data has been reloaded.");
                break;
            // This branch reloads through the port data manager directly.
            case "ports":
                plugin.getPortDataManager().reload();
                Messages.INSTANCE.sendSuccess(sender, title, "Port data has been reloaded.");
                break;
            // Reloads run in a fixed order: configuration first, then towns, nations, world data
            // and ports. A single success message follows all five calls.
            case "all":
                plugin.reloadPluginConfig();
                plugin.reloadTowns();
                plugin.reloadNations();
                plugin.reloadWorldData();
                plugin.reloadPorts();
                Messages.INSTANCE.sendSuccess(sender, title, "All plugin data has been reloaded.");
                break;
            // Unknown words fall back to help, but unlike the empty case, the warning below is
            // still sent.
            default:
                sendHelp(sender);
                break;
        }

        Messages.INSTANCE.sendWarning(sender, title, "Reloading can cause issues if players are performing actions. Use with caution.");
    }

    /**
     * Static because it uses only the sender; the help title is a local value that differs from
     * the command's own title field.
     */
    private static void sendHelp(@NotNull final CommandSender sender) {
        val title = "BurlanT Admin Reload Commands";
        // Each entry is a yellow command string with gray hover text describing it, and the list
        // is passed to sendList under the help title.
        val lines = CollectionsKt.listOf(
                Component.text("/badmin reload config", NamedTextColor.YELLOW)
                        .hoverEvent(HoverEvent.showText(Component.text("Reloads the main configuration file.", NamedTextColor.GRAY))),
                Component.text("/badmin reload towns", NamedTextColor.YELLOW)
                        .hoverEvent(HoverEvent.showText(Component.text("Reloads all town and nation data.", NamedTextColor.GRAY))),
                Component.text("/badmin reload nations", NamedTextColor.YELLOW)
                        .hoverEvent(HoverEvent.showText(Component.text("Reloads all nation data.", NamedTextColor.GRAY))),
                Component.text("/badmin reload world", NamedTextColor.YELLOW)
                        .hoverEvent(HoverEvent.showText(Component.text("Reloads territory and world-related data.", NamedTextColor.GRAY))),
                Component.text("/badmin reload ports", NamedTextColor.YELLOW)
                        .hoverEvent(HoverEvent.showText(Component.text("Reloads all port data.", NamedTextColor.GRAY))),
                Component.text("/badmin reload all", NamedTextColor.YELLOW)
                        .hoverEvent(HoverEvent.showText(Component.text("Reloads all of the above.", NamedTextColor.GRAY)))
        );
        Messages.INSTANCE.sendList(sender, title, lines);
    }
}
