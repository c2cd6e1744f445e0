/*
 * Runs the "/nation rank" subcommands, through which a town holding rank-management rights in its
 * nation creates, deletes, assigns and configures custom ranks. execute resolves the sending
 * player to a town and nation, checks MANAGE_RANKS for that town, then dispatches on args[1] to
 * one private handler per subcommand. Each handler checks its own argument count and target,
 * changes the Nation's rank map, town-to-rank map, officer set or a NationRank in place, and calls
 * nations.save() to persist. Non-capital towns meet extra canAssign and self-lockout checks, while
 * property and color are open to the capital only.
 */
package org.bratemex.burlant.nation.command;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bratemex.burlant.completion.Nation;
import org.bratemex.burlant.completion.NationManager;
import org.bratemex.burlant.completion.NationPermission;
import org.bratemex.burlant.completion.NationRank;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

import static org.bratemex.burlant.messaging.Messages.messenger;

/**
 * Holds no per-call state; every handler receives the player, the caller's town id and the nation
 * freshly resolved by execute.
 */
public final class NationRankCommand {

    /**
     * Rank definitions, town ranks and officers live on Nation objects reached through this
     * manager, and its save() persists every change made here.
     */
    private final NationManager nations;
    /**
     * Used to resolve the caller's own town by member name and target towns by name.
     */
    private final TownManager towns;


    /**
     * Passed as the title of every error and success message so all replies from this command
     * group share one heading.
     */
    private final String title = "Nation Rank";


    public NationRankCommand(NationManager nations, TownManager towns) {
        this.nations = nations;
        this.towns = towns;
    }

    /**
     * Checks run in a fixed order: player, town, nation, permission, then arguments, so a caller
     * without rights never sees the help text. args[0] is not read here; the subcommand is taken
     * from args[1].
     */
    public final void execute(CommandSender sender, String[] args) {
        if(!(sender instanceof Player)) {
            messenger.sendError(sender, title,"This command can only be used by a player.");
            return;
        }

        // The town is found from the player's name, so the caller's position in the nation is that
        // of their town rather than of the player.
        Town town = towns.getTownByMember(((Player)sender).getName());
        if(town == null) {
            messenger.sendError(sender, title, "You are not in a town.");
            return;
        }

        Nation nation = nations.getNationByTown(town);
        if(nation == null) {
            messenger.sendError(sender, title,"Your town is not in a nation.");
            return;
        }

        // Permission is judged for the town, so any member of a town whose rank grants
        // MANAGE_RANKS passes this gate.
        if(!nation.hasPermission(town, NationPermission.MANAGE_RANKS)) {
            messenger.sendError(sender, title, "You do not have permission to manage nation ranks.");
            return;
        }

        if(args.length < 2) {
            sendHelp((Player)sender);
            return;
        }

        // Lowercasing with Locale.ROOT keeps "CREATE" matching "create" whatever the server's
        // default locale.
        String subcommand = args[1].toLowerCase(Locale.ROOT);
        Player player = (Player)sender;

        switch (subcommand) {
            case "create":
                create(player, town.getId(), nation, args);
                break;
            case "delete":
                delete(player, town.getId(), nation, args);
                break;
            case "assign":
                assign(player, town.getId(), nation, args);
                break;
            case "unassign":
                unassign(player, town.getId(), nation, args);
                break;
            case "permission":
                permission(player, town.getId(), nation, args);
                break;
            case "property":
                property(player, town.getId(), nation, args);
                break;
            case "color":
                color(player, town.getId(), nation, args);
                break;
            default:
                sendHelp(player);
        }
    }

    /**
     * The rank name is stored exactly as typed and used as both the map key and the NationRank's
     * name.
     */
    private void create(Player player, int townId, Nation nation, String[] args) {
        if(args.length < 3) {
            messenger.sendError(player, title, "Usage: /nation rank create <rankName>");
            return;
        }
        String rankName = args[2];
        // The reserved check ignores case, so "officer" and "CAPITAL" are refused as well.
        if(rankName.equalsIgnoreCase("Officer") || rankName.equalsIgnoreCase("Capital")) {
            messenger.sendError(player, title, "That is a reserved rank name.");
            return;
        }
        // The duplicate check uses the typed name against the map's own key comparison.
        if(nation.getCustomRanks().containsKey(rankName)) {
            messenger.sendError(player, title, "A custom rank with that name already exists.");
            return;
        }
        nation.getCustomRanks().put(rankName, new NationRank(rankName));
        nations.save();
        messenger.sendMessage(player, title, "Custom nation rank '" + rankName + "' created.");
    }

