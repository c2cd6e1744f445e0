/*
 * Sets the diplomatic relation between two towns from an admin command, given two town names and
 * one of ally, enemy or neutral. setRelation checks the argument count, looks up both names
 * through the TownManager, rejects a town paired with itself, then edits each town's ally and
 * enemy ID collections on both sides. The towns are saved and the minimap recolored only after a
 * valid relation has been applied, so every error path leaves stored state and the map untouched.
 */
package org.bratemex.burlant.command.admin;

import java.util.Locale;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.minimap.MinimapManager;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;
import kotlin.jvm.internal.Intrinsics;

public final class TownRelationCommand {
    private final TownManager townManager;
    private final MinimapManager mapManager;
    /**
     * Fixed label passed with every message this command sends, so replies show which admin
     * command produced them.
     */
    private final String logPrefix;

    public TownRelationCommand(TownManager townManager, MinimapManager mapManager) {
        Intrinsics.checkNotNullParameter(townManager, "");
        Intrinsics.checkNotNullParameter(mapManager, "");
        this.townManager = townManager;
        this.mapManager = mapManager;
        this.logPrefix = "BurlanT Admin Town Relation";
    }

    /**
     * Expects args with the command words already removed, so args[0] and args[1] are town names
     * and args[2] is the relation; anything past the third argument is ignored.
     */
    public final void setRelation(CommandSender sender, String[] args) {
        Intrinsics.checkNotNullParameter(sender, "");
        Intrinsics.checkNotNullParameter(args, "");
        if (args.length < 3) {
            Messages.GuideMessenger.sendError(sender, this.logPrefix, "Usage: /badmin town relation <Town1> <Town2> <ally|enemy|neutral>");
            return;
        }
        String town1Name = args[0];
        String town2Name = args[1];
        // Lowercasing with Locale.ROOT makes the relation word case-insensitive, so "Enemy"
        // matches "enemy" whatever the server's default locale; town names go to the lookup
        // unchanged.
        String relationType = args[2].toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(relationType, "");
        Town town1 = this.townManager.getTownByName(town1Name);
        if (town1 == null) {
            Messages.GuideMessenger.sendError(sender, this.logPrefix, "Town '" + town1Name + "' not found.");
            return;
        }
        Town town2 = this.townManager.getTownByName(town2Name);
        if (town2 == null) {
            Messages.GuideMessenger.sendError(sender, this.logPrefix, "Town '" + town2Name + "' not found.");
            return;
        }
        // IDs are compared rather than names, so naming the same town twice is rejected before a
        // town could be listed as its own ally or enemy.
        if (town1.getId() == town2.getId()) {
            Messages.GuideMessenger.sendError(sender, this.logPrefix, "A town cannot have a relation with itself.");
            return;
        }
        // Each case re-checks the full string with equals, so input whose hash matches a case but
        // whose text differs still gets the invalid-type error and returns before anything is
        // saved.
        switch (relationType.hashCode()) {
            case 96653192:
                if (relationType.equals("enemy")) {
                    // Both towns are edited so the relation stays mutual, and the pair leaves the
                    // ally collections before entering the enemy ones, so after this branch
                    // neither town lists the other in both.
                    town1.getAllies().remove(Integer.valueOf(town2.getId()));
                    town2.getAllies().remove(Integer.valueOf(town1.getId()));
                    town1.getEnemies().add(Integer.valueOf(town2.getId()));
                    town2.getEnemies().add(Integer.valueOf(town1.getId()));
                    Messages.GuideMessenger.sendSuccess(sender, this.logPrefix, "'" + town1.getName() + "' and '" + town2.getName() + "' are now enemies.");
                    break;
                } else {
                    Messages.GuideMessenger.sendError(sender, this.logPrefix, "Invalid relation type. Use 'ally', 'enemy', or 'neutral'.");
                    return;
                }
            case 1844321735:
                if (relationType.equals("neutral")) {
                    // Neutral only clears the pair from both collections on both towns, so it also
                    // succeeds when the towns had no relation to begin with.
                    town1.getAllies().remove(Integer.valueOf(town2.getId()));
                    town2.getAllies().remove(Integer.valueOf(town1.getId()));
                    town1.getEnemies().remove(Integer.valueOf(town2.getId()));
                    town2.getEnemies().remove(Integer.valueOf(town1.getId()));
                    Messages.GuideMessenger.sendSuccess(sender, this.logPrefix, "'" + town1.getName() + "' and '" + town2.getName() + "' are now neutral.");
                    break;
                } else {
                    Messages.GuideMessenger.sendError(sender, this.logPrefix, "Invalid relation type. Use 'ally', 'enemy', or 'neutral'.");
                    return;
                }
            case 2996984:
                if (relationType.equals("ally")) {
                    town1.getEnemies().remove(Integer.valueOf(town2.getId()));
                    town2.getEnemies().remove(Integer.valueOf(town1.getId()));
                    town1.getAllies().add(Integer.valueOf(town2.getId()));
                    town2.getAllies().add(Integer.valueOf(town1.getId()));
                    Messages.GuideMessenger.sendSuccess(sender, this.logPrefix, "'" + town1.getName() + "' and '" + town2.getName() + "' are now allies.");
                    break;
                } else {
                    Messages.GuideMessenger.sendError(sender, this.logPrefix, "Invalid relation type. Use 'ally', 'enemy', or 'neutral'.");
                    return;
                }
            default:
                Messages.GuideMessenger.sendError(sender, this.logPrefix, "Invalid relation type. Use 'ally', 'enemy', or 'neutral'.");
                return;
        }
        // Reached only through a successful break; save persists the edited collections and
        // recolorAll refreshes the minimap colouring after the change.
        this.townManager.save();
        this.mapManager.recolorAll();
    }
}
