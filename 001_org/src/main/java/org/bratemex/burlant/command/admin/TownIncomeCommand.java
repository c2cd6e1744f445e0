/*
 * Gives admins manual control of the town income cycle: trigger a payout now, reset the timer, or
 * view the time left. The first argument picks the action after lower-casing, and a missing or
 * unknown action shows help. Reset is followed by the status view, so the new remaining time is
 * shown at once.
 */
package org.bratemex.burlant.command.admin;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import lombok.val;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.messaging.Messages;
import org.jetbrains.annotations.NotNull;

import kotlin.collections.CollectionsKt;

public final class TownIncomeCommand {
    private final BurlanT plugin;
    private final String title;

    public TownIncomeCommand(@NotNull final BurlanT plugin) {
        this.plugin = plugin;
        this.title = "BurlanT Admin Town Income";
    }

    public final void execute(@NotNull final CommandSender sender, @NotNull final String[] args) {
        if (args.length == 0) {
            sendHelp(sender);
            return;
        }

        val subCommand = args[0].toLowerCase(Locale.ROOT);
        switch (subCommand) {
            case "trigger":
                // Trigger only reports success; it does not print the timer status.
                plugin.triggerIncomePayout();
                Messages.INSTANCE.sendSuccess(sender, title, "Town income payout has been manually triggered.");
                break;
            case "reset":
                plugin.resetIncomeTimer();
                Messages.INSTANCE.sendSuccess(sender, title, "The town income timer has been reset.");
                sendIncomeStatus(sender);
                break;
            case "view":
                sendIncomeStatus(sender);
                break;
            default:
                sendHelp(sender);
                break;
        }
    }

    /**
     * Status is derived from the plugin's remaining-seconds value; a zero or negative value is
     * reported as no running task or a zero interval.
     */
    private void sendIncomeStatus(@NotNull final CommandSender sender) {
        final var remainingSeconds = plugin.getRemainingIncomeTimeSeconds();
        if (remainingSeconds <= 0) {
            Messages.INSTANCE.sendInfo(sender, title, "The income task is not currently running or the interval is zero.");
            return;
        }

        // The value is split into whole minutes and leftover seconds: 125 seconds gives 2 minutes,
        // then 125 - 120 = 5 seconds.
        final var minutes = TimeUnit.SECONDS.toMinutes(remainingSeconds);
        final var seconds = remainingSeconds - TimeUnit.MINUTES.toSeconds(minutes);
        // The text carries &e and &7 codes, which are handed to sendInfo as they are.
        Messages.INSTANCE.sendInfo(sender, title, "Next income payout in &e" + minutes + " minutes&7 and &e" + seconds + " seconds&7.");
    }

    /**
     * Static and separate from the command's title field; each line pairs a command with gray
     * hover text.
     */
    private static void sendHelp(@NotNull final CommandSender sender) {
        val title = "BurlanT Admin Town Income Commands";
        val lines = CollectionsKt.listOf(
                Component.text("/badmin town income trigger", NamedTextColor.YELLOW)
                        .hoverEvent(HoverEvent.showText(Component.text("Manually triggers the town income payout.", NamedTextColor.GRAY))),
                Component.text("/badmin town income reset", NamedTextColor.YELLOW)
                        .hoverEvent(HoverEvent.showText(Component.text("Resets the town income timer.", NamedTextColor.GRAY))),
                Component.text("/badmin town income view", NamedTextColor.YELLOW)
                        .hoverEvent(HoverEvent.showText(Component.text("Views the remaining time until the next income payout.", NamedTextColor.GRAY)))
        );
        Messages.INSTANCE.sendList(sender, title, lines);
    }
}