    private void delete(Player player, int townId, Nation nation, String[] args) {
        if(args.length < 3) {
            messenger.sendError(player, title, "Usage: /nation rank delete <rankName>");
            return;
        }
        String rankName = args[2];

        // prevent deleting the rank that grants MANAGE_RANKS
        String ownRankName = nation.getTownCustomRanks().get(townId);
        // Only a non-capital town deleting the rank it holds itself reaches this guard; for
        // example a town ranked "Steward" with MANAGE_RANKS running "delete steward" is refused,
        // because it would strip away the permission it is using. The name comparison here ignores
        // case.
        if(nation.getCapitalTownId() != townId && ownRankName != null && rankName.equalsIgnoreCase(ownRankName)) {
            NationRank ownRank = nation.getCustomRanks().get(ownRankName);
            if(ownRank != null && ownRank.getPermissions() != null && ownRank.getPermissions().contains(NationPermission.MANAGE_RANKS)) {
                messenger.sendError(player, title, "You cannot delete the rank that gives you management permissions.");
                return;
            }
        }

        // Existence is checked after the self-lockout guard, using the exact-case lookup of the
        // map.
        if(!nation.getCustomRanks().containsKey(rankName)) {
            messenger.sendError(player, title, "A custom rank with that name does not exist.");
            return;
        }
        nation.getCustomRanks().remove(rankName);
        // remove rank from all towns who have it
        nation.getTownCustomRanks().entrySet().removeIf(entry -> Objects.equals(entry.getValue(), rankName));
        nations.save();
        messenger.sendMessage(player, title, "Custom rank '" + rankName + "' deleted. Its member towns no longer have that rank.");
    }

    private void assign(Player player, int townId, Nation nation, String[] args) {
        if(args.length < 4) {
            messenger.sendError(player, title, "Usage: /nation rank assign <townName> <rankName>");
            return;
        }
        String targetTownName = args[2];
        String targetRankName = args[3];

        Town targetTown = towns.getTownByName(targetTownName);
        // An unknown town name and a town outside this nation give the same error.
        if(targetTown == null || !nation.getAllMemberTowns().contains(targetTown.getId())) {
            messenger.sendError(player, title, "That town is not in your nation.");
            return;
        }
        if(targetTown.getId() == nation.getCapitalTownId()) {
            messenger.sendError(player, title, "You cannot change the capital's rank.");
            return;
        }

        String currentRankName = nation.getTownCustomRanks().get(targetTown.getId());
        NationRank currentRank = currentRankName == null ? null : nation.getCustomRanks().get(currentRankName);
        // A non-capital manager may only move a town out of its current custom rank if that rank
        // allows assignment; a stored name whose definition is gone yields a null rank and passes.
        if(nation.getCapitalTownId() != townId && currentRank != null && !currentRank.getCanAssign()) {
            messenger.sendError(player, title, "You do not have permission to manage the '" + currentRankName + "' rank.");
            return;
        }

        // Only the built-in names "officer" and "member" are matched regardless of case; custom
        // ranks below are looked up with the name exactly as typed.
        String rankToAssign = targetRankName.toLowerCase(Locale.ROOT);
        if (Objects.equals(rankToAssign, "officer")) {
            // The custom rank is cleared before the town joins the officer set.
            nation.getTownCustomRanks().remove(targetTown.getId());
            nation.getOfficers().add(targetTown.getId());
            messenger.sendMessage(player, title, "Assigned '" + targetTown.getName() + "' to rank 'Officer'.");
        } else if (Objects.equals(rankToAssign, "member")) {
            // Member is the absence of any rank, so both the officer entry and the custom entry
            // are dropped.
            nation.getOfficers().remove(targetTown.getId());
            nation.getTownCustomRanks().remove(targetTown.getId());
            messenger.sendMessage(player, title, "'" + targetTown.getName() + "' has been assigned to 'Member' rank.");
        } else {
            NationRank customRank = nation.getCustomRanks().get(targetRankName);
            if(customRank == null) {
                messenger.sendError(player, title, "A custom rank with that name does not exist.");
                return;
            }

            // A second canAssign check on the rank being given: a non-capital manager can move a
            // town from "Guard" (canAssign true) to "Elder" only if "Elder" also has canAssign
            // true.
            if(nation.getCapitalTownId() != townId && !customRank.getCanAssign()) {
                messenger.sendError(player, title, "You do not have permission to assign the '" + targetRankName + "' rank.");
                return;
            }
            nation.getTownCustomRanks().put(targetTown.getId(), targetRankName);
            messenger.sendMessage(player, title, "Assigned '" + targetTown.getName() + "' to custom rank '" + targetRankName + "'.");
        }
        // Every failing branch above returns early, so this save follows only a successful change.
        nations.save();
    }

