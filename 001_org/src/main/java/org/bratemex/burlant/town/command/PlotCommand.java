/*
 * Routes the town plot subcommands for a player who belongs to a town and holds the
 * plot-management permission: create, delete, size and permissions, with anything else showing
 * help. Each subcommand reads a plot name that may span several arguments and looks the plot up by
 * that name within the player's town through PlotManager. Chunk ownership is checked against the
 * plugin instance's territory index, where chunks are keyed as "x,z" strings. Delete, size and
 * permissions also require the caller to be the plot owner or the town leader. Size and
 * permissions change the plot's chunk set or permission map in place and then call save on the
 * plot manager.
 */
package org.bratemex.burlant.town.command;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.completion.Nation;
import org.bratemex.burlant.territory.Territory;
import org.bratemex.burlant.territory.TerritoryIndex;
import org.bratemex.burlant.town.Plot;
import org.bratemex.burlant.town.PlotManager;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;
import org.bratemex.burlant.town.TownPermission;

/**
 * Handles the /town plot command and its subcommands.
 *
 * @property townManager The manager for towns.
 * @property plotManager The manager for plots.
 */
public final class PlotCommand {
    
    private final TownManager townManager;
    private final PlotManager plotManager;
    /**
     * Heading sent with every message from this command; the help list uses its own heading
     * instead.
     */
    private final String title = "Town Plot";
    
    public PlotCommand(final TownManager townManager, final PlotManager plotManager) {
        this.townManager = townManager;
        this.plotManager = plotManager;
    }
    
