/*
 * Deletes a nation named in an admin command. It looks the nation up by name, then deletes it by
 * id through the nation manager.
 */
package org.bratemex.burlant.command.admin;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.completion.Nation;
import org.bratemex.burlant.completion.NationManager;
import org.bratemex.burlant.messaging.Messages;

public final class NationDeleteCommand {
    private final NationManager nations;
    private final String title = "BurlanT Admin Nation Delete";

    public NationDeleteCommand(NationManager nations) {
        this.nations = nations;
    }

    public final void execute(CommandSender commandSender, String[] args) {
        if (args.length == 0) {
            Messages.INSTANCE.sendError(commandSender, title, "Usage: /badmin nation delete <NationName>");
            return;
        }
        
        // All arguments are joined with single spaces and with no length limit, so multi-word
        // names work. For example, args [New, Rome] give "New Rome".
        String nationName = kotlin.collections.ArraysKt.joinToString(args, " ", "", "", -1, "...", null);

        Nation nation = nations.getNationByName(nationName);
        if (nation == null) {
            Messages.INSTANCE.sendError(commandSender, title, "Nation '" + nationName + "' not found.");
            return;
        }

        // The name in the success message comes from the nation object fetched before deletion.
        nations.deleteNation(nation.getId());
        Messages.INSTANCE.sendSuccess(commandSender, title, "Nation '" + nation.getName() + "' has been deleted.");
    }
}