    private void unassign(Player player, int townId, Nation nation, String[] args) {
        if(args.length < 3) {
            messenger.sendError(player, title,"Usage: /nation rank unassign <townName>");
            return;
        }
        Town targetTown = towns.getTownByName(args[2]);
        if(targetTown == null || !nation.getAllMemberTowns().contains(targetTown.getId())) {
            messenger.sendError(player, title,"That town is not in your nation.");
            return;
        }
        if(targetTown.getId() == nation.getCapitalTownId()) {
            messenger.sendError(player, title, "You cannot change the capital's rank.");
            return;
        }

        // The capital skips both checks below and may unassign any non-capital town.
        if(nation.getCapitalTownId() != townId) {
            // if you're trying to unassign yourself
            if(targetTown.getId() == townId) {
                String ownRankName = nation.getTownCustomRanks().get(townId);
                if(ownRankName != null) {
                    NationRank ownRank = nation.getCustomRanks().get(ownRankName);
                    if(ownRank != null && ownRank.getPermissions() != null && ownRank.getPermissions().contains(NationPermission.MANAGE_RANKS)) {
                        messenger.sendError(player, title, "You cannot unassign yourself from the rank that gives you management permissions.");
                        return;
                    }
                }
            }

            // The target's current custom rank must allow assignment for a non-capital manager to
            // remove it.
            String targetRankName = nation.getTownCustomRanks().get(targetTown.getId());
            if(targetRankName != null) {
                NationRank targetRank = nation.getCustomRanks().get(targetRankName);
                if(targetRank != null && !targetRank.getCanAssign()) {
                    messenger.sendError(player, title, "You do not have permission to manage the '" + targetRankName + "' rank.");
                    return;
                }
            }
        }

        // Both officer and custom entries are removed, leaving the town as a plain member.
        nation.getOfficers().remove(targetTown.getId());
        nation.getTownCustomRanks().remove(targetTown.getId());
        nations.save();
        messenger.sendMessage(player, title, "'" + targetTown.getName() + "' has been unassigned and is now a 'Member'.");
    }

    private void permission(Player player, int townId, Nation nation, String[] args) {
        if(args.length < 5) {
            messenger.sendError(player, title, "Usage: /nation rank permission <rankName> <permission> <allow|deny>");
            return;
        }

        String rankToEdit = args[2];
        String permissionName = args[3];
        String action = args[4];

        // The reserved default ranks (Officer, Capital) cannot have their permissions changed.
        if(rankToEdit.equalsIgnoreCase("Officer") || rankToEdit.equalsIgnoreCase("Capital")) {
            messenger.sendError(player, title, "You cannot modify the permissions of default ranks.");
            return;
        }

        // prevent a manager from removing MANAGE_RANKS from their own rank
        if(nation.getCapitalTownId() != townId) {
            String ownRankName = nation.getTownCustomRanks().get(townId);
            boolean isEditingOwnRank = ownRankName != null && rankToEdit.equalsIgnoreCase(ownRankName);

            boolean isDeniedManageRanks = permissionName.equalsIgnoreCase("MANAGE_RANKS") && action.equalsIgnoreCase("deny");

            if(isEditingOwnRank && isDeniedManageRanks) {
                NationRank ownRank = nation.getCustomRanks().get(ownRankName);
                if(ownRank != null && ownRank.getPermissions() != null && ownRank.getPermissions().contains(NationPermission.MANAGE_RANKS)) {
                    messenger.sendError(player, title, "You cannot remove the 'MANAGE_RANKS' permission from your own rank.");
                    return;
                }
            }
        }

        // Resolves the typed name through the NationPermission companion; a null result means no
        // permission matched.
        NationPermission perm = NationPermission.Companion.fromName(permissionName);
        if(perm == null) {
            messenger.sendError(player, title, "Unknown permission: " + permissionName);
            return;
        }
        // The rank is looked up with the exact typed name, unlike the case-insensitive comparisons
        // above.
        NationRank rank = nation.getCustomRanks().get(rankToEdit);
        if(rank == null) {
            messenger.sendError(player, title, "Custom rank '" + rankToEdit + "' not found.");
            return;
        }
        // Action matching ignores case, so "ALLOW" and "Deny" are accepted.
        String actionNormalized = action.toLowerCase(Locale.ROOT);
        if(actionNormalized.equals("allow")) {
            rank.getPermissions().add(perm);
            messenger.sendMessage(player, title, "Permission '" + permissionName + "' allowed for rank '" + rankToEdit + "'.");
        } else if (actionNormalized.equals("deny")) {
            rank.getPermissions().remove(perm);
            messenger.sendMessage(player, title, "Permission '" + permissionName + "' denied for rank '" + rankToEdit + "'.");
        } else {
            messenger.sendError(player, title, "Invalid action. Choose 'allow' or 'deny'.");
        }
        // Runs after all three branches, including the invalid-action one.
        nations.save();
    }

