/*
 * Resets parts of one player's stored data for an admin. The first argument chooses power,
 * playtime, the town creation cooldown, or all three, and the second names the player. The player
 * is resolved through Bukkit's offline-player lookup and their PlayerData fetched from
 * PlayerManager. The chosen fields are reset, then the storage is saved once before a
 * confirmation. An unknown reset type returns with an error before anything is changed or saved.
 */
package org.bratemex.burlant.command.admin;

import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.config.ConfigManager;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.player.PlayerData;
import org.bratemex.burlant.player.PlayerManager;
import org.jetbrains.annotations.NotNull;

public final class PlayerResetCommand {
    @NotNull private final PlayerManager playerManager;
    @NotNull private final String title;

    public PlayerResetCommand(@NotNull PlayerManager playerManager) {
        this.playerManager = playerManager;
        this.title = "BurlanT Admin Player Reset";
    }

    public final void execute(@NotNull CommandSender sender, @NotNull String[] args) {
        if (args.length < 2) {
            Messages.INSTANCE.sendError(sender, this.title, "Usage: /badmin player reset <power|playtime|cooldown|all> <PlayerName>");
        } else {
            String resetType = args[0].toLowerCase(Locale.ROOT);
            String playerName = args[1];
            // Bukkit returns an OfflinePlayer for any name, so the next check rejects names that
            // have never joined and are not online now.
            OfflinePlayer targetPlayer = Bukkit.getOfflinePlayer(playerName);
            if (!targetPlayer.hasPlayedBefore() && !targetPlayer.isOnline()) {
                Messages.INSTANCE.sendError(sender, this.title, "Player '" + playerName + "' not found.");
            } else {
                // Data is fetched by UUID, so it is found even when the player is offline.
                PlayerData playerData = this.playerManager.getPlayerData(targetPlayer.getUniqueId());
                // Power resets go back to the configured initial player power, not to zero.
                ConfigManager configManager = BurlanT.Companion.getInstance().getConfigManager();
                String resetText;
                // Hash-then-equals string match: a hash hit from a different word still gets the
                // invalid-type error from its equals check, as does the default branch.
                switch(resetType.hashCode()) {
                    case -546109589:
                        if (!resetType.equals("cooldown")) {
                            Messages.INSTANCE.sendError(sender, this.title, "Invalid reset type. Use 'power', 'playtime', 'cooldown', or 'all'.");
                            return;
                        }

                        // Stores null as the cooldown end time, removing the stored value.
                        playerData.setTownCreationCooldownUntil((Long)null);
                        resetText = "town creation cooldown";
                        break;
                    case 96673:
                        if (!resetType.equals("all")) {
                            Messages.INSTANCE.sendError(sender, this.title, "Invalid reset type. Use 'power', 'playtime', 'cooldown', or 'all'.");
                            return;
                        }

                        // "all" combines the three single resets: initial power, zero playtime and
                        // no cooldown value.
                        playerData.setPower(configManager.getPowerConfig().getPlayer().getInitial());
                        playerData.setPlaytimeMinutes(0);
                        playerData.setTownCreationCooldownUntil((Long)null);
                        resetText = "power, playtime, and town creation cooldown";
                        break;
                    case 106858757:
                        if (!resetType.equals("power")) {
                            Messages.INSTANCE.sendError(sender, this.title, "Invalid reset type. Use 'power', 'playtime', 'cooldown', or 'all'.");
                            return;
                        }

                        playerData.setPower(configManager.getPowerConfig().getPlayer().getInitial());
                        resetText = "power";
                        break;
                    case 1879712769:
                        if (!resetType.equals("playtime")) {
                            Messages.INSTANCE.sendError(sender, this.title, "Invalid reset type. Use 'power', 'playtime', 'cooldown', or 'all'.");
                            return;
                        }

                        playerData.setPlaytimeMinutes(0);
                        resetText = "playtime";
                        break;
                    default:
                        Messages.INSTANCE.sendError(sender, this.title, "Invalid reset type. Use 'power', 'playtime', 'cooldown', or 'all'.");
                        return;
                }

                // One save after the switch covers every valid type; invalid types returned before
                // any field was changed.
                this.playerManager.getStorage().save();
                // The reply uses the name as typed, not a stored player name.
                Messages.INSTANCE.send(sender, this.title, "Reset " + resetText + " for player '" + playerName + "'.");
            }
        }

    }
}
