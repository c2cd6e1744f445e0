/*
 * Sets a named town's map colour from a #RRGGBB argument, saves the town data and asks the minimap
 * to recolour.
 */
package org.bratemex.burlant.command.admin;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.minimap.MinimapManager;
import org.bratemex.burlant.town.TownManager;
import org.jetbrains.annotations.NotNull;

import kotlin.text.Regex;

public final class TownColorCommand {
    private final TownManager townManager;
    private final MinimapManager minimapManager;
    private final String title;
    /**
     * The pattern is anchored: exactly '#' followed by six hex digits, so '#1a2B3c' passes while
     * '1a2B3c', '#fff' and '#1a2B3c0' fail.
     */
    private final Regex hexPattern;

    public TownColorCommand(@NotNull final TownManager townManager, @NotNull final MinimapManager minimapManager) {
        this.townManager = townManager;
        this.minimapManager = minimapManager;
        this.title = "BurlanT Admin Town Color";
        this.hexPattern = new Regex("^#([A-Fa-f0-9]{6})$");
    }

    public final void execute(@NotNull final CommandSender sender, @NotNull final String[] args) {
        if (args.length < 2) {
            Messages.INSTANCE.sendError(sender, title, "Usage: /badmin town color <TownName> <#hexcode>");
            return;
        }

        final var townName = args[0];
        final var hex = args[1];

        // The town is looked up before the colour is validated, so an unknown town is reported
        // even when the hex code is also bad.
        final var town = townManager.getTownByName(townName);
        if (town == null) {
            Messages.INSTANCE.sendError(sender, title, "Town '" + townName + "' not found.");
            return;
        }

        if (hexPattern.matches(hex) == false) {
            Messages.INSTANCE.sendError(sender, title, "Invalid hex color code. Use format #RRGGBB.");
            return;
        }

        // The hex string is stored as typed, keeping its letter case.
        town.setColor(hex);
        townManager.save();
        minimapManager.recolorAll();
        // The message uses the name as typed rather than the stored town name.
        Messages.INSTANCE.sendSuccess(sender, title, "Town '" + townName + "' color has been changed to " + hex + ".");
    }
}
