/*
 * Handles the admin subcommands that manage a nation's custom ranks: create, delete, assign,
 * unassign, permission, property and color. execute picks the branch from the first argument,
 * ignoring case. Each branch checks how many operands it got, looks up the nation (and the town
 * where needed) and finds the rank by its lower-cased key in the nation's custom rank map. It then
 * changes the nation, calls nations.save() and reports the result through Messages.messenger.
 * Every failed check sends an error and returns before anything is changed or saved. The assign
 * branch keeps a town either an Officer or the holder of one custom rank, not both; unassign
 * clears both.
 */
package org.bratemex.burlant.command.admin;

import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.completion.Nation;
import org.bratemex.burlant.completion.NationManager;
import org.bratemex.burlant.completion.NationPermission;
import org.bratemex.burlant.completion.NationRank;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

/** Manages the creation, deletion, assignment, and permissions of ranks within a nation. */
public final class NationRankCommand {
	private final NationManager nations;
	private final TownManager towns;
	/**
	 * Fixed label passed as the prefix of every message this command sends.
	 */
	private final String prefix;

	public NationRankCommand(final NationManager nations, final TownManager towns) {
		this.nations = nations;
		this.towns = towns;
		prefix = "BurlanT Admin Nation Rank";
	}

	/**
	 * args[0] is the subcommand; the remaining elements are its operands, in the order shown in
	 * each usage message. An empty array or an unknown subcommand shows the help list.
	 */
	public final void execute(final CommandSender sender, final String[] args) {
		if (args.length == 0) {
			showHelp(sender);
			return;
		}

		switch (args[0].toLowerCase(Locale.ROOT)) {
			case "create" -> {
				// drop(args, 1) removes the subcommand word, so ["create", "Rome", "Guard"]
				// becomes ["Rome", "Guard"]. Only the first two operands are read, so extra words
				// are ignored, and a rank name can be only one word.
				final List<String> parts = kotlin.collections.ArraysKt.drop(args, 1);
				if (parts.size() < 2) {
					Messages.messenger.sendError(sender, prefix, "Usage: /badmin nation rank create <NationName> <RankName>");
					return;
				}
				final String nationName = parts.get(0);
				final String rankName = parts.get(1);

				final Nation nation = nations.findNation(nationName);
				if (nation == null) {
					Messages.messenger.sendError(sender, prefix, "Nation '" + nationName + "' not found.");
					return;
				}

				// Rank keys are lower-cased, so "Guard" and "guard" count as the same rank. The
				// new NationRank is built from the text as typed, while its map key is the
				// lower-cased form.
				if (nation.getCustomRanks().containsKey(rankName.toLowerCase(Locale.ROOT))) {
					Messages.messenger.sendError(sender, prefix, "Rank '" + rankName + "' already exists in nation '" + nation.getName() + "'.");
					return;
				}
				final NationRank newRank = new NationRank(rankName);
				nation.getCustomRanks().put(rankName.toLowerCase(Locale.ROOT), newRank);

				nations.save();
				Messages.messenger.sendInfo(sender, prefix, "Created rank '" + rankName + "' in nation '" + nation.getName() + "'.");
			}
			case "delete" -> {
				final List<String> parts = kotlin.collections.ArraysKt.drop(args, 1);
				if (parts.size() < 2) {
					Messages.messenger.sendError(sender, prefix, "Usage: /badmin nation rank delete <NationName> <RankName>");
					return;
				}
				final String nationName = parts.get(0);
				final String rankName = parts.get(1);

				final Nation nation = nations.findNation(nationName);
				if (nation == null) {
					Messages.messenger.sendError(sender, prefix, "Nation '" + nationName + "' not found.");
					return;
				}
				if (!nation.getCustomRanks().containsKey(rankName.toLowerCase(Locale.ROOT))) {
					Messages.messenger.sendError(sender, prefix, "Rank '" + rankName + "' not found in nation '" + nation.getName() + "'.");
					return;
				}

				// The rank is removed by its lower-cased key. The town entries below are compared
				// ignoring case, so the lower-case keys that assign stores still match.
				nation.getCustomRanks().remove(rankName.toLowerCase(Locale.ROOT));

				/* Unassign any towns that had this rank. */
				nation.getTownCustomRanks().entrySet().removeIf(entry -> entry.getValue().equalsIgnoreCase(rankName));

				nations.save();
				Messages.messenger.sendInfo(sender, prefix, "Deleted rank '" + rankName + "' from nation '" + nation.getName() + "'.");
			}
			case "assign" -> {
				final List<String> parts = kotlin.collections.ArraysKt.drop(args, 1);
				if (parts.size() < 3) {
					Messages.messenger.sendError(sender, prefix, "Usage: /badmin nation rank assign <TownName> <NationName> <RankName>");
					return;
				}
				final String townName = parts.get(0);
				final String nationName = parts.get(1);
				final String rankName = parts.get(2);

				final Town town = towns.getTownByName(townName);
				if (town == null) {
					Messages.messenger.sendError(sender, prefix, "Town '" + townName + "' not found.");
					return;
				}
				final Nation nation = nations.findNation(nationName);
				if (nation == null) {
					Messages.messenger.sendError(sender, prefix, "Nation '" + nationName + "' not found.");
					return;
				}

				// Ranks can only be given to towns that getAllMemberTowns lists by id, so a town
				// outside the nation is refused.
				if (!nation.getAllMemberTowns().contains(town.getId())) {
					Messages.messenger.sendError(sender, prefix, "Town '" + town.getName() + "' is not a member of nation '" + nation.getName() + "'.");
					return;
				}

				// "Officer" is a built-in status, matched ignoring case and checked before the
				// custom rank lookup. A custom rank named "officer" therefore cannot be assigned
				// through this branch; the town is made an Officer instead.
				if (rankName.equalsIgnoreCase("Officer")) {
					nation.getOfficers().add(town.getId());
					/* Ensure they don't also have a custom rank. */
					nation.getTownCustomRanks().remove(town.getId());
					nations.save();
					Messages.messenger.sendInfo(sender, prefix, "Assigned town '" + town.getName() + "' as an Officer in nation '" + nation.getName() + "'.");
					return;
				}

				// The rank must already exist in the nation. The typed name is lower-cased to
				// match the keys written by create.
				final NationRank targetRank = nation.getCustomRanks().get(rankName.toLowerCase(Locale.ROOT));
				if (targetRank == null) {
					Messages.messenger.sendError(sender, prefix, "Rank '" + rankName + "' not found in nation '" + nation.getName() + "'.");
					return;
				}

				// The rank's lower-case key is saved here, not the typed text, so "Guard" typed for a
				// rank created as "Guard" is stored as "guard".
				nation.getTownCustomRanks().put(town.getId(), rankName.toLowerCase(Locale.ROOT));
				/* Ensure they are not also an officer. */
				nation.getOfficers().remove(town.getId());
				nations.save();
				Messages.messenger.sendInfo(sender, prefix, "Assigned town '" + town.getName() + "' to rank '" + targetRank.getName() + "' in nation '" + nation.getName() + "'.");
			}
			case "unassign" -> {
				final List<String> parts = kotlin.collections.ArraysKt.drop(args, 1);
				if (parts.size() < 2) {
					Messages.messenger.sendError(sender, prefix, "Usage: /badmin nation rank unassign <TownName> <NationName>");
					return;
				}
				final String townName = parts.get(0);
				final String nationName = parts.get(1);

				final Town town = towns.getTownByName(townName);
				if (town == null) {
					Messages.messenger.sendError(sender, prefix, "Town '" + townName + "' not found.");
					return;
				}
				final Nation nation = nations.findNation(nationName);
				if (nation == null) {
					Messages.messenger.sendError(sender, prefix, "Nation '" + nationName + "' not found.");
					return;
				}

				// Unassign removes both the Officer status and any custom rank. It saves and
				// reports success even if the town held neither.
				if (!nation.getAllMemberTowns().contains(town.getId())) {
					Messages.messenger.sendError(sender, prefix, "Town '" + town.getName() + "' is not a member of nation '" + nation.getName() + "'.");
					return;
				}

				nation.getOfficers().remove(town.getId());
				nation.getTownCustomRanks().remove(town.getId());
				nations.save();
				Messages.messenger.sendInfo(sender, prefix, "Unassigned any special rank from town '" + town.getName() + "' in nation '" + nation.getName() + "'.");
			}
			case "permission" -> {
				final List<String> parts = kotlin.collections.ArraysKt.drop(args, 1);
				if (parts.size() < 4) {
					Messages.messenger.sendError(sender, prefix, "Usage: /badmin nation rank permission <NationName> <RankName> <Permission> <allow|deny>");
					return;
				}
				final String nationName = parts.get(0);
				final String rankName = parts.get(1);
				final String permName = parts.get(2);
				// The action is lower-cased, so "ALLOW" and "Deny" are accepted.
				final String action = parts.get(3).toLowerCase(Locale.ROOT);

				final Nation nation = nations.findNation(nationName);
				if (nation == null) {
					Messages.messenger.sendError(sender, prefix, "Nation '" + nationName + "' not found.");
					return;
				}

				final NationRank rank = nation.getCustomRanks().get(rankName.toLowerCase(Locale.ROOT));
				if (rank == null) {
					Messages.messenger.sendError(sender, prefix, "Rank '" + rankName + "' not found in nation '" + nation.getName() + "'.");
					return;
				}

				// A null result means the name matched no NationPermission, and the command stops
				// before touching the rank.
				final NationPermission permission = NationPermission.Companion.fromName(permName);
				if (permission == null) {
					Messages.messenger.sendError(sender, prefix, "Invalid permission '" + permName + "'.");
					return;
				}

				if (action.equals("allow")) {
					// Allow adds the permission to the rank's collection, and deny only removes
					// it. A denied permission therefore looks the same as one that was never
					// granted.
					rank.getPermissions().add(permission);
				} else if (action.equals("deny")) {
					rank.getPermissions().remove(permission);
				} else {
					Messages.messenger.sendError(sender, prefix, "Invalid action. Use 'allow' or 'deny'.");
					return;
				}

				nations.save();
				Messages.messenger.sendInfo(sender, prefix, "Set permission '" + permName + "' to '" + action + "' for rank '" + rank.getName() + "' in nation '" + nation.getName() + "'.");
			}
			case "property" -> {
				final List<String> parts = kotlin.collections.ArraysKt.drop(args, 1);
				if (parts.size() < 4) {
					Messages.messenger.sendError(sender, prefix, "Usage: /badmin nation rank property <NationName> <RankName> <Property> <true|false>");
					return;
				}
				final String nationName = parts.get(0);
				final String rankName = parts.get(1);
				final String property = parts.get(2);
				// toBooleanStrictOrNull accepts only the exact strings "true" and "false", so
				// "True" or "yes" gives null. The value is checked before the nation lookup.
				final Boolean value = kotlin.text.StringsKt.toBooleanStrictOrNull(parts.get(3));

				if (value == null) {
					Messages.messenger.sendError(sender, prefix, "Invalid value. Use 'true' or 'false'.");
					return;
				}

				final Nation nation = nations.findNation(nationName);
				if (nation == null) {
					Messages.messenger.sendError(sender, prefix, "Nation '" + nationName + "' not found.");
					return;
				}

				final NationRank rank = nation.getCustomRanks().get(rankName.toLowerCase(Locale.ROOT));
				if (rank == null) {
					Messages.messenger.sendError(sender, prefix, "Rank '" + rankName + "' not found in nation '" + nation.getName() + "'.");
					return;
				}

				// canassign is the only property, matched ignoring case. The success message
				// repeats the value text as the user typed it.
				switch (property.toLowerCase(Locale.ROOT)) {
					case "canassign" -> {
						rank.setCanAssign(value);
						nations.save();
						Messages.messenger.sendInfo(sender, prefix, "Set property '" + property + "' to '" + parts.get(3) + "' for rank '" + rank.getName() + "' in nation '" + nation.getName() + "'.");
					}
					// An unknown property reports an error and skips save(), so nothing is
					// written.
					default -> Messages.messenger.sendError(sender, prefix, "Invalid property '" + property + "'. Valid properties: canAssign");
				}
			}
			case "color" -> {
				final List<String> parts = kotlin.collections.ArraysKt.drop(args, 1);
				if (parts.size() < 3) {
					Messages.messenger.sendError(sender, prefix, "Usage: /badmin nation rank color <NationName> <RankName> <#hex>");
					return;
				}
				final String nationName = parts.get(0);
				final String rankName = parts.get(1);
				final String colorCode = parts.get(2);

				final Nation nation = nations.findNation(nationName);
				if (nation == null) {
					Messages.messenger.sendError(sender, prefix, "Nation '" + nationName + "' not found.");
					return;
				}

				final NationRank rank = nation.getCustomRanks().get(rankName.toLowerCase(Locale.ROOT));
				if (rank == null) {
					Messages.messenger.sendError(sender, prefix, "Rank '" + rankName + "' not found in nation '" + nation.getName() + "'.");
					return;
				}

				// The pattern needs a leading '#' and exactly six hex digits in either case.
				// "#ff8800" passes, while "ff8800" and "#f80" are refused. The colour is stored
				// exactly as typed.
				final kotlin.text.Regex hexPattern = new kotlin.text.Regex("^#([A-Fa-f0-9]{6})$");
				if (!hexPattern.matches(colorCode)) {
					Messages.messenger.sendError(sender, prefix, "Invalid hex color code. Use format #RRGGBB.");
					return;
				}

				rank.setColor(colorCode);
				nations.save();
				Messages.messenger.sendInfo(sender, prefix, "Set color for rank '" + rank.getName() + "' in nation '" + nation.getName() + "' to '" + colorCode + "'.");
			}
			// Unknown subcommands show the same help as an empty argument list.
			default -> showHelp(sender);
		}
	}

