/*
 * Sets a nation's color from an admin command. The nation is looked up by the first argument, and
 * the second argument must be a six-digit hex code with a leading #. The change is then saved
 * through the nation manager.
 */
package org.bratemex.burlant.command.admin;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.completion.Nation;
import org.bratemex.burlant.completion.NationManager;
import org.bratemex.burlant.messaging.Messages;

public final class NationColorCommand {
    private final NationManager nations;
    private final String title = "BurlanT Admin Nation Color";

    public NationColorCommand(NationManager nations) {
        this.nations = nations;
    }

    public final void execute(CommandSender commandSender, String[] args) {
        if (args.length < 2) {
            Messages.INSTANCE.sendError(commandSender, title, "Usage: /badmin nation color <NationName> <#hexcode>");
            return;
        }
        
        // Only the first argument is the name, so a nation whose name contains spaces cannot be
        // given here. Extra arguments are ignored.
        String nationName = args[0];
        String colorCode = args[1];
        
        Nation nation = nations.getNationByName(nationName);
        if (nation == null) {
            Messages.INSTANCE.sendError(commandSender, title, "Nation '" + nationName + "' not found.");
            return;
        }
        
        // Validate hex color
        if (!new kotlin.text.Regex("^#[0-9a-fA-F]{6}$").matches(colorCode)) {
            // For example, #1A2b3C passes, while 1A2B3C, #FFF and #12345G fail. The nation lookup
            // runs before this check, so an unknown nation is reported first.
            Messages.INSTANCE.sendError(commandSender, title, "Invalid hex color code. Must be in the format #RRGGBB.");
            return;
        }
        
        nation.setColor(colorCode);
        // The nation object is changed first, and then the manager is saved.
        nations.save();
        
        Messages.INSTANCE.sendSuccess(commandSender, title, "Set color for nation '" + nation.getName() + "' to " + colorCode + ".");
    }
}
