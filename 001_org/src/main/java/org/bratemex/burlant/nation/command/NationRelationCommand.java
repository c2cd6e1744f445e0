/*
 * Handles the relation subcommand, which lets a player whose town holds MANAGE_RELATIONS in its
 * nation change that nation's stance toward another nation. execute checks the sender step by
 * step, stops at the first failed check with an error message, and then branches on the requested
 * relation. Alliances, and peace with an enemy, use a two-step handshake: the first call records a
 * request through NationManager, and a later call that finds that request accepts it. Declaring
 * enemies and breaking an alliance take effect at once. The other nation's capital leader is told
 * of each change if that leader is online.
 */
package org.bratemex.burlant.nation.command;

import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bratemex.burlant.config.ConfigManager;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.completion.Nation;
import org.bratemex.burlant.completion.NationManager;
import org.bratemex.burlant.completion.NationPermission;
import org.bratemex.burlant.data.NationRelation;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;
import org.jetbrains.annotations.NotNull;

public final class NationRelationCommand {

    private final @NotNull NationManager nationManager;
    private final @NotNull TownManager townManager;
    /**
     * Read only in the enemy branch, to check whether the server lets nations declare enemies.
     */
    private final @NotNull ConfigManager config;
    /**
     * Heading passed with every message this command sends, so all its replies appear under one
     * label.
     */
    private final String title = "Nation Relation";

    public NationRelationCommand(@NotNull NationManager nationManager, @NotNull TownManager townManager, @NotNull ConfigManager config) {
        this.nationManager = nationManager;
        this.townManager = townManager;
        this.config = config;
    }

