/*
 * Sets the relation between two nations from an admin command that names both nations and an ally,
 * enemy or neutral keyword. Both nations must exist and be different, and the keyword must map to
 * a NationRelation. Every failed check reports an error and returns before anything changes. The
 * relation is stored through nations.setRelation, and the minimap is recoloured afterwards so it
 * reflects the new relation.
 */
package org.bratemex.burlant.command.admin;

import java.util.Locale;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.completion.Nation;
import org.bratemex.burlant.completion.NationManager;
import org.bratemex.burlant.data.NationRelation;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.minimap.MinimapManager;

public final class NationRelationCommand {
	private final NationManager nations;
	private final MinimapManager relations;
	private final String prefix;

	public NationRelationCommand(final NationManager nations, final MinimapManager relations) {
		this.nations = nations;
		this.relations = relations;
		prefix = "BurlanT Admin Nation Relation";
	}

	public final void execute(final CommandSender sender, final String[] args) {
		// args start directly with the first nation name; any words after the third are ignored.
		if (args.length < 3) {
			Messages.messenger.sendError(sender, prefix, "Usage: /badmin nation relation <Nation1> <Nation2> <ally|enemy|neutral>");
			return;
		}
		final String nation1Name = args[0];
		final String nation2Name = args[1];
		final String type = args[2].toLowerCase(Locale.ROOT);

		final Nation nation1 = nations.findNation(nation1Name);
		if (nation1 == null) {
			Messages.messenger.sendError(sender, prefix, "Nation '" + nation1Name + "' not found.");
			return;
		}
		final Nation nation2 = nations.findNation(nation2Name);
		if (nation2 == null) {
			Messages.messenger.sendError(sender, prefix, "Nation '" + nation2Name + "' not found.");
			return;
		}

		// Two names that find the same nation are refused.
		if (nation1.getId() == nation2.getId()) {
			Messages.messenger.sendError(sender, prefix, "A nation cannot have a relation with itself.");
			return;
		}

		final NationRelation relation;
		// type was lower-cased earlier, so "ALLY" maps to NationRelation.ALLY.
		switch (type) {
			case "ally" -> relation = NationRelation.ALLY;
			case "enemy" -> relation = NationRelation.ENEMY;
			case "neutral" -> relation = NationRelation.NEUTRAL;
			default -> {
				Messages.messenger.sendError(sender, prefix, "Invalid relation type. Use 'ally', 'enemy', or 'neutral'.");
				return;
			}
		}

		nations.setRelation(nation1, nation2, relation);
		// recolorAll runs after setRelation so that the redraw reads the relation just stored.
		relations.recolorAll();

		Messages.messenger.sendInfo(sender, prefix, "Set relation between '" + nation1.getName() + "' and '" + nation2.getName() + "' to " + relation.name() + ".");
	}
}
