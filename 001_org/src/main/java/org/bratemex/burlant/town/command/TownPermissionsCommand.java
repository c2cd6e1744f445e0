/*
 * Handles the town permissions subcommand for a player. It checks town membership and the
 * MANAGE_PERMISSIONS right, then either lists the town's permission map or grants or revokes
 * permission names for a player, town or nation target. The map goes from a permission name to a
 * set of target strings such as "town:4". Grant and revoke edit those sets in place, and
 * TownManager.save then persists them. Input errors are reported through GuideMessenger under one
 * title and end the call before anything is changed or saved.
 */
package org.bratemex.burlant.town.command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.completion.Nation;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;
import org.bratemex.burlant.town.TownPermission;

/**
 * TownPermissionsCommand
 *
 * A class to handle the logic for the detailed "permissions" subcommand.
 * It lets town members who may manage permissions grant, revoke and list
 * specific permissions for players, towns or nations.
 */
public final class TownPermissionsCommand {
    private final TownManager townManager;
    /**
     * Heading passed to every GuideMessenger message from this handler.
     */
    private final String title;

    /**
     * Constructs the TownPermissionsCommand handler.
     *
     * @param townManager The town manager.
     */
    public TownPermissionsCommand(TownManager townManager) {
        this.townManager = townManager;
        this.title = "Town Permissions";
    }

