/*
 * Lets a town member with the PvP permission turn the town's PvP flag on or off, unless the
 * configuration forces a PvP setting. Checks run in a fixed order (player, town, permission,
 * forced setting, argument, cooldown, current state), and each failure stops before anything
 * changes. A successful change is saved through the town manager, starts the caller's cooldown in
 * an in-memory map and is announced to the town's other online members.
 */
package org.bratemex.burlant.town.command;

import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;
import org.bratemex.burlant.town.TownPermission;

/**
 * Handles the /town pvp command with cooldowns and enforcement checks.
 *
 * @property plugin The main plugin instance.
 * @property townManager The manager for towns.
 */
public final class PvpCommand {
    
    private final BurlanT plugin;
    private final TownManager townManager;
    private final String title = "Town PvP";
    
    // Time of each player's last successful PvP toggle, in milliseconds
    private final ConcurrentHashMap<UUID, Long> pvpCooldowns = new ConcurrentHashMap<>();
    
    public PvpCommand(final BurlanT plugin, final TownManager townManager) {
        this.plugin = plugin;
        this.townManager = townManager;
    }
    
    /**
     * Executes the pvp command; requires an on/off argument.
     */
    public void execute(final CommandSender sender, final String[] args) {
        if (!(sender instanceof Player)) {
            Messages.messenger.sendError(sender, title, "This command can only be used by players.");
            return;
        }
        
        final Town town = townManager.getTownByMember(sender.getName());
        if (town == null) {
            Messages.messenger.sendError(sender, title, "You are not in a town.");
            return;
        }
        
        if (!town.hasPermission(sender.getName(), TownPermission.PVP)) {
            Messages.messenger.sendError(sender, title, "You do not have permission to change the PvP status.");
            return;
        }
        
        final String pvpSetting = plugin.getConfigManager().getTownConfig().getPvp().getForcePvp().toLowerCase(Locale.ROOT);
        // The value is lowercased, and any configured value other than "none" blocks the command,
        // whatever the player asked for.
        if (!pvpSetting.equals("none")) {
            Messages.messenger.sendError(sender, title, "PvP is forcefully set to '" + pvpSetting + "' by the server admin and cannot be changed.");
            return;
        }
        
        // Here the setting is the first argument, matched case-insensitively; a missing argument
        // or anything other than on or off shows the usage.
        if (args.length == 0 || (!args[0].toLowerCase(Locale.ROOT).equals("on") && !args[0].toLowerCase(Locale.ROOT).equals("off"))) {
            Messages.messenger.sendError(sender, title, "Usage: /town pvp <on|off>");
            return;
        }
        
        final int cooldown = plugin.getConfigManager().getTownConfig().getPvp().getCommandCooldownSeconds();
        final Long lastUsed = pvpCooldowns.get(((Player) sender).getUniqueId());
        // With a 30-second cooldown and a last use 12,500 ms ago, 17,500 ms remain, and toSeconds
        // truncates that to 17 in the message; a cooldown of 0 lets every call through.
        if (lastUsed != null && System.currentTimeMillis() - lastUsed < TimeUnit.SECONDS.toMillis(cooldown)) {
            final long remaining = TimeUnit.SECONDS.toMillis(cooldown) - (System.currentTimeMillis() - lastUsed);
            Messages.messenger.sendError(sender, title, "You must wait " + TimeUnit.MILLISECONDS.toSeconds(remaining) + " seconds before using this command again.");
            return;
        }
        
        final boolean activatePvp = args[0].toLowerCase(Locale.ROOT).equals("on");
        // Asking for the state the town already has fails without starting the cooldown.
        if (town.getPvp() == activatePvp) {
            Messages.messenger.sendError(sender, title, "PvP is already " + (activatePvp ? "enabled" : "disabled") + " in your town.");
            return;
        }
        
        town.setPvp(activatePvp);
        townManager.save();
        // The cooldown is recorded only after the change is saved; it lives only in this object's
        // map, keyed by UUID.
        pvpCooldowns.put(((Player) sender).getUniqueId(), System.currentTimeMillis());
        
        Messages.messenger.sendSuccess(sender, title, "PvP has been " + (activatePvp ? "enabled" : "disabled") + " in your town.");
        
        // The sender already received the success message, so the loop skips them by comparing
        // UUIDs.
        for (Player member : town.getOnlineMembers()) {
            if (!member.getUniqueId().equals(((Player) sender).getUniqueId())) {
                Messages.messenger.sendInfo(member, title, sender.getName() + " has " + (activatePvp ? "enabled" : "disabled") + " PvP in your town.");
            }
        }
    }
}