    private void property(Player player, int townId, Nation nation, String[] args) {
        // The capital check comes before the usage check, so a non-capital town is refused even
        // with a malformed command.
        if(nation.getCapitalTownId() != townId) {
            messenger.sendError(player, title, "Only the nation's capital can manage rank properties.");
            return;
        }

        if(args.length < 5) {
            messenger.sendError(player, title, "Usage: /nation rank property <rankName> <property> <true|false>");
            return;
        }

        String rankName = args[2];
        String propertyName = args[3];
        String value = args[4];

        NationRank rank = nation.getCustomRanks().get(rankName);
        if(rank == null) {
            messenger.sendError(player, title, "Custom rank '" + rankName + "' not found.");
            return;
        }

        // The property name ignores case ("CANASSIGN" works) while its value below must be exactly
        // lowercase, so "True" is rejected.
        switch(propertyName.toLowerCase(Locale.ROOT)) {
            case "canassign":
                // only the exact values "true" and "false" are accepted
                Boolean boolValue = value.equals("true") ? Boolean.TRUE : value.equals("false") ? Boolean.FALSE : null;
                if(boolValue == null) {
                    messenger.sendError(player, title, "Invalid value. Use 'true' or 'false'.");
                    return;
                }
                // canAssign is the flag that the assign and unassign checks read for non-capital
                // managers.
                rank.setCanAssign(boolValue);
                nations.save();
                messenger.sendMessage(player, title, "Property 'canAssign' for rank '" + rankName + "' set to '" + boolValue + "'.");
                break;
            default:
                messenger.sendError(player, title,"Unknown property: '" + propertyName + "'. Available: canAssign");
        }
    }

    private void color(Player player, int townId, Nation nation, String[] args) {
        if(nation.getCapitalTownId() != townId) {
            messenger.sendError(player, title, "Only the nation's capital can manage rank colors.");
            return;
        }

        if(args.length < 4) {
            messenger.sendError(player, title, "Usage: /nation rank color <rankName> <#hex>");
            return;
        }

        String rankName = args[2];
        String hexColor = args[3];

        NationRank rank = nation.getCustomRanks().get(rankName);
        if(rank == null) {
            messenger.sendError(player, title, "Custom rank '" + rankName + "' not found.");
            return;
        }

        // Requires a leading "#" and exactly six hex digits of either case: "#1A2b3C" passes,
        // "#FFF" and "FF00AA" fail.
        if(!hexColor.matches("^#([A-Fa-f0-9]{6})$")) {
            messenger.sendError(player, title, "Invalid hex color code. Use format #RRGGBB.");
            return;
        }

        // The colour string is stored as typed, without changing the case of its digits.
        rank.setColor(hexColor);
        nations.save();
        messenger.sendMessage(player, title, "Color for rank '" + rankName + "' set to '" + hexColor + "'." );
    }


    /**
     * Builds one yellow usage line per subcommand, in the same order as the dispatch switch, each
     * with a grey hover text explaining it.
     */
    private static void sendHelp(Player player) {
        String header = "Nation Rank Commands";
        List<Component> lines = Arrays.asList(
                Component.text("/nation rank create <name>", NamedTextColor.YELLOW)
                        .hoverEvent(HoverEvent.showText(Component.text("Creates a new custom nation rank.", NamedTextColor.GRAY))),
                Component.text("/nation rank delete <name>", NamedTextColor.YELLOW)
                        .hoverEvent(HoverEvent.showText(Component.text("Deletes a custom nation rank.", NamedTextColor.GRAY))),
                Component.text("/nation rank assign <town> <name>", NamedTextColor.YELLOW)
                        .hoverEvent(HoverEvent.showText(Component.text("Assigns a town to a rank (Officer, Member, or custom).", NamedTextColor.GRAY))),
                Component.text("/nation rank unassign <town>", NamedTextColor.YELLOW)
                        .hoverEvent(HoverEvent.showText(Component.text("Moves a town back to the Member rank.", NamedTextColor.GRAY))),
                Component.text("/nation rank permission <rank> <perm> <allow|deny>", NamedTextColor.YELLOW)
                        .hoverEvent(HoverEvent.showText(Component.text("Manages custom rank permissions.", NamedTextColor.GRAY))),
                Component.text("/nation rank property <rank> canAssign <true|false>", NamedTextColor.YELLOW)
                        .hoverEvent(HoverEvent.showText(Component.text("Allows managers to assign this rank (Capital only).", NamedTextColor.GRAY))),
                Component.text("/nation rank color <rank> <#hex>", NamedTextColor.YELLOW)
                        .hoverEvent(HoverEvent.showText(Component.text("Sets a custom color for a rank (Capital only).", NamedTextColor.GRAY)))
        );
        // The header replaces the command title for the help listing.
        messenger.sendMessage(player, header, lines);
    }
}
