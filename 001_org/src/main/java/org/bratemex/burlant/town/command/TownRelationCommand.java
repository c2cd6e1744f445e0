/*
 * Handles the relation subcommand, which lets a player with MANAGE_RELATIONS set their town's
 * stance toward another town. Checks run in a fixed order before anything changes: the sender must
 * be a player, there must be enough arguments, the sender must be in a town and hold the
 * permission, and the target must exist and not be the sender's own town. Alliances and peace use
 * a two-step handshake through TownManager's addAlly/isAlly/removeAlly and
 * addEnemy/isEnemy/removeEnemy calls, so the second town's matching command completes them.
 * Declaring war and breaking an alliance take effect at once. Each change to the ally or enemy
 * sets is written symmetrically to both towns, then saved.
 */
package org.bratemex.burlant.town.command;

import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;
import org.bratemex.burlant.town.TownPermission;

public final class TownRelationCommand {
    /**
     * Used for town lookups by member and name, for request bookkeeping, for server settings and
     * for save().
     */
    private final TownManager town;
    /**
     * Heading passed to every Messages call so all replies from this command share one title.
     */
    private final String title;

    public TownRelationCommand(TownManager town) {
        this.town = town;
        this.title = "Town Relation";
    }

    /**
     * Index 0 is never read; the target name comes from args[1] and the relation keyword from
     * args[2], so fewer than three entries fails the usage check. For example, "/town relation
     * Riverton ally" gives {"relation", "Riverton", "ally"}.
     */
    public final void relation(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            Messages.INSTANCE.sendError(sender, this.title, "This command can only be used by players.");
            return;
        }
        if (args.length < 3) {
            Messages.INSTANCE.sendError(sender, this.title, "Usage: /town relation <town> <ally|enemy|neutral>");
            return;
        }
        String name = ((Player)sender).getName();
        // Membership is resolved by the player's name; a player outside any town stops here before
        // the permission check.
        Town senderTown = this.town.getTownByMember(name);
        if (senderTown == null) {
            Messages.INSTANCE.sendError(sender, this.title, "You are not in a town.");
            return;
        }
        String playerName = ((Player)sender).getName();
        if (!senderTown.hasPermission(playerName, TownPermission.MANAGE_RELATIONS)) {
            Messages.INSTANCE.sendError(sender, this.title, "You do not have permission to manage relations.");
            return;
        }
        String targetTownName = args[1];
        Town targetTown = this.town.getTownByName(targetTownName);
        if (targetTown == null) {
            Messages.INSTANCE.sendError(sender, this.title, "Town '" + targetTownName + "' not found.");
            return;
        }
        // Comparing ids blocks a town from naming itself as the target, whatever name was typed.
        if (targetTown.getId() == senderTown.getId()) {
            Messages.INSTANCE.sendError(sender, this.title, "You cannot manage relations with your own town.");
            return;
        }
        // Locale.ROOT keeps the lowercasing independent of the server locale, so "ALLY" still
        // matches "ally" where the default locale lowercases "I" differently.
        String relationType = args[2].toLowerCase(Locale.ROOT);
        switch (relationType) {
            case "ally":
                // Only the sender's set is checked, because every branch below adds or removes ids
                // in both towns' sets together.
                if (senderTown.getAllies().contains(targetTown.getId())) {
                    Messages.INSTANCE.sendError(sender, this.title, "You are already allied with " + targetTown.getName() + ".");
                } else if (this.town.isAlly(senderTown, targetTown)) {
                    this.town.removeAlly(targetTown, senderTown);
                    senderTown.getAllies().add(targetTown.getId());
                    targetTown.getAllies().add(senderTown.getId());
                    senderTown.getEnemies().remove(targetTown.getId());
                    targetTown.getEnemies().remove(senderTown.getId());
                    this.town.save();
                    Messages.INSTANCE.sendSuccess(sender, this.title, "You have accepted the alliance with " + targetTown.getName() + ".");
                    // Bukkit.getPlayer returns null when the leader is offline. The notice is then
                    // skipped, but the change is already saved.
                    Player leaderPlayer = Bukkit.getPlayer(targetTown.getLeader());
                    if (leaderPlayer != null) {
                        Messages.INSTANCE.sendSuccess(leaderPlayer, this.title, senderTown.getName() + " has accepted your alliance request!");
                    }
                } else {
                    // First step: only the request is recorded and the ally sets stay untouched.
                    // The alliance forms when the other town runs the same command naming this
                    // town, which the leader's message spells out.
                    this.town.addAlly(senderTown, targetTown);
                    Messages.INSTANCE.sendSuccess(sender, this.title, "You have sent an alliance request to " + targetTown.getName() + ".");
                    Player leaderPlayer = Bukkit.getPlayer(targetTown.getLeader());
                    if (leaderPlayer != null) {
                        Messages.INSTANCE.sendInfo(leaderPlayer, this.title, senderTown.getName() + " has sent you an alliance request. Type '/t relation " + senderTown.getName() + " ally' to accept.");
                    }
                }
                return;
            case "enemy":
                // A server-wide setting. When it is off, nothing changes and every town keeps its
                // current relations.
                if (!this.town.getSettings().getCanDeclareEnemies()) {
                    Messages.INSTANCE.sendError(sender, this.title, "Towns cannot declare enemies on this server. Please contact an administrator.");
                } else if (senderTown.getEnemies().contains(targetTown.getId())) {
                    Messages.INSTANCE.sendError(sender, this.title, "You are already enemies with " + targetTown.getName() + ".");
                } else {
                    // War is one-sided and needs no acceptance. Any alliance is removed in both
                    // directions before the enemy ids are added to both towns.
                    senderTown.getAllies().remove(targetTown.getId());
                    targetTown.getAllies().remove(senderTown.getId());
                    senderTown.getEnemies().add(targetTown.getId());
                    targetTown.getEnemies().add(senderTown.getId());
                    this.town.save();
                    Messages.INSTANCE.sendSuccess(sender, this.title, "You have declared war on " + targetTown.getName() + ".");
                    Player leaderPlayer = Bukkit.getPlayer(targetTown.getLeader());
                    if (leaderPlayer != null) {
                        Messages.INSTANCE.sendWarning(leaderPlayer, this.title, senderTown.getName() + " has declared war on your town!");
                    }
                }
                return;
            case "neutral":
                // The neutral keyword does one of three things, depending on the current relation:
                // break an alliance, negotiate peace with an enemy, or report that the towns are
                // already neutral.
                if (senderTown.getAllies().contains(targetTown.getId())) {
                    // Breaking is allowed when the war config permits leaving alliances during
                    // war, or when the sender's own enemy set is empty. For example, a sender with
                    // one enemy and that setting off gets the error below. The target town's
                    // enemies are not consulted.
                    if (BurlanT.Companion.getInstance().getConfigManager().getWarConfig().getCanLeaveAllianceDuringWar() || senderTown.getEnemies().isEmpty()) {
                        senderTown.getAllies().remove(targetTown.getId());
                        targetTown.getAllies().remove(senderTown.getId());
                        this.town.save();
                        Messages.INSTANCE.sendSuccess(sender, this.title, "You have broken your alliance with " + targetTown.getName() + ".");
                        Player leaderPlayer = Bukkit.getPlayer(targetTown.getLeader());
                        if (leaderPlayer != null) {
                            Messages.INSTANCE.sendWarning(leaderPlayer, this.title, senderTown.getName() + " has broken their alliance with your town.");
                        }
                    } else {
                        Messages.INSTANCE.sendError(sender, this.title, "You cannot break an alliance while your town is at war.");
                    }
                } else if (senderTown.getEnemies().contains(targetTown.getId())) {
                    // Peace mirrors the alliance handshake. removeEnemy(target, sender) clears the
                    // other town's earlier peace request, and only then are the enemy ids removed
                    // from both towns.
                    if (this.town.isEnemy(senderTown, targetTown)) {
                        this.town.removeEnemy(targetTown, senderTown);
                        senderTown.getEnemies().remove(targetTown.getId());
                        targetTown.getEnemies().remove(senderTown.getId());
                        this.town.save();
                        Messages.INSTANCE.sendSuccess(sender, this.title, "You have accepted the peace treaty with " + targetTown.getName() + ".");
                        Player leaderPlayer = Bukkit.getPlayer(targetTown.getLeader());
                        if (leaderPlayer != null) {
                            Messages.INSTANCE.sendSuccess(leaderPlayer, this.title, senderTown.getName() + " has accepted your peace treaty.");
                        }
                    } else {
                        // Records a peace request only, so both towns stay enemies until the other
                        // side answers with neutral.
                        this.town.addEnemy(senderTown, targetTown);
                        Messages.INSTANCE.sendSuccess(sender, this.title, "You have sent a peace request to " + targetTown.getName() + ".");
                        Player leaderPlayer = Bukkit.getPlayer(targetTown.getLeader());
                        if (leaderPlayer != null) {
                            Messages.INSTANCE.sendInfo(leaderPlayer, this.title, senderTown.getName() + " has sent you a peace request. Type '/t relation " + senderTown.getName() + " neutral' to accept.");
                        }
                    }
                } else {
                    Messages.INSTANCE.sendInfo(sender, this.title, "You are already neutral with " + targetTown.getName() + ".");
                }
                return;
            // Any keyword other than the three above ends up here with no change made.
            default:
                Messages.INSTANCE.sendError(sender, this.title, "Invalid relation type. Use 'ally', 'enemy', or 'neutral'.");
        }
    }
}
