/*
 * Handles the /plots chat command for players by turning away non-player senders, sending the
 * first argument case-insensitively to one subcommand handler, and returning true on every path so
 * Bukkit never prints its own usage text. Each handler first finds the sender's town through
 * plugin.townManager, and create, delete, extend and permissions also require the sender to be
 * that town's leader. A handler then finds a plot either by name within the sender's town or by
 * the chunk the player stands in, and hands the query or change to plugin.plotsSystem. Results
 * reach the player only as chat lines, built with ChatUtils or with raw section-sign colour codes.
 * The class keeps no state of its own beyond the plugin reference.
 */
package org.bratemex.burlant.commands

import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bratemex.burlant.BurlanT
import org.bratemex.burlant.managers.PlotsSystem
import org.bratemex.burlant.utils.ChatUtils

/**
 * The plugin reference is the only route to townManager and plotsSystem, which every handler uses.
 */
class PlotsCommand(private val plugin: BurlanT) : CommandExecutor {
    override fun onCommand(sender: CommandSender, cmd: Command, label: String, args: Array<out String>): Boolean {
        // Handlers depend on player.name and player.location, so the console and command blocks
        // are stopped here.
        if (sender !is Player) {
            sender.sendMessage(ChatUtils.error("This command can only be used by players!"))
            return true
        }

        // A bare "/plots" shows the help text instead of an error.
        if (args.isEmpty()) {
            sendHelpMessage(sender)
            return true
        }

        // Lowercasing lets "CREATE" and "Create" match; an unknown subcommand falls through to the
        // help text.
        when (args[0].lowercase()) {
            "create" -> handleCreate(sender, args)
            "delete" -> handleDelete(sender, args)
            "info" -> handleInfo(sender, args)
            "list" -> handleList(sender)
            "extend" -> handleExtend(sender, args)
            "permissions" -> handlePermissions(sender, args)
            "visualize" -> handleVisualize(sender, args)
            else -> sendHelpMessage(sender)
        }

        return true
    }



    /**
     * Only args[1] is used as the name, so "/plots create My Plot" creates a plot called "My".
     */
    private fun handleCreate(player: Player, args: Array<out String>) {
        if(args.size < 2) {
            player.sendMessage(ChatUtils.error("Usage: /plots create <name>"))
            return
        }

        val town = plugin.townManager.getTownByMember(player.name)
        if (town == null) {
            player.sendMessage(ChatUtils.error("You must be in a town to create plots!"))
            return
        }

        // Leadership is checked by comparing player names as plain strings.
        if (town.leader != player.name) {
            player.sendMessage(ChatUtils.error("Only the town leader can create plots!"))
            return
        }

        val plotName = args[1]

        // Rejecting "Unnamed" stops a real name from looking like the placeholder that info, list
        // and visualize show for plots whose name is null.
        if (plotName.isBlank() || plotName.equals("Unnamed", ignoreCase = true)) {
            player.sendMessage(ChatUtils.error("Invalid plot name! Plot names cannot be empty or 'Unnamed'."))
            return
        }

        // A null return is the only failure signal; the reply names a chunk outside town territory
        // or a chunk that is already a plot as the causes.
        val plot = plugin.plotsSystem.createPlot(town.id, player.location, plotName)
        
        if (plot != null) {
            player.sendMessage(ChatUtils.success("Successfully created plot${if (plotName != null) " '$plotName'" else ""}!"))
        } else {
            player.sendMessage(ChatUtils.error("Failed to create plot! Make sure you're in your town's territory and the chunk isn't already a plot."))
        }
    }

    private fun handleDelete(player: Player, args: Array<out String>) {
        val town = plugin.townManager.getTownByMember(player.name)
        if (town == null) {
            player.sendMessage(ChatUtils.error("You must be in a town to delete plots!"))
            return
        }

        if (town.leader != player.name) {
            player.sendMessage(ChatUtils.error("Only the town leader can delete plots!"))
            return
        }

        // Deletion always targets the plot covering the player's current location.
        val plot = plugin.plotsSystem.getPlotAtLocation(player.location)
        if (plot == null) {
            player.sendMessage(ChatUtils.error("There is no plot at your location!"))
            return
        }

        // The location lookup can return another town's plot, so ownership must be checked before
        // deleting.
        if (plot.townId != town.id) {
            player.sendMessage(ChatUtils.error("This plot doesn't belong to your town!"))
            return
        }

        if (plugin.plotsSystem.deletePlot(plot.id)) {
            player.sendMessage(ChatUtils.success("Successfully deleted plot!"))
        } else {
            player.sendMessage(ChatUtils.error("Failed to delete plot!"))
        }
    }