    /**
     * Executes the plot command.
     *
     * @param sender The command sender.
     * @param args   The command arguments.
     */
    public void execute(final CommandSender sender, final String[] args) {
        // Every later step casts the sender to Player, so non-players are turned away before
        // anything else is read.
        if (!(sender instanceof Player)) {
            Messages.messenger.sendError(sender, title, "This command can only be used by players.");
            return;
        }
        
        // Membership, permission and the help fallback are all checked before the subcommand is
        // read, so even a call with no subcommand needs a town and MANAGE_PLOTS.
        Town town = townManager.getTownByMember(sender.getName());
        if (town == null) {
            Messages.messenger.sendError(sender, title, "You are not in a town.");
            return;
        }
        
        if (!town.hasPermission(sender.getName(), TownPermission.MANAGE_PLOTS)) {
            Messages.messenger.sendError(sender, title, "You do not have permission to manage plots.");
            return;
        }
        
        if (args.length < 2) {
            sendPlotHelp((Player) sender);
            return;
        }
        
        final Player player = (Player) sender;
        // The subcommand is the second argument; it is lowercased with the root locale so matching
        // does not depend on the server's default locale.
        final String subCommand = args[1].toLowerCase(Locale.ROOT);
        
        switch (subCommand) {
            case "create" -> {
                // Needs the subcommand, the type and at least one name word after the first
                // argument.
                if (args.length < 4) {
                    Messages.messenger.sendError(player, title, "Usage: /t plot create <chunk|territory> <PlotName>");
                    return;
                }
                final String type = args[2].toLowerCase(Locale.ROOT);
                // Plot names may contain spaces, so the remaining arguments are joined
                final String plotName = String.join(" ", Arrays.asList(args).subList(3, args.length));
                // Size, permissions and delete find a plot by its name, so a town's plot names differ.
                if (plotManager.getPlotByName(plotName, town.getId()) != null) {
                    Messages.messenger.sendError(player, title, "Your town already has a plot named '" + plotName + "'.");
                    return;
                }
                
                TerritoryIndex territoryManager = BurlanT.Companion.getInstance().getTerritoryManager();
                final Chunk currentChunk = player.getLocation().getChunk();
                // Chunk keys are "x,z" in chunk coordinates, such as "3,-2", the same form used to
                // query the territory index and the plot manager.
                final String currentChunkId = currentChunk.getX() + "," + currentChunk.getZ();
                Territory currentTerritory = territoryManager.getTerritoryByChunk(currentChunkId);
                // A chunk outside every territory yields null and is rejected the same way as a
                // chunk in another town's territory.
                if (currentTerritory == null || !town.getTerritories().contains(currentTerritory.getId())) {
                    Messages.messenger.sendError(player, title, "You must be standing in your town's territory to create a plot.");
                    return;
                }
                
                Set<String> newPlotChunks;
                // The type is checked only after the name and location checks, so a bad type is
                // reported only when those pass; "territory" takes every chunk of the territory
                // the player stands in, not just the current one.
                if (type.equals("chunk")) {
                    newPlotChunks = new LinkedHashSet<>(Collections.singleton(currentChunkId));
                } else if (type.equals("territory")) {
                    newPlotChunks = new HashSet<>(currentTerritory.getChunks());
                } else {
                    Messages.messenger.sendError(player, title, "Invalid plot type. Use 'chunk' or 'territory'.");
                    return;
                }
                
                // Every candidate chunk is checked before anything is created, so one chunk held
                // by any plot, whichever town it belongs to, blocks the whole creation.
                for (String chunkId : newPlotChunks) {
                    Plot existingPlot = plotManager.getPlotByChunk(chunkId);
                    if (existingPlot != null) {
                        // The reported coordinates are block coordinates at local 7,7 of the
                        // conflicting chunk. For example, chunk 2,-1 gives 39, -9.
                        final String[] chunkCoords = chunkId.split(",");
                        // The coordinates are parsed back from the "x,z" key, with trim allowing
                        // spaces after the comma; Y 128 only selects a block, since just X and Z
                        // are reported.
                        final Block topBlock = player.getWorld().getChunkAt(Integer.parseInt(chunkCoords[0].trim()), Integer.parseInt(chunkCoords[1].trim())).getBlock(7, 128, 7);
                        final Location topLocation = topBlock.getLocation();
                        Messages.messenger.sendError(player, title, "A plot already exists in this area (chunk: " + (int) topLocation.getX() + ", " + (int) topLocation.getZ() + "), owned by " + existingPlot.getOwner() + ".");
                        return;
                    }
                }
                
                final Plot plot = plotManager.createPlot(plotName, player, town, newPlotChunks);
                Messages.messenger.sendSuccess(player, title, "Plot '" + plot.getName() + "' created successfully.");
            }
            
            case "delete" -> {
                // Everything from the third argument on is the plot name.
                if (args.length < 3) {
                    Messages.messenger.sendError(player, title, "Usage: /t plot delete <PlotName>");
                    return;
                }
                // Plot names may contain spaces
                final String plotName = String.join(" ", Arrays.asList(args).subList(2, args.length));
                
                final Plot plot = plotManager.getPlotByName(plotName, town.getId());
                if (plot == null) {
                    Messages.messenger.sendError(player, title, "Plot '" + plotName + "' not found in your town.");
                    return;
                }
                
                // Both sides use Objects.equals, so a missing owner or leader simply fails that
                // side; holding MANAGE_PLOTS alone does not let a member delete another member's
                // plot.
                if (!Objects.equals(plot.getOwner(), player.getName()) && !Objects.equals(town.getLeader(), player.getName())) {
                    Messages.messenger.sendError(player, title, "You must be the plot owner or town leader to delete this plot.");
                    return;
                }
                
                plotManager.deletePlot(plot);
                Messages.messenger.sendSuccess(player, title, "Plot '" + plot.getName() + "' has been deleted.");
            }
            
            case "size" -> {
                // Needs the subcommand, one name word, the action and the type.
                if (args.length < 5) {
                    Messages.messenger.sendError(player, title, "Usage: /t plot size <PlotName> <extend|shrink> <chunk|territory>");
                    return;
                }
                // Plot names may contain spaces, so the action and type are the last two arguments
                // and the name is everything between.
                final String plotName = String.join(" ", Arrays.asList(args).subList(2, args.length - 2));
                // For plot, size, My, Farm, extend, chunk (length 6), the name is args 2 to 3, "My
                // Farm", the action is args[4] and the type args[5].
                final String action = args[args.length - 2].toLowerCase(Locale.ROOT);
                final String type = args[args.length - 1].toLowerCase(Locale.ROOT);
                
                final Plot plot = plotManager.getPlotByName(plotName, town.getId());
                if (plot == null) {
                    Messages.messenger.sendError(player, title, "Plot '" + plotName + "' not found in your town.");
                    return;
                }
                
                if (!Objects.equals(plot.getOwner(), player.getName()) && !Objects.equals(town.getLeader(), player.getName())) {
                    Messages.messenger.sendError(player, title, "You must be the plot owner or town leader to change its size.");
                    return;
                }
                
                TerritoryIndex territoryManager = BurlanT.Companion.getInstance().getTerritoryManager();
                // The plot's territory comes from whichever chunk its set yields first; an empty
                // chunk set would throw NoSuchElementException here, and shrink below never leaves
                // a plot empty.
                final Territory plotTerritory = territoryManager.getTerritoryByChunk(plot.getChunks().iterator().next());
                if (plotTerritory == null || !town.getTerritories().contains(plotTerritory.getId())) {
                    Messages.messenger.sendError(player, title, "You can only manage plots within your town's territory.");
                    return;
                }
                
                Set<String> affectedChunks;
                // The two types use different reference points: "chunk" uses the player's
                // position, which may lie in a different town territory from the plot, while
                // "territory" ignores the player and takes every chunk of the plot's own
                // territory.
                if (type.equals("chunk")) {
                    // "chunk" means the chunk the player is standing in, inside one of the town's
                    // territories.
                    final Chunk currentChunk = player.getLocation().getChunk();
                    final String currentChunkId = currentChunk.getX() + "," + currentChunk.getZ();
                    Territory currentTerritory = territoryManager.getTerritoryByChunk(currentChunkId);
                    if (currentTerritory == null || !town.getTerritories().contains(currentTerritory.getId())) {
                        Messages.messenger.sendError(player, title, "You can only manage plots within your town's territory.");
                        return;
                    }
                    affectedChunks = new LinkedHashSet<>(Collections.singleton(currentChunkId));
                } else if (type.equals("territory")) {
                    affectedChunks = new HashSet<>(plotTerritory.getChunks());
                } else {
                    Messages.messenger.sendError(player, title, "Invalid type. Use 'chunk' or 'territory'.");
                    return;
                }
                
                if (action.equals("extend")) {
                    for (String chunkId : affectedChunks) {
                        Plot otherPlot = plotManager.getPlotByChunk(chunkId);
                        // Chunks already in this plot pass, so extending over an area that
                        // overlaps the plot only adds the missing chunks; a chunk held by another
                        // plot cancels the whole extension before anything is added.
                        if (otherPlot != null && otherPlot.getId() != plot.getId()) {
                            Messages.messenger.sendError(player, title, "Cannot extend plot, another plot exists in the target area.");
                            return;
                        }
                    }
                    plot.getChunks().addAll(affectedChunks);
                    Messages.messenger.sendSuccess(player, title, "Plot extended successfully.");
                } else if (action.equals("shrink")) {
                    // removeAll can drop at most affectedChunks.size() entries, so requiring a
                    // positive difference leaves at least one chunk even when some affected chunks
                    // are not in the plot. For example, a 3-chunk plot can lose a single chunk,
                    // while a 1-chunk plot cannot be shrunk at all.
                    if (plot.getChunks().size() - affectedChunks.size() <= 0) {
                        Messages.messenger.sendError(player, title, "Cannot shrink plot, a plot must have at least one chunk.");
                        return;
                    }
                    plot.getChunks().removeAll(affectedChunks);
                    Messages.messenger.sendSuccess(player, title, "Plot shrunk successfully.");
                } else {
                    Messages.messenger.sendError(player, title, "Invalid action. Use 'extend' or 'shrink'.");
                }
                // Runs after extend, shrink and the invalid-action message alike, since only the
                // earlier errors return.
                plotManager.save();
            }
            
            case "permissions" -> {
                // Needs the subcommand, one name word, the action, the permission, the target type
                // and one target name word.
                if (args.length < 7) {
                    Messages.messenger.sendError(player, title, "Usage: /t plot permissions <PlotName> <grant|revoke> <permission> <player|town|nation> <name>");
                    return;
                }
                // Plot names may contain spaces, so the name runs up to the grant or revoke word.
                int actionIndex = 3;
                // The scan starts at the second name word and stops at the first grant or revoke,
                // but never goes past args.length - 4, which keeps the action, permission, target
                // type and one target word. For plot, permissions, My, Farm, grant, build, player,
                // Alex (length 8) it stops at index 4, giving the name "My Farm". A name
                // containing grant or revoke is cut there, and if neither word appears, the
                // argument at length - 4 is taken as the action and is rejected at the end.
                while (actionIndex < args.length - 4 && !args[actionIndex].equalsIgnoreCase("grant") && !args[actionIndex].equalsIgnoreCase("revoke")) {
                    actionIndex++;
                }
                final String plotName = String.join(" ", Arrays.asList(args).subList(2, actionIndex));
                final Plot plot = plotManager.getPlotByName(plotName, town.getId());
                if (plot == null) {
                    Messages.messenger.sendError(player, title, "Plot '" + plotName + "' not found in your town.");
                    return;
                }
                
                if (!Objects.equals(plot.getOwner(), player.getName()) && !Objects.equals(town.getLeader(), player.getName())) {
                    Messages.messenger.sendError(player, title, "You must be the plot owner or town leader to manage its permissions.");
                    return;
                }
                
                // Action, permission and target type match case-insensitively, while the target
                // name keeps its case.
                final String action = args[actionIndex].toLowerCase(Locale.ROOT);
                final String permission = args[actionIndex + 1].toLowerCase(Locale.ROOT);
                final String targetType = args[actionIndex + 2].toLowerCase(Locale.ROOT);
                // Target names may contain spaces
                final String targetName = String.join(" ", Arrays.asList(args).subList(actionIndex + 3, args.length));
                
                // Only these three keys are ever written into a plot's permission map by this
                // command.
                final Set<String> validPermissions = Set.of("build", "chest", "interact");
                if (!validPermissions.contains(permission)) {
                    Messages.messenger.sendError(player, title, "Invalid permission '" + permission + "'. Valid are: build, chest, interact.");
                    return;
                }
                
                String targetId;
                // Holders are stored as prefixed strings: a player target is stored by the typed
                // name without any lookup, as in player:Alex, while town and nation targets must
                // resolve and are stored by their id.
                switch (targetType) {
                    case "player" -> targetId = "player:" + targetName;
                    case "town" -> {
                        Town targetTown = townManager.getTownByName(targetName);
                        if (targetTown == null) {
                            Messages.messenger.sendError(player, title, "Town '" + targetName + "' not found.");
                            return;
                        }
                        targetId = "town:" + targetTown.getId();
                    }
                    case "nation" -> {
                        // Nations are looked up by name through the plugin instance's nation
                        // manager, the same way towns are.
                        Nation targetNation = BurlanT.Companion.getInstance().getNationManager().getNationByName(targetName);
                        if (targetNation == null) {
                            Messages.messenger.sendError(player, title, "Nation '" + targetName + "' not found.");
                            return;
                        }
                        targetId = "nation:" + targetNation.getId();
                    }
                    default -> {
                        Messages.messenger.sendError(player, title, "Invalid target type '" + targetType + "'. Use 'player', 'town', or 'nation'.");
                        return;
                    }
                }
                
                if (action.equals("grant")) {
                    // A permission's holder set is created on its first grant, and granting the
                    // same holder twice leaves one entry.
                    plot.getPermissions().computeIfAbsent(permission, key -> new LinkedHashSet<>()).add(targetId);
                    Messages.messenger.sendSuccess(player, title, "Granted '" + permission + "' to '" + targetName + "' for this plot.");
                } else if (action.equals("revoke")) {
                    // Revoking a holder that was never granted, or a permission with no holders
                    // yet, changes nothing but still reports success.
                    Set<String> holders = plot.getPermissions().get(permission);
                    if (holders != null) {
                        holders.remove(targetId);
                    }
                    Messages.messenger.sendSuccess(player, title, "Revoked '" + permission + "' from '" + targetName + "' for this plot.");
                } else {
                    Messages.messenger.sendError(player, title, "Invalid action. Use 'grant' or 'revoke'.");
                }
                // As with size, the save also runs when the action word was invalid.
                plotManager.save();
            }
            
            default -> {
                sendPlotHelp((Player) sender);
            }
        }
    }
    