    /**
     * Executes the permissions subcommand logic.
     *
     * @param sender The command sender.
     * @param args The command arguments array.
     */
    public final void execute(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            org.bratemex.burlant.messaging.Messages.GuideMessenger.error(sender, this.title, "This command can only be used by players.");
        } else {
            String playerName = ((Player) sender).getName();
            // The sender's town is found by player name, and the same name is checked for
            // MANAGE_PERMISSIONS. Failing either check ends the command with an error.
            Town town = this.townManager.getTownByMember(playerName);
            if (town == null) {
                org.bratemex.burlant.messaging.Messages.GuideMessenger.error(sender, this.title, "You are not in a town.");
            } else {
                playerName = ((Player) sender).getName();
                if (!town.hasPermission(playerName, TownPermission.MANAGE_PERMISSIONS)) {
                    org.bratemex.burlant.messaging.Messages.GuideMessenger.error(sender, this.title, "You do not have permission to manage permissions.");
                } else if (args.length >= 2 && args[1].equalsIgnoreCase("list")) {
                    Map perms = town.getPermissions();
                    if (perms != null && !perms.isEmpty()) {
                        org.bratemex.burlant.messaging.Messages.GuideMessenger.info(sender, this.title, "Permissions for your town:");

                        for (Object item : perms.entrySet()) {
                            Map.Entry entry = (Map.Entry) item;
                            // Each line shows one permission name with all its targets, for
                            // example "- place: player:Someone, town:4". The limit of -1 means
                            // joinToString never truncates the list.
                            sender.sendMessage("- " + (String) entry.getKey() + ": " + CollectionsKt.joinToString((Set) entry.getValue(), ", ", "", "", -1, "...", null));
                        }
                    } else {
                        org.bratemex.burlant.messaging.Messages.GuideMessenger.info(sender, this.title, "No special permissions set for your town.");
                    }
                } else if (args.length < 5) {
                    // grant and revoke need five words: subcommand, action, comma-separated
                    // permissions, target type and at least one name word. Fewer words show the
                    // help instead.
                    sendHelp((Player) sender);
                } else {
                    String action = args[1].toLowerCase(Locale.ROOT);
                    // The comma split keeps empty parts, so "place," yields an empty name that
                    // fails validation below. Names are lowercased, so "Break" matches "break".
                    List<String> permissions = StringsKt.split(args[2], new char[]{','}, false, 0);
                    Collection<String> lowered = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(permissions, 10));

                    for (String permission : permissions) {
                        String lower = permission.toLowerCase(Locale.ROOT);
                        lowered.add(lower);
                    }

                    permissions = (List<String>) lowered;
                    String targetType = args[3].toLowerCase(Locale.ROOT);
                    // Everything from args[4] on is rejoined with single spaces, so multi-word
                    // names work: "town", "Oak", "Hill" give the identifier "Oak Hill".
                    String targetIdentifier = CollectionsKt.joinToString(ArraysKt.drop(args, 4), " ", "", "", -1, "...", null);
                    // Only these four names are accepted. All invalid ones are collected so the
                    // error lists them together, and in that case nothing is changed or saved.
                    Set<String> validPermissions = SetsKt.setOf(new String[]{"place", "break", "chest", "interact"});
                    List<String> invalidPerms = new ArrayList<>();

                    for (String p : permissions) {
                        if (!validPermissions.contains(p)) {
                            invalidPerms.add(p);
                        }
                    }

                    if (!invalidPerms.isEmpty()) {
                        org.bratemex.burlant.messaging.Messages.GuideMessenger.error(sender, this.title, "Invalid permission(s): " + CollectionsKt.joinToString(invalidPerms, ", ", "", "", -1, "...", null) + ". Valid are: place, break, chest, interact.");
                    } else {
                        String targetString;
                        resolveTarget: {
                            // Dispatches on the hash of the lowered target type, then confirms the
                            // text with equals. A type with a colliding hash but different text
                            // still falls through to the invalid-type error after the switch.
                            switch (targetType.hashCode()) {
                                case -1052618937:
                                    if (targetType.equals("nation")) {
                                        Nation nation = BurlanT.Companion.getInstance().getNationManager().getNationByName(targetIdentifier);
                                        if (nation == null) {
                                            org.bratemex.burlant.messaging.Messages.GuideMessenger.error(sender, this.title, "Nation '" + targetIdentifier + "' not found.");
                                            return;
                                        }

                                        // Nations and towns are stored by their id. Players are
                                        // stored by the name exactly as typed, with its case kept
                                        // and without checking that the player exists.
                                        targetString = "nation:" + nation.getId();
                                        break resolveTarget;
                                    }
                                    break;
                                case -985752863:
                                    if (targetType.equals("player")) {
                                        targetString = "player:" + targetIdentifier;
                                        break resolveTarget;
                                    }
                                    break;
                                case 3566226:
                                    if (targetType.equals("town")) {
                                        Town targetTown = this.townManager.getTownByName(targetIdentifier);
                                        if (targetTown == null) {
                                            org.bratemex.burlant.messaging.Messages.GuideMessenger.error(sender, this.title, "Town '" + targetIdentifier + "' not found.");
                                            return;
                                        }

                                        targetString = "town:" + targetTown.getId();
                                        break resolveTarget;
                                    }
                                    break;
                                default:
                                    break;
                            }

                            // Reached only when no case matched a known type; a resolved target
                            // leaves the labelled block before this error.
                            org.bratemex.burlant.messaging.Messages.GuideMessenger.error(sender, this.title, "Invalid target type '" + targetType + "'. Use 'player', 'town', or 'nation'.");
                            return;
                        }

                        // The action is checked only after the target resolves, so a bad action
                        // combined with a bad target reports the target error first.
                        switch (action.hashCode()) {
                            case -934343034:
                                if (action.equals("revoke")) {
                                    // Removes the target from each listed permission's set where
                                    // one exists. Permissions with no set and targets that are not
                                    // present are skipped silently, and success is still reported.
                                    for (String permission : permissions) {
                                        Set set = town.getPermissions().get(permission);
                                        if (set != null) {
                                            set.remove(targetString);
                                        }
                                    }

                                    org.bratemex.burlant.messaging.Messages.GuideMessenger.success(sender, this.title, "Revoked permissions from '" + targetIdentifier + "'.");
                                    break;
                                }

                                // An action whose hash matched but whose text did not falls back
                                // to help, the same as the default case.
                                sendHelp((Player) sender);
                                break;
                            case 98615580:
                                if (action.equals("grant")) {
                                    // Creates a LinkedHashSet the first time a permission name is
                                    // granted. Set semantics make a repeated grant a no-op, and
                                    // list output follows grant order.
                                    for (String permission : permissions) {
                                        Map townPermissions = town.getPermissions();
                                        Object existing = townPermissions.get(permission);
                                        if (existing == null) {
                                            Set created = new LinkedHashSet();
                                            townPermissions.put(permission, created);
                                            existing = created;
                                        }

                                        Set set = (Set) existing;
                                        set.add(targetString);
                                    }

                                    org.bratemex.burlant.messaging.Messages.GuideMessenger.success(sender, this.title, "Granted permissions to '" + targetIdentifier + "'.");
                                    break;
                                }

                                sendHelp((Player) sender);
                                break;
                            default:
                                sendHelp((Player) sender);
                        }

                        // Reached after every action, including the help fallbacks.
                        // Early returns on errors skip the save.
                        this.townManager.save();
                    }
                }
            }
        }
    }

    /**
     * Sends the usage help message for the permissions command.
     *
     * @param player The player to send the help message to.
     */
    private static void sendHelp(Player player) {
        String header = "Town Permissions Commands";
        // Each usage line has hover text explaining it, and sendLines sends them all under the
        // header.
        Component[] components = new TextComponent[]{
            Component.text("/t permissions grant <perms> <target> <name>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Grants permissions to a target.", NamedTextColor.GRAY))),
            Component.text("/t permissions revoke <perms> <target> <name>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Revokes permissions from a target.", NamedTextColor.GRAY))),
            Component.text("/t permissions list", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Lists all special permissions for your town.", NamedTextColor.GRAY)))
        };
        List lines = CollectionsKt.listOf(components);
        Messages.GuideMessenger.sendLines(player, header, lines);
    }
}