    /**
     * args[0] is not read here: args[1] names the target nation and args[2] the relation. For
     * example, {relation, Foo, ALLY} targets Foo as an ally after lower-casing. The checks run in
     * a fixed order and each returns early, so a sender with no town never reaches the permission
     * or argument checks.
     */
    public void execute(@NotNull CommandSender sender, @NotNull String[] args) {
        if (!(sender instanceof Player)) {
            Messages.INSTANCE.error(sender, title, "This command can only be used by players.");
            return;
        }

        Player player = (Player) sender;
        // The town is looked up by player name; a null result means the sender belongs to no town.
        Town playerTown = townManager.getTownByMember(player.getName());
        if (playerTown == null) {
            Messages.INSTANCE.error(sender, title, "You are not in a town.");
            return;
        }

        Nation nation = nationManager.getNationOfTown(playerTown);
        if (nation == null) {
            Messages.INSTANCE.error(sender, title, "Your town is not in a nation.");
            return;
        }

        // Permission is held by the town within the nation, so any member of a town granted
        // MANAGE_RELATIONS passes this check.
        if (!nation.hasPermission(playerTown, NationPermission.MANAGE_RELATIONS)) {
            Messages.INSTANCE.error(sender, title, "You do not have permission to manage nation relations.");
            return;
        }

        // This runs after the permission check, so a sender without permission gets that error
        // even when arguments are missing.
        if (args.length < 3) {
            Messages.INSTANCE.error(sender, title, "Usage: /nation relation <nation> <ally|enemy|neutral>");
            return;
        }

        String targetNationName = args[1];
        Nation targetNation = nationManager.getNationByName(targetNationName);
        if (targetNation == null) {
            Messages.INSTANCE.error(sender, title, "Nation '" + targetNationName + "' not found.");
            return;
        }

        // Nation ids are compared so that a nation cannot set a relation with itself.
        if (targetNation.getId() == nation.getId()) {
            Messages.INSTANCE.error(sender, title, "You cannot manage relations with your own nation.");
            return;
        }

        // Locale.ROOT keeps the case mapping independent of the server's default locale, so 'ALLY'
        // becomes 'ally' on any server.
        String relationType = args[2].toLowerCase(Locale.ROOT);

        switch (relationType) {
            case "ally":
                // An existing alliance is reported as an error and nothing changes.
                if (nation.getAllies().contains(targetNation.getId())) {
                    Messages.INSTANCE.error(sender, title, "You are already allied with " + targetNation.getName() + ".");
                } else if (nationManager.hasAllianceRequest(nation, targetNation)) {
                    nationManager.removeAllianceRequest(targetNation, nation); // Remove pending request
                    nationManager.setRelation(nation, targetNation, NationRelation.ALLY);
                    Messages.INSTANCE.success(sender, title, "You have accepted the alliance with " + targetNation.getName() + ".");
                    // The notification is skipped if the capital town is missing, has no leader,
                    // or the leader is offline, because Bukkit.getPlayer returns null for players
                    // who are not online.
                    Town targetCapital = townManager.getTownById(targetNation.getCapitalTownId());
                    if (targetCapital != null && targetCapital.getLeader() != null) {
                        Player targetLeader = Bukkit.getPlayer(targetCapital.getLeader());
                        if (targetLeader != null) {
                            Messages.INSTANCE.success(targetLeader, title, nation.getName() + " has accepted your alliance request!");
                        }
                    }
                } else {
                    // No request is pending, so this side makes the offer. The relation stays
                    // unchanged until the target nation answers with the same command naming this
                    // nation.
                    nationManager.sendAllianceRequest(nation, targetNation);
                    Messages.INSTANCE.success(sender, title, "You have sent an alliance request to " + targetNation.getName() + ".");
                    Town targetCapital = townManager.getTownById(targetNation.getCapitalTownId());
                    if (targetCapital != null && targetCapital.getLeader() != null) {
                        Player targetLeader = Bukkit.getPlayer(targetCapital.getLeader());
                        if (targetLeader != null) {
                            Messages.INSTANCE.info(targetLeader, title, nation.getName() + " has sent you an alliance request. Type '/n relation " + nation.getName() + " ally' to accept.");
                        }
                    }
                }
                break;
            case "enemy":
                // Check config for enemy declarations
                if (!config.getNationConfig().getCanDeclareEnemies()) {
                    Messages.INSTANCE.error(sender, title, "Nations cannot declare enemies on this server. Please contact an administrator.");
                    return;
                }

                if (nation.getEnemies().contains(targetNation.getId())) {
                    Messages.INSTANCE.error(sender, title, "You are already enemies with " + targetNation.getName() + ".");
                } else {
                    // Unlike an alliance, war needs no consent from the target and is set at once.
                    nationManager.setRelation(nation, targetNation, NationRelation.ENEMY);
                    Messages.INSTANCE.success(sender, title, "You have declared war on " + targetNation.getName() + ".");
                    Town targetCapital = townManager.getTownById(targetNation.getCapitalTownId());
                    if (targetCapital != null && targetCapital.getLeader() != null) {
                        Player targetLeader = Bukkit.getPlayer(targetCapital.getLeader());
                        if (targetLeader != null) {
                            Messages.INSTANCE.warning(targetLeader, title, nation.getName() + " has declared war on your nation!");
                        }
                    }
                }
                break;
            case "neutral":
                // Breaking an alliance is one-sided and immediate, unlike making peace with an
                // enemy, which needs the other side to agree.
                if (nation.getAllies().contains(targetNation.getId())) {
                    nationManager.setRelation(nation, targetNation, NationRelation.NEUTRAL);
                    Messages.INSTANCE.success(sender, title, "You have broken your alliance with " + targetNation.getName() + ".");
                    Town targetCapital = townManager.getTownById(targetNation.getCapitalTownId());
                    if (targetCapital != null && targetCapital.getLeader() != null) {
                        Player targetLeader = Bukkit.getPlayer(targetCapital.getLeader());
                        if (targetLeader != null) {
                            Messages.INSTANCE.warning(targetLeader, title, nation.getName() + " has broken their alliance with your nation.");
                        }
                    }
                } else if (nation.getEnemies().contains(targetNation.getId())) {
                    // Peace follows the same handshake as an alliance: a pending peace request
                    // makes this call an acceptance; otherwise a request is sent and the nations
                    // stay enemies.
                    if (nationManager.hasPeaceRequest(nation, targetNation)) {
                        nationManager.removePeaceRequest(targetNation, nation); // Remove pending request
                        nationManager.setRelation(nation, targetNation, NationRelation.NEUTRAL);
                        Messages.INSTANCE.success(sender, title, "You have accepted the peace treaty with " + targetNation.getName() + ".");
                        Town targetCapital = townManager.getTownById(targetNation.getCapitalTownId());
                        if (targetCapital != null && targetCapital.getLeader() != null) {
                            Player targetLeader = Bukkit.getPlayer(targetCapital.getLeader());
                            if (targetLeader != null) {
                                Messages.INSTANCE.success(targetLeader, title, nation.getName() + " has accepted your peace treaty.");
                            }
                        }
                    } else {
                        nationManager.sendPeaceRequest(nation, targetNation);
                        Messages.INSTANCE.success(sender, title, "You have sent a peace request to " + targetNation.getName() + ".");
                        Town targetCapital = townManager.getTownById(targetNation.getCapitalTownId());
                        if (targetCapital != null && targetCapital.getLeader() != null) {
                            Player targetLeader = Bukkit.getPlayer(targetCapital.getLeader());
                            if (targetLeader != null) {
                                Messages.INSTANCE.info(targetLeader, title, nation.getName() + " has sent you a peace request. Type '/n relation " + nation.getName() + " neutral' to accept.");
                            }
                        }
                    }
                } else {
                    // Being neither allied nor enemies means the nations are already neutral, so
                    // this is sent as info rather than as an error.
                    Messages.INSTANCE.info(sender, title, "You are already neutral with " + targetNation.getName() + ".");
                }
                break;
            default:
                // Any other word, such as 'war', ends here without changing any relation.
                Messages.INSTANCE.error(sender, title, "Invalid relation type. Use 'ally', 'enemy', or 'neutral'.");
                break;
        }
    }
}