    /**
     * Any town member may view info, not only the leader.
     */
    private fun handleInfo(player: Player, args: Array<out String>) {
        val town = plugin.townManager.getTownByMember(player.name)
        if (town == null) {
            player.sendMessage(ChatUtils.error("You must be in a town to view plot info!"))
            return
        }

        // For "/plots info Farm", args is ["info", "Farm"] with size 2, so the plot is looked up
        // by name within the viewer's own town.
        val plot = if (args.size > 1) {
            // If a plot name is provided, look for it by name
            plugin.plotsSystem.getPlotByName(town.id, args[1])
        } else {
            // If no plot name is provided, try to get plot at player's location
            plugin.plotsSystem.getPlotAtLocation(player.location)
        }

        if (plot == null) {
            player.sendMessage(ChatUtils.error("Plot not found! Make sure you're either standing in the plot or specified a valid plot name."))
            return
        }

        // A plot found by location may belong to another town, so the owner is looked up from the
        // plot's townId rather than taken as the viewer's town.
        val plotTown = plugin.townManager.getTownById(plot.townId)
        if (plotTown == null) {
            player.sendMessage(ChatUtils.error("The town that owns this plot no longer exists!"))
            return
        }

        player.sendMessage("§8§l================================")
        player.sendMessage("§6§lPlot Information")
        player.sendMessage("§7ID: §e${plot.id}")
        player.sendMessage("§7Name: §e${plot.name ?: "Unnamed"}")
        player.sendMessage("§7Town: §e${plotTown.name}")
        // Chunks are numbered from 1 in the listing, showing chunk x and z coordinates.
        player.sendMessage("§7Chunks: §e${plot.chunks.size}")
        plot.chunks.forEachIndexed { index, chunk ->
            player.sendMessage("§7  ${index + 1}. §e${chunk.x}, ${chunk.z}")
        }

        // Show player's permissions in the plot
        if (plotTown.leader == player.name) {
            // Show all players with permissions for leaders
            if (plot.allowedPermissions.isEmpty() && plot.deniedPermissions.isEmpty()) {
                player.sendMessage("§7Permissions: §eNone")
            } else {
                player.sendMessage("§7Permissions:")
                // Joining both key sets lists each player once, e.g. allowed {Ann} and denied
                // {Ann, Bo} give Ann and Bo.
                val allPlayers = (plot.allowedPermissions.keys + plot.deniedPermissions.keys).toSet()
                allPlayers.forEach { playerName ->
                    val (allowed, denied) = plugin.plotsSystem.getPlayerPermissions(plot, playerName)
                    val allowedStr = if (allowed.isNotEmpty()) "§a${allowed.joinToString(", ")}" else ""
                    val deniedStr = if (denied.isNotEmpty()) "§c${denied.joinToString(", ")}" else ""
                    // The grey " | " separator appears only when both parts are non-empty; with
                    // allowed [interact] and nothing denied the line reads "- Ann: interact".
                    player.sendMessage("§7- §e$playerName§7: $allowedStr${if (allowed.isNotEmpty() && denied.isNotEmpty()) " §7| " else ""}$deniedStr")
                }
            }
        } else {
            // For non-leaders, only show their own permissions
            val (allowed, denied) = plugin.plotsSystem.getPlayerPermissions(plot, player.name)
            // Non-leaders, including members viewing another town's plot, see only their own
            // entries.
            if (allowed.isEmpty() && denied.isEmpty()) {
                player.sendMessage("§7Your permissions: §eNone")
            } else {
                if (allowed.isNotEmpty()) {
                    player.sendMessage("§7Your allowed permissions: §a${allowed.joinToString(", ")}")
                }
                if (denied.isNotEmpty()) {
                    player.sendMessage("§7Your denied permissions: §c${denied.joinToString(", ")}")
                }
            }
        }
        player.sendMessage("§8§l================================")
    }

