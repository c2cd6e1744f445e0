package org.bratemex.burlant.guide;

import org.bukkit.command.CommandSender;

/**
 * Interface for guide pages
 */
public interface GuidePage {

    /**
     * Sends this page's content to the sender each time it is viewed.
     */
    void display(CommandSender sender);

}
