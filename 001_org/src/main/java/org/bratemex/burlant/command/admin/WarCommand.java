/*
 * Turns the warfare system on or off by admin command by writing the boolean war.enabled into the
 * plugin configuration. handleWar lowercases the first argument with Locale.ROOT; on and off run
 * the same reload, set, save and reload sequence with true or false, while no argument or any
 * other word shows a help list with hover text.
 */
package org.bratemex.burlant.command.admin;

import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.messaging.Messages;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class WarCommand {
    private final BurlanT plugin;
    private final String logPrefix;

    public WarCommand(BurlanT plugin) {
        Intrinsics.checkNotNullParameter(plugin, "");
        this.plugin = plugin;
        this.logPrefix = "BurlanT Admin War";
    }

    public final void handleWar(CommandSender sender, String[] args) {
        Intrinsics.checkNotNullParameter(sender, "");
        Intrinsics.checkNotNullParameter(args, "");
        if (args.length == 0) {
            sendWarHelp(sender);
            return;
        }
        String action = args[0].toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(action, "");
        // Intrinsics.areEqual is a null-safe equals matching the lowercased word exactly, so "ON"
        // works but "enable" falls through to the help list.
        if (Intrinsics.areEqual(action, "on")) {
            // Order: re-read the file (reload), set the key, write the file with saveConfig, then
            // reloadPluginConfig. "off" runs the same sequence with false.
            this.plugin.getConfigManager().reload();
            FileConfiguration config = this.plugin.getConfig();
            Intrinsics.checkNotNullExpressionValue(config, "");
            config.set("war.enabled", true);
            this.plugin.saveConfig();
            this.plugin.reloadPluginConfig();
            Messages.GuideMessenger.sendSuccess(sender, this.logPrefix, "Wars have been enabled.");
            return;
        }
        if (Intrinsics.areEqual(action, "off")) {
            this.plugin.getConfigManager().reload();
            FileConfiguration config = this.plugin.getConfig();
            Intrinsics.checkNotNullExpressionValue(config, "");
            config.set("war.enabled", false);
            this.plugin.saveConfig();
            this.plugin.reloadPluginConfig();
            Messages.GuideMessenger.sendSuccess(sender, this.logPrefix, "Wars have been disabled.");
            return;
        }
        sendWarHelp(sender);
    }

    /**
     * Builds one yellow line per subcommand with grey hover text explaining it and sends them as a
     * single titled list; it is static because it uses no instance state.
     */
    private static void sendWarHelp(CommandSender sender) {
        List lines = CollectionsKt.listOf((Component) Component.text("/badmin war on", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Enables the warfare system.", NamedTextColor.GRAY))), Component.text("/badmin war off", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Disables the warfare system.", NamedTextColor.GRAY))));
        String title = "BurlanT Admin War Commands";
        Messages.GuideMessenger.sendList(sender, title, lines);
    }
}
