// Stand-in of the server API for this project.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;
import org.bukkit.Server;
import org.bukkit.permissions.Permissible;

public interface CommandSender extends Permissible, Audience {
    void sendMessage(String message);
    void sendMessage(String... messages);
    String getName();
    Server getServer();
}