    /**
     * Builds four yellow usage lines, each with a gray hover description, and sends them together
     * under a heading separate from the command's own title.
     */
    private static void sendPlotHelp(final Player player) {
        final String title = "Town Plot Commands";
        final List<Component> messages = Arrays.asList(
                Component.text("/t plot create <chunk|territory> <name>", NamedTextColor.YELLOW)
                        .hoverEvent(HoverEvent.showText(Component.text("Creates a new plot in the current chunk or territory.", NamedTextColor.GRAY))),
                Component.text("/t plot delete", NamedTextColor.YELLOW)
                        .hoverEvent(HoverEvent.showText(Component.text("Deletes the plot you are standing in.", NamedTextColor.GRAY))),
                Component.text("/t plot permissions <grant|revoke> <perm> <target> <name>", NamedTextColor.YELLOW)
                        .hoverEvent(HoverEvent.showText(Component.text("Manages permissions for the plot you are in.", NamedTextColor.GRAY))),
                Component.text("/t plot size <extend|shrink> <chunk|territory>", NamedTextColor.YELLOW)
                        .hoverEvent(HoverEvent.showText(Component.text("Changes the size of the plot you are in.", NamedTextColor.GRAY)))
        );
        Messages.messenger.sendComponentList(player, title, messages);
    }
}
