/*
 * Switches a player into the one chat mode this executor was built with, via the shared
 * ChatManager, and tells them which chat they are now talking in. A separate instance is needed
 * for each mode, and non-player senders get only a notice with their mode left unchanged.
 */
package org.bratemex.burlant.chat;

import java.util.Locale;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bratemex.burlant.data.ChatMode;
import org.bratemex.burlant.messaging.Messages;

public final class ChatModeCommand implements CommandExecutor {
    private final ChatManager chatManager;
    private final ChatMode mode;

    public ChatModeCommand(ChatManager chatManager, ChatMode mode) {
        this.chatManager = chatManager;
        this.mode = mode;
    }

    @Override
    public final boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            Messages.instance.sendNotice(sender, "Chat", "This command can only be used by players.");
            return true;
        }
        // The cast is only reached after the instanceof check above, so console and command-block
        // senders never reach ChatManager.
        this.chatManager.setMode((Player)sender, this.mode);
        Messages messages = Messages.instance;
        CommandSender commandSender = sender;
        String str = "Chat";
        String modeName = this.mode.name().toLowerCase(Locale.ROOT);
        // The enum name is lower-cased, then its first letter is title-cased, so NATION gives "You
        // are now talking in Nation chat."; the length check keeps charAt from throwing on an
        // empty name.
        messages.send(commandSender, str, new StringBuilder().append("You are now talking in ").append(modeName.length() > 0 ? Character.toTitleCase(modeName.charAt(0)) + modeName.substring(1) : modeName).append(" chat.").toString());
        return true;
    }
}