	/**
	 * Builds one yellow usage line per subcommand, each with a gray hover text describing it, and
	 * sends them under a title through sendList. It reads no instance state, so it is static.
	 */
	private static void showHelp(final CommandSender sender) {
		final String title = "BurlanT Admin Nation Rank Commands";
		// The lines are listed in the same order as the branches in execute.
		final List<? extends TextComponent> lines = kotlin.collections.CollectionsKt.listOf(
			Component.text("/badmin nation rank create <Nation> <Rank>", NamedTextColor.YELLOW)
				.hoverEvent(HoverEvent.showText(Component.text("Creates a new custom rank in a nation.", NamedTextColor.GRAY))),
			Component.text("/badmin nation rank delete <Nation> <Rank>", NamedTextColor.YELLOW)
				.hoverEvent(HoverEvent.showText(Component.text("Deletes a custom rank from a nation.", NamedTextColor.GRAY))),
			Component.text("/badmin nation rank assign <Town> <Nation> <Rank>", NamedTextColor.YELLOW)
				.hoverEvent(HoverEvent.showText(Component.text("Assigns a town to a rank.", NamedTextColor.GRAY))),
			Component.text("/badmin nation rank unassign <Town> <Nation>", NamedTextColor.YELLOW)
				.hoverEvent(HoverEvent.showText(Component.text("Removes a town's special rank.", NamedTextColor.GRAY))),
			Component.text("/badmin nation rank permission <Nation> <Rank> <Perm> <allow|deny>", NamedTextColor.YELLOW)
				.hoverEvent(HoverEvent.showText(Component.text("Manages rank permissions.", NamedTextColor.GRAY))),
			Component.text("/badmin nation rank property <Nation> <Rank> canAssign <true|false>", NamedTextColor.YELLOW)
				.hoverEvent(HoverEvent.showText(Component.text("Allows officers to assign this rank.", NamedTextColor.GRAY))),
			Component.text("/badmin nation rank color <Nation> <Rank> <#hex>", NamedTextColor.YELLOW)
				.hoverEvent(HoverEvent.showText(Component.text("Sets the rank's color.", NamedTextColor.GRAY)))
		);
		Messages.messenger.sendList(sender, title, lines);
	}
}