    /**
     * Any town member may list the town's plots.
     */
    private fun handleList(player: Player) {
        val town = plugin.townManager.getTownByMember(player.name)
        if (town == null) {
            player.sendMessage(ChatUtils.error("You must be in a town to list plots!"))
            return
        }

        val plots = plugin.plotsSystem.getPlotsByTown(town.id)
        if (plots.isEmpty()) {
            player.sendMessage(ChatUtils.info("Your town has no plots!"))
            return
        }

        player.sendMessage("§8§l================================")
        player.sendMessage("§6§lTown Plots")
        plots.forEach { plot ->
            // Get the first chunk's coordinates to display
            val firstChunk = plot.chunks.firstOrNull()
            // Only the first chunk is shown, e.g. a three-chunk plot starting at (2, -5) prints
            // "(2, -5, +2 more)"; a plot with an empty chunk list prints "(no chunks)".
            val chunkInfo = if (firstChunk != null) {
                " §7(${firstChunk.x}, ${firstChunk.z}${if (plot.chunks.size > 1) ", +${plot.chunks.size - 1} more" else ""})"
            } else {
                " §7(no chunks)"
            }
            player.sendMessage("§7- §e${plot.name ?: "Unnamed"}$chunkInfo")
        }
        player.sendMessage("§8§l================================")
    }

    /**
     * The plot may be chosen by name, but the chunk that gets added is always the one the player
     * stands in.
     */
    private fun handleExtend(player: Player, args: Array<out String>) {
        val town = plugin.townManager.getTownByMember(player.name)
        if (town == null) {
            player.sendMessage(ChatUtils.error("You must be in a town to extend plots!"))
            return
        }

        if (town.leader != player.name) {
            player.sendMessage(ChatUtils.error("Only the town leader can extend plots!"))
            return
        }

        // With no name given, the player must already stand inside the plot, which is then
        // extended by the chunk being stood in.
        val plot = if (args.size > 1) {
            // If a plot name is provided, look for it by name
            plugin.plotsSystem.getPlotByName(town.id, args[1])
        } else {
            // If no plot name is provided, try to get plot at player's location
            plugin.plotsSystem.getPlotAtLocation(player.location)
        }

        if (plot == null) {
            player.sendMessage(ChatUtils.error("Plot not found! Make sure you're either standing in the plot or specified a valid plot name."))
            return
        }

        // Ownership is rechecked because a location lookup can find another town's plot.
        if (plot.townId != town.id) {
            player.sendMessage(ChatUtils.error("This plot doesn't belong to your town!"))
            return
        }

        // The failure reply names adjacency to the plot and town territory as the conditions
        // extendPlot expects.
        if (plugin.plotsSystem.extendPlot(plot.id, player.location)) {
            // The name suffix is left out when the plot's name is null.
            val plotIdentifier = plot.name?.let { " '$it'" } ?: ""
            player.sendMessage(ChatUtils.success("Successfully extended plot$plotIdentifier to include this chunk!"))
        } else {
            player.sendMessage(ChatUtils.error("Failed to extend plot! Make sure the chunk is adjacent to the plot and in your town's territory."))
        }
    }

    /**
     * Argument layout: args[1] target player, args[2] permission, args[3] allow or deny, args[4]
     * optional plot name.
     */
    private fun handlePermissions(player: Player, args: Array<out String>) {
        // The usage text is shown before any town lookup, so a short command never reaches the
        // leader check.
        if (args.size < 4) {
            player.sendMessage(ChatUtils.error("Usage: /plots permissions <player> <permission> <allow/deny> [plot name]"))
            player.sendMessage(ChatUtils.info("Valid permission:"))
            player.sendMessage(ChatUtils.info("- interact: Allows interaction with blocks, containers, and other items in the plot"))
            return
        }

        val town = plugin.townManager.getTownByMember(player.name)
        if (town == null) {
            player.sendMessage(ChatUtils.error("You must be in a town to manage plot permissions!"))
            return
        }

        if (town.leader != player.name) {
            player.sendMessage(ChatUtils.error("Only the town leader can manage plot permissions!"))
            return
        }

        // For "/plots permissions Ann interact allow Farm", args has size 5, so the plot is found
        // by name.
        val plot = if (args.size > 4) {
            // If a plot name is provided, look for it by name
            plugin.plotsSystem.getPlotByName(town.id, args[4])
        } else {
            // If no plot name is provided, try to get plot at player's location
            plugin.plotsSystem.getPlotAtLocation(player.location)
        }

        if (plot == null) {
            player.sendMessage(ChatUtils.error("Plot not found! Make sure you're either standing in the plot or specified a valid plot name."))
            return
        }

        if (plot.townId != town.id) {
            player.sendMessage(ChatUtils.error("This plot doesn't belong to your town!"))
            return
        }

        // The target name keeps the case it was typed in; only the permission and the action are
        // lowercased.
        val targetPlayer = args[1]
        val permission = args[2].lowercase()
        val action = args[3].lowercase()

        // The return inside the else branch leaves handlePermissions entirely, so no permission
        // check or update follows an unknown action.
        val allow = when (action) {
            "allow" -> true
            "deny" -> false
            else -> {
                player.sendMessage(ChatUtils.error("Invalid action! Use 'allow' or 'deny'"))
                return
            }
        }

        // The permission is checked against PlotsSystem.VALID_PERMISSIONS only after the action
        // word has passed.
        if (!PlotsSystem.VALID_PERMISSIONS.contains(permission)) {
            player.sendMessage(ChatUtils.error("Invalid permission! Valid permissions: ${PlotsSystem.VALID_PERMISSIONS.joinToString(", ")}"))
            return
        }

        // A deny is reported as "removed", an allow as "given".
        if (plugin.plotsSystem.setPermission(plot.id, targetPlayer, permission, allow)) {
            val actionStr = if (allow) "given" else "removed"
            val plotIdentifier = plot.name?.let { " in plot '$it'" } ?: ""
            player.sendMessage(ChatUtils.success("Successfully $actionStr '$permission' permission for $targetPlayer$plotIdentifier!"))
        } else {
            player.sendMessage(ChatUtils.error("Failed to update permissions!"))
        }
    }

    /**
     * Visualization is open to any town member; its forms are a bare "visualize", or a plot name
     * followed by an optional on or off.
     */
    private fun handleVisualize(player: Player, args: Array<out String>) {
        val town = plugin.townManager.getTownByMember(player.name)
        if (town == null) {
            player.sendMessage(ChatUtils.error("You must be in a town to visualize plots!"))
            return
        }

        // If no plot name is provided, disable the current visualization
        if (args.size == 1) {
            // The plot returned, or null, is used here only to test whether a visualization is
            // running.
            val currentPlot = plugin.plotsSystem.isVisualizingPlot(player.name)
            if (currentPlot != null) {
                // Passing null as the plot id is how visualization is switched off.
                plugin.plotsSystem.toggleVisualization(player.name, null)
                player.sendMessage(ChatUtils.success("Plot visualization disabled."))
            } else {
                player.sendMessage(ChatUtils.error("You are not visualizing any plot! Use /plots visualize <plot name> to start."))
            }
            return
        }

        // If a plot name is provided, try to visualize it
        val plotName = args[1]
        // "/plots visualize Farm" with no state counts as "on".
        val state = if (args.size > 2) args[2].lowercase() else "on"

        if (state !in listOf("on", "off")) {
            player.sendMessage(ChatUtils.error("Invalid state! Use 'on' or 'off'."))
            return
        }

        // With "off" the given name is never looked up; whatever is being shown is switched off.
        if (state == "off") {
            plugin.plotsSystem.toggleVisualization(player.name, null)
            player.sendMessage(ChatUtils.success("Plot visualization disabled."))
            return
        }

        // Only plots of the player's own town can be found by name here.
        val plot = plugin.plotsSystem.getPlotByName(town.id, plotName)
        if (plot == null) {
            player.sendMessage(ChatUtils.error("Plot not found! Make sure you specified a valid plot name."))
            return
        }

        // The boolean result decides between the success and failure messages.
        if (plugin.plotsSystem.toggleVisualization(player.name, plot.id)) {
            player.sendMessage(ChatUtils.success("Now visualizing plot '${plot.name ?: "Unnamed"}'!"))
            player.sendMessage(ChatUtils.info("Use '/plots visualize' to disable visualization."))
        } else {
            player.sendMessage(ChatUtils.error("Failed to toggle plot visualization!"))
        }
    }

    /**
     * Sent to a bare "/plots" or to any unknown subcommand.
     */
    private fun sendHelpMessage(player: Player) {
        player.sendMessage(ChatUtils.info("=== Plots Commands ==="))
        player.sendMessage(ChatUtils.info("/plots create [name] - Create a plot at your location"))
        player.sendMessage(ChatUtils.info("/plots delete - Delete the plot at your location"))
        player.sendMessage(ChatUtils.info("/plots info [name] - View information about a plot"))
        player.sendMessage(ChatUtils.info("/plots list - List all plots in your town"))
        player.sendMessage(ChatUtils.info("/plots extend [name] - Extend a plot to include your current chunk"))
        player.sendMessage(ChatUtils.info("/plots permissions <player> <permission> <allow/deny> [plot name] - Manage plot permissions"))
        player.sendMessage(ChatUtils.info("/plots visualize [name] [on/off] - Show plot boundaries with particles"))
        // An empty info line spaces the command list apart from the permission list.
        player.sendMessage(ChatUtils.info(""))
        player.sendMessage(ChatUtils.info("Available permission:"))
        player.sendMessage(ChatUtils.info("- interact: Allows interaction with blocks, containers, and other items in the plot"))
    }
}
