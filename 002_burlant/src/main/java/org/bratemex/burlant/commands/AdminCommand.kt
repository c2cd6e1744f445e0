/*
 * Runs the plugin's admin command: onCommand lets only a player holding burlant.admin through,
 * then switches on the first argument and hands off to one handler per area (towns, nations,
 * plots, power, relations, war, reload, data conversion and territory generation). Most handlers
 * fetch a town, nation, plot or player record from the plugin's managers by name, change it in
 * place and then call the matching save method so the change is written out. Two handlers only
 * write JSON files: one reshapes an older nodes.json layout into world.json, the other grows
 * random territories over a rectangle of chunks. Results and usage errors go back to the admin as
 * chat messages.
 */
package org.bratemex.burlant.commands

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.File
import kotlin.math.abs
import kotlin.math.sqrt
import kotlin.random.Random
import org.bukkit.Bukkit
import org.bukkit.ChatColor
import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bratemex.burlant.BurlanT
import org.bratemex.burlant.data.Resource
import org.bratemex.burlant.data.TownRelation
import org.bratemex.burlant.utils.ChatUtils
import org.bratemex.burlant.utils.Coord

/**
 * Keeps no state of its own: every handler reads and writes through the plugin reference, so each
 * command acts on whatever the managers hold at the moment it runs.
 */
class AdminCommand(private val plugin: BurlanT) : CommandExecutor {
    /**
     * Always returns true, so Bukkit never falls back to printing the usage text from the plugin
     * description; every error message comes from the handlers instead. The town, nation, plot and
     * power handlers get the arguments with the subcommand word removed, while reload, war,
     * generator and setrelation get the full array and start reading at index 1.
     */
    override fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String>): Boolean {
        // Senders that are not players, such as the console, get the same permission error as
        // players without burlant.admin, so no subcommand can run from the console. Past this
        // check, sender is smart-cast to Player for the rest of the method.
        if (sender !is Player || !sender.hasPermission("burlant.admin")) {
            sender.sendMessage(ChatUtils.error("You don't have permission to use admin commands!"))
            return true
        }

        if (args.isEmpty()) {
            sendHelpMessage(sender)
            return true
        }

        // Subcommand names are matched without regard to letter case; an unknown name shows the
        // help list rather than an error.
        when (args[0].lowercase()) {

            "income" -> {
                // There is no return here: control falls through to the final return true, which
                // gives the same result as the early return in the nametag branch.
                plugin.incomeManager.triggerIncomeForAllTowns()
                sender.sendMessage("§aIncome has been triggered for all towns!")
            }
            "refreshnametags" -> {
                plugin.nametagManager.refreshAllNametags()
                sender.sendMessage("§aNametags have been refreshed for all players!")
                return true
            }
            "nation" -> handleNationAdmin(sender, args.drop(1).toTypedArray())
            "reload" -> handleReload(sender, args)
            "war" -> handleWar(sender, args)
            "plot" -> handlePlotAdmin(sender, args.drop(1).toTypedArray())
            "town" -> handleTownAdmin(sender, args.drop(1).toTypedArray())
            "power" -> handlePowerAdmin(sender, args.drop(1).toTypedArray())
            "generator" -> handleTerritoryGenerator(sender, args)
            "convert" -> {
                handleConvert(sender)
            }
            "reloadconfig" -> {
                // Bukkit's own reloadConfig rereads config.yml from disk first, so the file
                // contents are fresh before the plugin's config manager is reloaded.
                plugin.reloadConfig()
                plugin.configManager.reloadConfig()
                sender.sendMessage("§aConfiguration reloaded!")
            }
            "setrelation" -> handleSetRelation(sender, args)
            else -> sendHelpMessage(sender)
        }
        return true
    }

    /**
     * Receives the arguments with "town" already removed, so args[0] is the action and the values
     * start at args[1]. Each branch checks the argument count, parses any number, looks the town
     * up by name, edits the town object in place and then calls saveTowns. A failed check sends an
     * error and returns before anything is changed or saved.
     */
    private fun handleTownAdmin(player: Player, args: Array<out String>) {
        if (args.isEmpty()) {
            sendTownHelpMessage(player)
            return
        }

        when (args[0].lowercase()) {
            "create" -> {
                // Example: "town create Riverside 12" leaves args of size 3, with name Riverside
                // and territory id 12.
                if (args.size < 3) {
                    player.sendMessage(ChatUtils.error("Usage: /burlanop town create <name> <territoryId>"))
                    return
                }
                val name = args[1]
                val territoryId = args[2].toIntOrNull()
                if (territoryId == null) {
                    player.sendMessage(ChatUtils.error("Invalid territory ID!"))
                    return
                }
                // New towns start with an empty leader string and white as their colour. A null
                // return covers every refusal by the manager, so the message names both likely
                // causes.
                val town = plugin.townManager.createTown(name, "", "#FFFFFF", territoryId)
                if (town != null) {
                    player.sendMessage(ChatUtils.success("Created town $name with no leader!"))
                } else {
                    player.sendMessage(ChatUtils.error("Failed to create town! Name might be taken or territory invalid."))
                }
            }
            "setleader" -> {
                if (args.size < 3) {
                    player.sendMessage(ChatUtils.error("Usage: /burlanop town setleader <player> <town>"))
                    return
                }
                val playerName = args[1]
                val townName = args[2]
                // Town names are resolved through the town manager; every branch below sends the
                // same "Town not found" error when the name is unknown.
                val town = plugin.townManager.getTownByName(townName)
                if (town == null) {
                    player.sendMessage(ChatUtils.error("Town not found!"))
                    return
                }
                // The new leader must already be a member, and the name is checked exactly as
                // typed, so a player has to be added with "town add" first.
                if (!town.members.contains(playerName)) {
                    player.sendMessage(ChatUtils.error("Player must be in the town to be set as leader!"))
                    return
                }
                // The previous leader stays a member and keeps any officer seat; only the leader
                // field is replaced.
                town.leader = playerName
                plugin.townManager.saveTowns()
                player.sendMessage(ChatUtils.success("Set $playerName as leader of $townName!"))
            }
            "officer" -> {
                if (args.size < 4) {
                    player.sendMessage(ChatUtils.error("Usage: /burlanop town officer <add/remove> <player> <town>"))
                    return
                }
                val action = args[1]
                val playerName = args[2]
                val townName = args[3]
                val town = plugin.townManager.getTownByName(townName)
                if (town == null) {
                    player.sendMessage(ChatUtils.error("Town not found!"))
                    return
                }
                if (!town.members.contains(playerName)) {
                    player.sendMessage(ChatUtils.error("Player must be in the town to be an officer!"))
                    return
                }
                // The officer set's add and remove report whether the set changed, which is what
                // separates the success message from the "already" and "not an officer" messages
                // without a separate lookup.
                when (action.lowercase()) {
                    "add" -> {
                        if (town.officers.add(playerName)) {
                            plugin.townManager.saveTowns()
                            player.sendMessage(ChatUtils.success("Added $playerName as officer in $townName!"))
                        } else {
                            player.sendMessage(ChatUtils.error("Player is already an officer!"))
                        }
                    }
                    "remove" -> {
                        if (town.officers.remove(playerName)) {
                            plugin.townManager.saveTowns()
                            player.sendMessage(ChatUtils.success("Removed $playerName as officer in $townName!"))
                        } else {
                            player.sendMessage(ChatUtils.error("Player is not an officer!"))
                        }
                    }
                    else -> player.sendMessage(ChatUtils.error("Usage: /burlanop town officer <add/remove> <player> <town>"))
                }
            }
            "add", "remove" -> {
                // Both actions share one argument shape, player then town; args[0] is echoed back
                // so the usage line names the action that was typed.
                if (args.size < 3) {
                    player.sendMessage(ChatUtils.error("Usage: /burlanop town ${args[0]} <player> <town>"))
                    return
                }
                val playerName = args[1]
                val townName = args[2]
                val town = plugin.townManager.getTownByName(townName)
                if (town == null) {
                    player.sendMessage(ChatUtils.error("Town not found!"))
                    return
                }

                if (args[0].lowercase() == "add") {
                    // Adding touches only this town's member set; the set's add result tells a new
                    // member from an existing one.
                    if (town.members.add(playerName)) {
                        plugin.townManager.saveTowns()
                        player.sendMessage(ChatUtils.success("Added $playerName to $townName!"))
                    } else {
                        player.sendMessage(ChatUtils.error("Player is already in the town!"))
                    }
                } else {
                    // Removal cascades: a departing leader leaves the town with an empty leader
                    // string, the player loses any officer seat, their stored power is reset by
                    // UUID, and the town's power is recomputed before saving, so saveTowns writes
                    // the updated totals.
                    if (town.members.remove(playerName)) {

                        if (town.leader == playerName) {
                            town.leader = ""
                        }
                        if (town.officers.contains(playerName)) {
                            town.officers.remove(playerName)
                        }
                        // Bukkit's getOfflinePlayer resolves a name whether or not that player is
                        // online, so the power reset also reaches members who are absent.
                        val playerUUID = plugin.server.getOfflinePlayer(playerName).uniqueId
                        playerUUID?.let {
                            plugin.playerManager.resetPlayerPower(it)
                        }
                        plugin.townManager.updateTownPower(town)
                        plugin.townManager.saveTowns()
                        player.sendMessage(ChatUtils.success("Removed $playerName from $townName!"))
                    } else {
                        player.sendMessage(ChatUtils.error("Player is not in the town!"))
                    }
                }
            }
            "claim" -> {
                // Claiming needs the town and the territory to exist and the territory to be held
                // by no town at all; the id is then added straight to the town's territory set.
                if (args.size < 3) {
                    player.sendMessage(ChatUtils.error("Usage: /burlanop town claim <town> <territoryId>"))
                    return
                }
                val townName = args[1]
                val territoryId = args[2].toIntOrNull()
                if (territoryId == null) {
                    player.sendMessage(ChatUtils.error("Invalid territory ID!"))
                    return
                }
                val town = plugin.townManager.getTownByName(townName)
                if (town == null) {
                    player.sendMessage(ChatUtils.error("Town not found!"))
                    return
                }
                val territory = plugin.territoryManager.getTerritoryById(territoryId)
                if (territory == null) {
                    player.sendMessage(ChatUtils.error("Territory not found!"))
                    return
                }
                // getTownByTerritory returns any owner, including this same town, so a territory
                // the town already holds is also refused here.
                val existingTown = plugin.townManager.getTownByTerritory(territoryId)
                if (existingTown != null) {
                    player.sendMessage(ChatUtils.error("Territory is already claimed by another town!"))
                    return
                }
                // No cost or power is checked or charged on this path; only the territory set
                // changes before saving.
                town.territories.add(territoryId)
                plugin.townManager.saveTowns()
                player.sendMessage(ChatUtils.success("Added territory $territoryId to town $townName!"))
            }
            "unclaim" -> {
                if (args.size < 3) {
                    player.sendMessage(ChatUtils.error("Usage: /burlanop town unclaim <town> <territoryId>"))
                    return
                }
                val townName = args[1]
                val territoryId = args[2].toIntOrNull()
                if (territoryId == null) {
                    player.sendMessage(ChatUtils.error("Invalid territory ID!"))
                    return
                }
                val town = plugin.townManager.getTownByName(townName)
                if (town == null) {
                    player.sendMessage(ChatUtils.error("Town not found!"))
                    return
                }
                // Only a territory listed on this town can be removed; nothing else about the town
                // changes.
                if (!town.territories.contains(territoryId)) {
                    player.sendMessage(ChatUtils.error("Town does not own this territory!"))
                    return
                }
                town.territories.remove(territoryId)
                plugin.townManager.saveTowns()
                player.sendMessage(ChatUtils.success("Removed territory $territoryId from town $townName!"))
            }
            "setcolor" -> {
                if (args.size < 3) {
                    player.sendMessage(ChatUtils.error("Usage: /burlanop town setcolor <town> <color>"))
                    return
                }
                val townName = args[1]
                val color = args[2]
                val town = plugin.townManager.getTownByName(townName)
                if (town == null) {
                    player.sendMessage(ChatUtils.error("Town not found!"))
                    return
                }
                // The colour string is stored exactly as typed; no format check happens in this
                // branch.
                town.color = color
                plugin.townManager.saveTowns()
                player.sendMessage(ChatUtils.success("Set color of $townName to $color!"))
            }
            "setpower" -> {
                if (args.size < 3) {
                    player.sendMessage(ChatUtils.error("Usage: /burlanop town setpower <town> <amount>"))
                    return
                }
                val townName = args[1]
                val amount = args[2].toIntOrNull()
                if (amount == null) {
                    player.sendMessage(ChatUtils.error("Invalid power amount!"))
                    return
                }
                val town = plugin.townManager.getTownByName(townName)
                if (town == null) {
                    player.sendMessage(ChatUtils.error("Town not found!"))
                    return
                }
                // Replaces claimPower outright; "power set town" writes the same field.
                town.claimPower = amount
                plugin.townManager.saveTowns()
                player.sendMessage(ChatUtils.success("Set power of $townName to $amount!"))
            }
            "setbalance" -> {
                if (args.size < 3) {
                    player.sendMessage(ChatUtils.error("Usage: /burlanop town setbalance <town> <amount>"))
                    return
                }
                val townName = args[1]
                // Balance is parsed as a Double, so "1500.5" is accepted, while the power and
                // penalty branches need whole numbers.
                val amount = args[2].toDoubleOrNull()
                if (amount == null) {
                    player.sendMessage(ChatUtils.error("Invalid balance amount!"))
                    return
                }
                val town = plugin.townManager.getTownByName(townName)
                if (town == null) {
                    player.sendMessage(ChatUtils.error("Town not found!"))
                    return
                }
                town.balance = amount
                plugin.townManager.saveTowns()
                player.sendMessage(ChatUtils.success("Set balance of $townName to $amount!"))
            }
            "rename" -> {
                if (args.size < 3) {
                    player.sendMessage(ChatUtils.error("Usage: /burlanop town rename <old name> <new name>"))
                    return
                }
                val oldName = args[1]
                val newName = args[2]
                // Both the old and the new name are looked up before anything changes, so a rename
                // onto a name some other town already uses is refused.
                val town = plugin.townManager.getTownByName(oldName)
                if (town == null) {
                    player.sendMessage(ChatUtils.error("Town not found!"))
                    return
                }
                if (plugin.townManager.getTownByName(newName) != null) {
                    player.sendMessage(ChatUtils.error("A town with that name already exists!"))
                    return
                }
                // renameTown also moves the nations' references to the new name.
                plugin.townManager.renameTown(town.id, newName)
                player.sendMessage(ChatUtils.success("Renamed town from $oldName to $newName!"))
            }
            "togglepvp" -> {
                if (args.size < 2) {
                    player.sendMessage(ChatUtils.error("Usage: /burlanop town togglepvp <town>"))
                    return
                }
                val townName = args[1]
                val town = plugin.townManager.getTownByName(townName)
                if (town == null) {
                    player.sendMessage(ChatUtils.error("Town not found!"))
                    return
                }
                // Flips the current flag, so running the command twice restores the original
                // setting.
                town.pvpEnabled = !town.pvpEnabled
                plugin.townManager.saveTowns()
                player.sendMessage(ChatUtils.success("${town.name} PvP is now ${if (town.pvpEnabled) "enabled" else "disabled"}!"))
            }
            "setpenalty" -> {
                if (args.size < 3) {
                    player.sendMessage(ChatUtils.error("Usage: /burlanop town setpenalty <town> <amount>"))
                    return
                }
                val townName = args[1]
                val amount = args[2].toIntOrNull()
                if (amount == null) {
                    player.sendMessage(ChatUtils.error("Invalid penalty amount!"))
                    return
                }
                val town = plugin.townManager.getTownByName(townName)
                if (town == null) {
                    player.sendMessage(ChatUtils.error("Town not found!"))
                    return
                }
                // Sets the penalty directly; "resetpower" is the branch that puts it back to 0.
                town.powerPenalty = amount
                plugin.townManager.saveTowns()
                player.sendMessage(ChatUtils.success("Set power penalty of ${town.name} to $amount!"))
            }
            "setrole" -> {
                if (args.size < 4) {
                    player.sendMessage(ChatUtils.error("Usage: /burlanop town setrole <town> <player> <role>"))
                    return
                }
                val townName = args[1]
                val playerName = args[2]
                val roleId = args[3]
                val town = plugin.townManager.getTownByName(townName)
                if (town == null) {
                    player.sendMessage(ChatUtils.error("Town not found!"))
                    return
                }
                // Roles go only to current members; the role id is stored as typed, with no check
                // against any role list in this branch.
                if (!town.members.contains(playerName)) {
                    player.sendMessage(ChatUtils.error("Player is not a member of this town!"))
                    return
                }
                // memberRoles maps a player name to a role id, so setting a role again replaces
                // the previous one.
                town.memberRoles[playerName] = roleId
                plugin.townManager.saveTowns()
                player.sendMessage(ChatUtils.success("Set role of $playerName to $roleId in ${town.name}!"))
            }
            "removerole" -> {
                if (args.size < 3) {
                    player.sendMessage(ChatUtils.error("Usage: /burlanop town removerole <town> <player>"))
                    return
                }
                val townName = args[1]
                val playerName = args[2]
                val town = plugin.townManager.getTownByName(townName)
                if (town == null) {
                    player.sendMessage(ChatUtils.error("Town not found!"))
                    return
                }
                // Map remove returns the old value or null, so null means the player had no role
                // and nothing needs saving.
                if (town.memberRoles.remove(playerName) != null) {
                    plugin.townManager.saveTowns()
                    player.sendMessage(ChatUtils.success("Removed role from $playerName in ${town.name}!"))
                } else {
                    player.sendMessage(ChatUtils.error("Player doesn't have a role in this town!"))
                }
            }
            "permission" -> {
                if (args.size < 5) {
                    player.sendMessage(ChatUtils.error("Usage: /burlanop town permission <town> <add/remove> <type> <target>"))
                    return
                }
                val townName = args[1]
                val action = args[2].lowercase()
                val type = args[3].lowercase()
                val target = args[4]
                val town = plugin.townManager.getTownByName(townName)
                if (town == null) {
                    player.sendMessage(ChatUtils.error("Town not found!"))
                    return
                }
                // Only permission types that already exist as keys on the town are accepted; this
                // branch never creates a new key.
                if (!town.permissions.containsKey(type)) {
                    player.sendMessage(ChatUtils.error("Invalid permission type! Use: block, container, or interact"))
                    return
                }
                when (action) {
                    "add" -> {
                        // The ?. call would yield null only for a missing key, which the check
                        // above rules out; a false from add means the target was already listed,
                        // so nothing is saved.
                        if (town.permissions[type]?.add(target) == true) {
                            plugin.townManager.saveTowns()
                            player.sendMessage(ChatUtils.success("Added $target to $type permissions in ${town.name}!"))
                        } else {
                            player.sendMessage(ChatUtils.error("Target already has this permission!"))
                        }
                    }
                    "remove" -> {
                        if (town.permissions[type]?.remove(target) == true) {
                            plugin.townManager.saveTowns()
                            player.sendMessage(ChatUtils.success("Removed $target from $type permissions in ${town.name}!"))
                        } else {
                            player.sendMessage(ChatUtils.error("Target doesn't have this permission!"))
                        }
                    }
                    else -> player.sendMessage(ChatUtils.error("Invalid action! Use 'add' or 'remove'"))
                }
            }
            "clearperms" -> {
                if (args.size < 2) {
                    player.sendMessage(ChatUtils.error("Usage: /burlanop town clearperms <town>"))
                    return
                }
                val townName = args[1]
                val town = plugin.townManager.getTownByName(townName)
                if (town == null) {
                    player.sendMessage(ChatUtils.error("Town not found!"))
                    return
                }
                // Empties every list in place but keeps the keys, so later "permission" commands
                // still recognise each type.
                town.permissions.values.forEach { it.clear() }
                plugin.townManager.saveTowns()
                player.sendMessage(ChatUtils.success("Cleared all permissions for ${town.name}!"))
            }
            "setspawn" -> {
                if (args.size < 2) {
                    player.sendMessage(ChatUtils.error("Usage: /burlanop town setspawn <town>"))
                    return
                }
                val townName = args[1]
                val town = plugin.townManager.getTownByName(townName)
                if (town == null) {
                    player.sendMessage(ChatUtils.error("Town not found!"))
                    return
                }
                // The spawn point is the admin's own location at the moment the command runs.
                town.spawnPoint = player.location
                plugin.townManager.saveTowns()
                player.sendMessage(ChatUtils.success("Set spawn point of ${town.name} to your location!"))
            }
            "resetpower" -> {
                if (args.size < 2) {
                    player.sendMessage(ChatUtils.error("Usage: /burlanop town resetpower <town>"))
                    return
                }
                val townName = args[1]
                val town = plugin.townManager.getTownByName(townName)
                if (town == null) {
                    player.sendMessage(ChatUtils.error("Town not found!"))
                    return
                }
                // Used power and penalty go back to 0; claimPower is left as it is.
                town.usedPower = 0
                town.powerPenalty = 0
                plugin.townManager.saveTowns()
                player.sendMessage(ChatUtils.success("Reset power stats for ${town.name}!"))
            }
            else -> sendTownHelpMessage(player)
        }
    }

    /**
     * Same layout as the town handler: "nation" is already removed, each branch checks the count,
     * finds the nation by name, edits it and calls saveNations. Towns are named rather than given
     * by id, so the nation's member, leader and officer entries hold town names.
     */
    private fun handleNationAdmin(player: Player, args: Array<out String>) {
        if (args.isEmpty()) {
            sendNationHelpMessage(player)
            return
        }

        when (args[0].lowercase()) {
            "create" -> {
                if (args.size < 2) {
                    player.sendMessage(ChatUtils.error("Usage: /burlanop nation create <name>"))
                    return
                }
                val name = args[1]
                // New nations start without a leader town and with white as their colour.
                val nation = plugin.nationManager.createNation(name, "", "#FFFFFF")
                if (nation != null) {
                    player.sendMessage(ChatUtils.success("Created nation $name with no leader!"))
                } else {
                    player.sendMessage(ChatUtils.error("Failed to create nation! Name might be taken."))
                }
            }
            "setleader" -> {
                if (args.size < 3) {
                    player.sendMessage(ChatUtils.error("Usage: /burlanop nation setleader <town> <nation>"))
                    return
                }
                val townName = args[1]
                val nationName = args[2]
                val nation = plugin.nationManager.getNationByName(nationName)
                if (nation == null) {
                    player.sendMessage(ChatUtils.error("Nation not found!"))
                    return
                }
                // The leader town must already be listed as a member of this nation.
                if (!nation.memberTowns.contains(townName)) {
                    player.sendMessage(ChatUtils.error("Town must be in the nation to be set as leader!"))
                    return
                }
                nation.leaderTown = townName
                plugin.nationManager.saveNations()
                player.sendMessage(ChatUtils.success("Set $townName as leader of $nationName!"))
            }
            "officer" -> {
                if (args.size < 4) {
                    player.sendMessage(ChatUtils.error("Usage: /burlanop nation officer <add/remove> <town> <nation>"))
                    return
                }
                val action = args[1]
                val townName = args[2]
                val nationName = args[3]
                val nation = plugin.nationManager.getNationByName(nationName)
                if (nation == null) {
                    player.sendMessage(ChatUtils.error("Nation not found!"))
                    return
                }
                if (!nation.memberTowns.contains(townName)) {
                    player.sendMessage(ChatUtils.error("Town must be in the nation to be an officer!"))
                    return
                }
                // Officer changes touch only this nation's officer set; the set's boolean result
                // picks the message.
                when (action.lowercase()) {
                    "add" -> {
                        if (nation.officers.add(townName)) {
                            plugin.nationManager.saveNations()
                            player.sendMessage(ChatUtils.success("Added $townName as officer in $nationName!"))
                        } else {
                            player.sendMessage(ChatUtils.error("Town is already an officer!"))
                        }
                    }
                    "remove" -> {
                        if (nation.officers.remove(townName)) {
                            plugin.nationManager.saveNations()
                            player.sendMessage(ChatUtils.success("Removed $townName as officer in $nationName!"))
                        } else {
                            player.sendMessage(ChatUtils.error("Town is not an officer!"))
                        }
                    }
                    else -> player.sendMessage(ChatUtils.error("Usage: /burlanop nation officer <add/remove> <town> <nation>"))
                }
            }
            "add", "remove" -> {
                if (args.size < 3) {
                    player.sendMessage(ChatUtils.error("Usage: /burlanop nation ${args[0]} <town> <nation>"))
                    return
                }
                val townName = args[1]
                val nationName = args[2]
                val nation = plugin.nationManager.getNationByName(nationName)
                if (nation == null) {
                    player.sendMessage(ChatUtils.error("Nation not found!"))
                    return
                }

                // Membership changes go through the nation manager instead of editing memberTowns
                // here; its boolean result picks the message.
                if (args[0].lowercase() == "add") {
                    if (plugin.nationManager.addTownToNation(nation.id, townName)) {
                        player.sendMessage(ChatUtils.success("Added $townName to $nationName!"))
                    } else {
                        player.sendMessage(ChatUtils.error("Town is already in a nation or doesn't exist!"))
                    }
                } else {
                    if (plugin.nationManager.removeTownFromNation(nation.id, townName)) {
                        player.sendMessage(ChatUtils.success("Removed $townName from $nationName!"))
                    } else {
                        player.sendMessage(ChatUtils.error("Town is not in the nation or is the leader town!"))
                    }
                }
            }
            "setcolor" -> {
                if (args.size < 3) {
                    player.sendMessage(ChatUtils.error("Usage: /burlanop nation setcolor <nation> <color>"))
                    return
                }
                val nationName = args[1]
                val color = args[2]
                val nation = plugin.nationManager.getNationByName(nationName)
                if (nation == null) {
                    player.sendMessage(ChatUtils.error("Nation not found!"))
                    return
                }
                // The colour is stored exactly as typed, as in the town version.
                nation.color = color
                plugin.nationManager.saveNations()
                player.sendMessage(ChatUtils.success("Set color of $nationName to $color!"))
            }
            "setbalance" -> {
                if (args.size < 3) {
                    player.sendMessage(ChatUtils.error("Usage: /burlanop nation setbalance <nation> <amount>"))
                    return
                }
                val nationName = args[1]
                val amount = args[2].toDoubleOrNull()
                if (amount == null) {
                    player.sendMessage(ChatUtils.error("Invalid balance amount!"))
                    return
                }
                val nation = plugin.nationManager.getNationByName(nationName)
                if (nation == null) {
                    player.sendMessage(ChatUtils.error("Nation not found!"))
                    return
                }
                // Balance takes a decimal amount, as in the town version.
                nation.balance = amount
                plugin.nationManager.saveNations()
                player.sendMessage(ChatUtils.success("Set balance of $nationName to $amount!"))
            }
            "rename" -> {
                if (args.size < 3) {
                    player.sendMessage(ChatUtils.error("Usage: /burlanop nation rename <old name> <new name>"))
                    return
                }
                val oldName = args[1]
                val newName = args[2]
                val nation = plugin.nationManager.getNationByName(oldName)
                if (nation == null) {
                    player.sendMessage(ChatUtils.error("Nation not found!"))
                    return
                }
                if (plugin.nationManager.getNationByName(newName) != null) {
                    player.sendMessage(ChatUtils.error("A nation with that name already exists!"))
                    return
                }
                // Only the nation's name field is changed and saved here; unlike the town rename,
                // no manager method is called.
                nation.name = newName
                plugin.nationManager.saveNations()
                player.sendMessage(ChatUtils.success("Renamed nation from $oldName to $newName!"))
            }
            else -> sendNationHelpMessage(player)
        }
    }

    /**
     * Arguments arrive without "power": action, target type, target name, amount. The amount must
     * be a whole number and is parsed before the target is looked up, so a bad number is reported
     * first.
     */
    private fun handlePowerAdmin(player: Player, args: Array<out String>) {
        if (args.size < 4) {
            player.sendMessage(ChatUtils.error("Usage: /burlanop power <set/remove> <player/town> <name> <amount>"))
            return
        }
        val action = args[0].lowercase()
        val targetType = args[1].lowercase()
        val targetName = args[2]
        val amount = args[3].toIntOrNull()
        if (amount == null) {
            player.sendMessage(ChatUtils.error("Invalid amount!"))
            return
        }

        when (targetType) {
            "player" -> {
                // Bukkit.getPlayer finds only players who are online, so an offline player's power
                // cannot be changed through this branch.
                val targetPlayer = Bukkit.getPlayer(targetName)
                if (targetPlayer == null) {
                    player.sendMessage(ChatUtils.error("Player not found!"))
                    return
                }
                val playerData = plugin.playerManager.getPlayerData(targetPlayer.uniqueId)
                if (playerData == null) {
                    player.sendMessage(ChatUtils.error("Player data not found!"))
                    return
                }

                // "set" stores the amount as given; "remove" subtracts and floors at 0, so power 5
                // minus 8 ends at 0, while power 10 minus 3 ends at 7.
                when (action) {
                    "set" -> playerData.power = amount
                    "remove" -> playerData.power = (playerData.power - amount).coerceAtLeast(0)
                    else -> {
                        // An unknown action returns before savePlayers, so nothing is written.
                        player.sendMessage(ChatUtils.error("Invalid action! Use 'set' or 'remove'"))
                        return
                    }
                }
                plugin.playerManager.savePlayers()
                player.sendMessage(ChatUtils.success("Updated ${targetPlayer.name}'s power to ${playerData.power}!"))
            }
            "town" -> {
                val town = plugin.townManager.getTownByName(targetName)
                if (town == null) {
                    player.sendMessage(ChatUtils.error("Town not found!"))
                    return
                }

                // Same rules for the town's claimPower: "set" stores the amount as given, "remove"
                // subtracts and floors at 0.
                when (action) {
                    "set" -> town.claimPower = amount
                    "remove" -> town.claimPower = (town.claimPower - amount).coerceAtLeast(0)
                    else -> {
                        player.sendMessage(ChatUtils.error("Invalid action! Use 'set' or 'remove'"))
                        return
                    }
                }
                plugin.townManager.saveTowns()
                player.sendMessage(ChatUtils.success("Updated ${town.name}'s power to ${town.claimPower}!"))
            }
            else -> {
                player.sendMessage(ChatUtils.error("Invalid type! Use 'player' or 'town'"))
            }
        }
    }

    /**
     * Gets the full argument array, so the two towns are args[1] and args[2] and the relation is
     * args[3].
     */
    private fun handleSetRelation(player: Player, args: Array<out String>) {
        if (args.size < 4) {
            player.sendMessage(ChatUtils.error("Usage: /burlanop setrelation <town1> <town2> <ally/enemy/neutral>"))
            return
        }

        val town1 = plugin.townManager.getTownByName(args[1])
        val town2 = plugin.townManager.getTownByName(args[2])

        if (town1 == null || town2 == null) {
            player.sendMessage(ChatUtils.error("One or both towns not found!"))
            return
        }

        // The relation word is uppercased and matched against the TownRelation constants, so
        // "ally" is looked up as ALLY; valueOf throws IllegalArgumentException for any other word,
        // which becomes the error message.
        val relation = try {
            TownRelation.valueOf(args[3].uppercase())
        } catch (e: IllegalArgumentException) {
            player.sendMessage(ChatUtils.error("Invalid relation type! Use: ally, enemy, or neutral"))
            return
        }

        // The relation is stored through the town manager by town id; the success message prints
        // the enum constant's name.
        plugin.townManager.setTownRelation(town1.id, town2.id, relation)
        player.sendMessage(ChatUtils.success("Relation set between ${town1.name} and ${town2.name} to $relation"))
    }

    /**
     * Reads args[1] from the full array. toggleWar flips the state, so each branch first checks
     * isWarEnabled to make sure the flip goes in the requested direction; without that check,
     * "enable" during a running war would end it.
     */
    private fun handleWar(sender: CommandSender, args: Array<out String>) {
        if (args.size < 2) {
            sender.sendMessage(ChatUtils.error("Usage: /burlanop war <enable/disable>"))
            return
        }

        when (args[1].lowercase()) {
            "enable" -> {
                if (plugin.warManager.isWarEnabled) {
                    sender.sendMessage(ChatUtils.error("War is already enabled!"))
                    return
                }
                plugin.warManager.toggleWar()
                // The broadcast reaches every online player, not only the sender.
                Bukkit.broadcastMessage("${ChatColor.RED}§lWAR!!!")
            }
            "disable" -> {
                if (!plugin.warManager.isWarEnabled) {
                    sender.sendMessage(ChatUtils.error("War is already disabled!"))
                    return
                }
                plugin.warManager.toggleWar()
                Bukkit.broadcastMessage("${ChatColor.GREEN}§lWAR END")
            }
            else -> sender.sendMessage(ChatUtils.error("Usage: /burlanop war <enable/disable>"))
        }
    }

    /**
     * Reads convert/nodes.json under the plugin data folder, reshapes it and writes
     * convert/world.json beside it, replacing any earlier output. Any exception, such as a missing
     * section, a territory key that is not a number or malformed JSON, lands in the catch block
     * and is reported with its message.
     */
    private fun handleConvert(sender: CommandSender) {
        try {
            // Create convert directory if it doesn't exist
            val convertFolder = File(plugin.dataFolder, "convert")
            // The folder is created even when no input exists yet, so it is there for nodes.json
            // on the next run.
            if (!convertFolder.exists()) {
                convertFolder.mkdirs()
            }

            val inputFile = File(convertFolder, "nodes.json")
            if (!inputFile.exists()) {
                sender.sendMessage(ChatUtils.error("nodes.json not found in convert folder!"))
                return
            }

            // Read old format data
            val gson = Gson()
            // Parsed into a generic JsonObject rather than a typed class, so fields are pulled out
            // by name below. Each key of the "nodes" object becomes a resource named after it,
            // with item "minecraft:<name>", icon "<name>.png" and amount 1; the values under those
            // keys are not read.
            val oldData = gson.fromJson(inputFile.readText(), JsonObject::class.java)

            // Convert resources from nodes
            val resources = oldData.getAsJsonObject("nodes").entrySet().map { (name, _) ->
                Resource(
                    name = name,
                    minecraftItem = "minecraft:${name}",
                    icon = "${name}.png",
                    amount = 1
                )
            }

            // Convert territories
            val territories = oldData.getAsJsonObject("territories").entrySet().map { (id, territory) ->
                val territoryObj = territory.asJsonObject

                // Convert flat chunks array to list of "x,z" strings
                val chunksArray = territoryObj.getAsJsonArray("chunks")
                // The input stores chunks as a flat list of x then z values, paired two at a time
                // into "x,z" strings. Example: [3, -2, 4, -2] becomes "3,-2" and "4,-2". A
                // trailing odd value has no partner and is dropped, and the set collapses repeated
                // pairs while keeping their first-seen order.
                val formattedChunks = mutableSetOf<String>()
                for (i in 0 until chunksArray.size() step 2) {
                    if (i + 1 < chunksArray.size()) {
                        val x = chunksArray[i].asInt
                        val z = chunksArray[i + 1].asInt
                        formattedChunks.add("$x,$z")
                    }
                }

                // Convert coreChunk array to object
                val coreChunkArray = territoryObj.getAsJsonArray("coreChunk")
                // coreChunk is read as a two-element array, x first then z, and becomes an object
                // with x and z keys.
                val coreChunk = mapOf(
                    "x" to coreChunkArray[0].asInt,
                    "z" to coreChunkArray[1].asInt
                )

                // Convert resources/nodes
                val resourcesList = territoryObj.getAsJsonArray("nodes").map { node ->
                    node.asString
                }

                // Convert neighbors
                val neighbors = territoryObj.getAsJsonArray("neighbors").map { neighbor ->
                    neighbor.asInt
                }

                // Each territory keeps its id from the input key, parsed to Int, and gets a fixed
                // cost of 100. The shape matches the generator's output apart from the isCore
                // flag.
                mapOf(
                    "id" to id.toInt(),
                    "cost" to 100,
                    "chunks" to formattedChunks.toList(),
                    "coreChunk" to coreChunk,
                    "resources" to resourcesList,
                    "neighbors" to neighbors
                )
            }

            // Build final JSON structure from maps
            val newData = mapOf(
                "territories" to territories,
                "resources" to resources.map { resource ->
                    mapOf(
                        "name" to resource.name,
                        "minecraft_item" to resource.minecraftItem,
                        "icon" to resource.icon,
                        "amount" to resource.amount
                    )
                },
                "version" to "1.0"
            )

            // Write converted data
            val outputFile = File(convertFolder, "world.json")
            // Resource items are written under the snake_case key minecraft_item, and a "version"
            // of "1.0" is added; pretty printing keeps the file readable by hand, and writeText
            // replaces any existing world.json.
            val prettyGson = GsonBuilder().setPrettyPrinting().create()
            outputFile.writeText(prettyGson.toJson(newData))

            sender.sendMessage(ChatUtils.success(
                "Conversion complete! Created convert/world.json with ${territories.size} territories and ${resources.size} resources"
            ))

        } catch (e: Exception) {
            // The exception message goes to the sender and the stack trace is printed for the
            // server console.
            sender.sendMessage(ChatUtils.error("Failed to convert: ${e.message}"))
            e.printStackTrace()
        }
    }

    /**
     * Reads the full array: "reload dont_save", in any letter case, skips saving; any other second
     * word still saves.
     */
    private fun handleReload(sender: CommandSender, args: Array<out String>) {
        val dontSave = args.size > 1 && args[1].lowercase() == "dont_save"

        try {
            if (!dontSave) {

                sender.sendMessage(ChatUtils.info("Saving data before reload..."))
                // Towns, nations and players are saved before onDisable runs, so in-memory edits
                // reach disk before the plugin restarts.
                plugin.townManager.saveTowns()
                plugin.nationManager.saveNations()
                plugin.playerManager.savePlayers()
            }
            // onDisable and onEnable are called directly on the running plugin instance; an
            // exception from either is caught below and reported to the sender.
            plugin.onDisable()
            plugin.onEnable()

            sender.sendMessage(ChatUtils.success("Plugin reloaded ${if (dontSave) "without saving" else "and data saved"}!"))
        } catch (e: Exception) {
            sender.sendMessage(ChatUtils.error("Failed to reload plugin: ${e.message}"))
            e.printStackTrace()
        }
    }

    /**
     * Arguments arrive without "plot"; each branch finds the town by name, then finds the plot by
     * name within that town through plotsSystem.
     */
    private fun handlePlotAdmin(player: Player, args: Array<out String>) {
        if (args.isEmpty()) {
            sendPlotHelpMessage(player)
            return
        }

        when (args[0].lowercase()) {
            "create" -> {
                if (args.size < 3) {
                    player.sendMessage(ChatUtils.error("Usage: /burlanop plot create <town> <name>"))
                    return
                }
                val townName = args[1]
                val plotName = args[2]
                val town = plugin.townManager.getTownByName(townName)
                if (town == null) {
                    player.sendMessage(ChatUtils.error("Town not found!"))
                    return
                }

                // The plot is created at the admin's current location; a null result from
                // plotsSystem covers every refusal, so the message names the likely causes.
                val plot = plugin.plotsSystem.createPlot(town.id, player.location, plotName)
                if (plot != null) {
                    player.sendMessage(ChatUtils.success("Created plot '$plotName' for town ${town.name}!"))
                } else {
                    player.sendMessage(ChatUtils.error("Failed to create plot! Make sure you're in the town's territory and the chunk isn't already a plot."))
                }
            }
            "delete" -> {
                if (args.size < 3) {
                    player.sendMessage(ChatUtils.error("Usage: /burlanop plot delete <town> <plot name>"))
                    return
                }
                val townName = args[1]
                val plotName = args[2]
                val town = plugin.townManager.getTownByName(townName)
                if (town == null) {
                    player.sendMessage(ChatUtils.error("Town not found!"))
                    return
                }

                val plot = plugin.plotsSystem.getPlotByName(town.id, plotName)
                if (plot == null) {
                    player.sendMessage(ChatUtils.error("Plot not found!"))
                    return
                }

                // The plot is deleted by the id resolved from its name above.
                if (plugin.plotsSystem.deletePlot(plot.id)) {
                    player.sendMessage(ChatUtils.success("Deleted plot '$plotName' from town ${town.name}!"))
                } else {
                    player.sendMessage(ChatUtils.error("Failed to delete plot!"))
                }
            }
            "setpermission" -> {
                if (args.size < 5) {
                    player.sendMessage(ChatUtils.error("Usage: /burlanop plot setpermission <town> <plot name> <player> <allow/deny>"))
                    return
                }

                val townName = args[1]
                val plotName = args[2]
                val targetPlayer = args[3]
                val allowAction = args[4].lowercase()

                // Convert allow/deny to boolean
                val allow = when (allowAction) {
                    "allow" -> true
                    "deny" -> false
                    else -> {
                        player.sendMessage(ChatUtils.error("Invalid action! Use 'allow' or 'deny'"))
                        return
                    }
                }

                // The allow or deny word is checked before the town lookup, so a bad word is
                // reported even when the town name is also wrong.
                val town = plugin.townManager.getTownByName(townName)
                if (town == null) {
                    player.sendMessage(ChatUtils.error("Town not found!"))
                    return
                }

                val plot = plugin.plotsSystem.getPlotByName(town.id, plotName)
                if (plot == null) {
                    player.sendMessage(ChatUtils.error("Plot not found!"))
                    return
                }

                // Always use "interact" as the permission type
                val permission = "interact"

                // setPermission reports success as a boolean; the verb in the message follows the
                // allow flag.
                if (plugin.plotsSystem.setPermission(plot.id, targetPlayer, permission, allow)) {
                    val action = if (allow) "given" else "removed"
                    player.sendMessage(ChatUtils.success(
                        "Successfully $action '$permission' permission for $targetPlayer in plot '$plotName'!"
                    ))
                } else {
                    player.sendMessage(ChatUtils.error("Failed to update permissions!"))
                }
            }
            "info" -> {
                if (args.size < 3) {
                    player.sendMessage(ChatUtils.error("Usage: /burlanop plot info <town> <plot name>"))
                    return
                }
                val townName = args[1]
                val plotName = args[2]
                val town = plugin.townManager.getTownByName(townName)
                if (town == null) {
                    player.sendMessage(ChatUtils.error("Town not found!"))
                    return
                }

                val plot = plugin.plotsSystem.getPlotByName(town.id, plotName)
                if (plot == null) {
                    player.sendMessage(ChatUtils.error("Plot not found!"))
                    return
                }

                player.sendMessage("§8§l================================")
                player.sendMessage("§6§lPlot Information")
                player.sendMessage("§7ID: §e${plot.id}")
                // A plot with no name is shown as "Unnamed".
                player.sendMessage("§7Name: §e${plot.name ?: "Unnamed"}")
                player.sendMessage("§7Town: §e${town.name}")
                player.sendMessage("§7Chunks: §e${plot.chunks.size}")

                // Chunks are numbered from 1 in this listing.
                plot.chunks.forEachIndexed { index, chunk ->
                    player.sendMessage("§7  ${index + 1}. §e${chunk.x}, ${chunk.z}")
                }

                // Show all permissions
                if (plot.allowedPermissions.isEmpty() && plot.deniedPermissions.isEmpty()) {
                    player.sendMessage("§7Permissions: §eNone")
                } else {
                    player.sendMessage("§7Permissions:")
                    // The key sets of both maps are joined as a set, so a player listed in both
                    // appears once; their allowed and denied lists come from getPlayerPermissions.
                    val allPlayers = (plot.allowedPermissions.keys + plot.deniedPermissions.keys)
                    for (pName in allPlayers) {
                        val (allowed, denied) = plugin.plotsSystem.getPlayerPermissions(plot, pName)
                        val allowedStr = if (allowed.isNotEmpty()) "§a${allowed.joinToString(", ")}" else ""
                        val deniedStr = if (denied.isNotEmpty()) "§c${denied.joinToString(", ")}" else ""
                        // Allowed entries print green and denied ones red; the grey separator
                        // appears only when both lists have entries.
                        player.sendMessage("§7- §e$pName§7: $allowedStr${if (allowed.isNotEmpty() && denied.isNotEmpty()) " §7| " else ""}$deniedStr")
                    }
                }
                player.sendMessage("§8§l================================")
            }
            else -> sendPlotHelpMessage(player)
        }
    }

    /**
     * Lists the four plot actions; a missing or unknown plot action lands here.
     */
    private fun sendPlotHelpMessage(player: Player) {
        player.sendMessage(ChatUtils.info("=== Plot Admin Commands ==="))
        player.sendMessage(ChatUtils.info("/burlanop plot create <town> <name> - Create a plot at your location"))
        player.sendMessage(ChatUtils.info("/burlanop plot delete <town> <plot name> - Delete a plot"))
        player.sendMessage(ChatUtils.info("/burlanop plot setpermission <town> <plot name> <player> <allow/deny> - Manage plot permissions"))
        player.sendMessage(ChatUtils.info("/burlanop plot info <town> <plot name> - View plot information"))
    }

    /**
     * Works in chunk coordinates: the block corners are divided by 16, seed chunks are picked, and
     * territories grow from the seeds one chunk at a time until every chunk is taken or none may
     * grow. Only territories reaching min_chunk chunks are written to generated_territories.json;
     * nothing is handed to the territory manager. Reads the full array, so the six numbers are
     * args[1] to args[6].
     */
    private fun handleTerritoryGenerator(sender: CommandSender, args: Array<out String>) {
        if (args.size < 7) {
            sender.sendMessage(ChatUtils.error("Usage: /burlanop generator <min_chunk> <max_chunk> <x1> <z1> <x2> <z2>"))
            return
        }

        try {
            // toInt throws NumberFormatException for any argument that is not a whole number, and
            // the first catch turns it into a format error.
            val minChunk = args[1].toInt()
            val maxChunk = args[2].toInt()
            val x1 = args[3].toInt()
            val z1 = args[4].toInt()
            val x2 = args[5].toInt()
            val z2 = args[6].toInt()

            // Both sizes must be positive and min may not exceed max; equal values are allowed.
            if (minChunk <= 0 || maxChunk <= 0 || minChunk > maxChunk) {
                sender.sendMessage(ChatUtils.error("Invalid chunk size range!"))
                return
            }

            // Corners may be given in either order; sorting them makes every range below count
            // upward.
            val (minX, maxX) = Pair(minOf(x1, x2), maxOf(x1, x2))
            val (minZ, maxZ) = Pair(minOf(z1, z2), maxOf(z1, z2))

            // Integer division by 16 turns block coordinates into chunk indices and truncates
            // toward zero, so block -20 maps to -1 and block 20 to 1. Example: blocks 0 to 100 on
            // both axes give chunks 0 to 6, so 7 × 7 = 49 chunks.
            val totalChunksInArea = ((maxX/16 - minX/16 + 1) * (maxZ/16 - minZ/16 + 1))
            // The area divided by the average size, plus one. With 49 chunks and sizes 4 to 8 the
            // average is 6, so 49 / 6 = 8 and the target is 9 territories.
            val expectedTerritoryCount = totalChunksInArea / ((minChunk + maxChunk) / 2) + 1

            // Random.Default is unseeded, so every run produces a different layout.
            val random = Random.Default
            val seedPoints = mutableListOf<Coord>()

            // Candidate seeds on a jittered grid, clamped to the area
            val allPossiblePoints = mutableListOf<Coord>()
            // The grid step is the square root of the average size, at least 3. For average 6 the
            // root is about 2.45, truncated to 2 and raised to 3, so over chunks 0 to 6 the grid
            // falls on 0, 3 and 6 per axis, giving 9 candidates.
            val jumpDist = sqrt((minChunk + maxChunk)/2.0).toInt().coerceAtLeast(3)

            for (x in minX/16..maxX/16 step jumpDist) {
                for (z in minZ/16..maxZ/16 step jumpDist) {
                    // nextInt(-1, 2) yields -1, 0 or 1, so each candidate moves at most one chunk
                    // per axis, and coerceIn keeps it inside the area.
                    val jitterX = (random.nextInt(-1, 2))
                    val jitterZ = (random.nextInt(-1, 2))
                    allPossiblePoints.add(Coord(
                        (x + jitterX).coerceIn(minX/16, maxX/16),
                        (z + jitterZ).coerceIn(minZ/16, maxZ/16)
                    ))
                }
            }

            // After the shuffle, the first expectedTerritoryCount candidates become seeds; when
            // the grid holds fewer, take returns them all and fewer territories are grown.
            allPossiblePoints.shuffle(random)
            seedPoints.addAll(allPossiblePoints.take(expectedTerritoryCount))

            // territories[i], expansionFrontier[i] and seedPoints[i] all describe the same
            // territory, so the index is the territory's identity until output.
            val territories = Array(seedPoints.size) { mutableSetOf<Coord>() }
            val freeChunks = mutableSetOf<Coord>()

            // A frontier holds free chunks touching its territory, diagonals included. Every claim
            // removes the chunk from all frontiers, so frontiers only ever list chunks that are
            // still free.
            val expansionFrontier = Array(seedPoints.size) { mutableSetOf<Coord>() }

            // Every chunk of the area starts free; chunks outside it are never added, so growth
            // stays inside the rectangle.
            for (x in minX/16..maxX/16) {
                for (z in minZ/16..maxZ/16) {
                    freeChunks.add(Coord(x, z))
                }
            }

            // Each seed claims its own chunk and puts its free neighbours, all eight directions,
            // on its frontier.
            seedPoints.forEachIndexed { index, seed ->
                territories[index].add(seed)
                freeChunks.remove(seed)

                listOf(
                    Coord(seed.x+1, seed.z),
                    Coord(seed.x-1, seed.z),
                    Coord(seed.x, seed.z+1),
                    Coord(seed.x, seed.z-1),
                    Coord(seed.x+1, seed.z+1),
                    Coord(seed.x+1, seed.z-1),
                    Coord(seed.x-1, seed.z+1),
                    Coord(seed.x-1, seed.z-1)
                ).forEach { neighbor ->
                    if (neighbor in freeChunks) {
                        expansionFrontier[index].add(neighbor)
                    }
                }
            }

            // Grow a random territory by one frontier chunk per step, preferring compact shapes
            while (freeChunks.isNotEmpty()) {
                // A territory may grow normally only while it is below max_chunk and still has
                // frontier chunks.
                val validTerritories = territories.indices.filter { idx ->
                    territories[idx].size < maxChunk && expansionFrontier[idx].isNotEmpty()
                }

                if (validTerritories.isNotEmpty()) {
                    // One eligible territory is picked at random each step rather than in turn, so
                    // final sizes vary.
                    val territoryIndex = validTerritories[random.nextInt(validTerritories.size)]
                    // The frontier is copied to a list so scoring works on a snapshot while the
                    // set is changed after the pick.
                    val frontierList = expansionFrontier[territoryIndex].toList()

                    if (frontierList.isNotEmpty()) {
                        // Each frontier chunk gets a score for how compact the territory stays if
                        // it is added; higher is better.
                        val chunkScores = frontierList.map { chunk ->
                            var score = 0

                            val adjacentChunks = listOf(
                                Pair(chunk, Coord(chunk.x+1, chunk.z)),
                                Pair(chunk, Coord(chunk.x-1, chunk.z)),
                                Pair(chunk, Coord(chunk.x, chunk.z+1)),
                                Pair(chunk, Coord(chunk.x, chunk.z-1)),
                                Pair(chunk, Coord(chunk.x+1, chunk.z+1)),
                                Pair(chunk, Coord(chunk.x+1, chunk.z-1)),
                                Pair(chunk, Coord(chunk.x-1, chunk.z+1)),
                                Pair(chunk, Coord(chunk.x-1, chunk.z-1))
                            )

                            // The first three owned neighbours add 3 each and any further ones
                            // take 1 off, so a chunk with 5 owned neighbours scores 3 + 3 + 3 - 1
                            // - 1 = 7 before the other terms.
                            var adjacentCount = 0
                            adjacentChunks.forEach { (_, neighbor) ->
                                if (neighbor in territories[territoryIndex]) {
                                    adjacentCount++
                                    if (adjacentCount <= 3) {
                                        score += 3
                                    } else {
                                        score -= 1
                                    }
                                }
                            }

                            // Counts the territory's chunks sharing the candidate's row (same z)
                            // and column (same x).
                            val horizontalChunks = territories[territoryIndex].count { it.z == chunk.z }
                            val verticalChunks = territories[territoryIndex].count { it.x == chunk.x }

                            // Each chunk beyond 3 in that row or column costs 2, so 5 in a row
                            // takes 4 off; long thin strips score lower.
                            if (horizontalChunks > 3) {
                                score -= (horizontalChunks - 3) * 2
                            }
                            if (verticalChunks > 3) {
                                score -= (verticalChunks - 3) * 2
                            }

                            // A random adjustment from -2 to 2 breaks ties and keeps the shapes
                            // irregular.
                            score += random.nextInt(-2, 3)

                            // Any neighbour that is neither free nor owned costs 2; that covers
                            // chunks of other territories and also chunks outside the area, since
                            // neither set holds them.
                            adjacentChunks.forEach { (_, neighbor) ->
                                if (neighbor !in freeChunks && neighbor !in territories[territoryIndex]) {
                                    score -= 2
                                }
                            }

                            // The pair is then filtered, dropping candidates that score below -4.
                            chunk to score
                        }.filter { it.second >= -4 }

                        // When no candidate survives, this territory's frontier is emptied so it
                        // drops out of the eligible list, and the loop starts again without
                        // claiming anything.
                        if (chunkScores.isEmpty()) {
                            expansionFrontier[territoryIndex].clear()
                            continue
                        }

                        // One of the three highest-scoring chunks is picked at random; with fewer
                        // than three survivors the pick is among those left.
                        val scoredChunks = chunkScores.sortedByDescending { it.second }
                        val bestScore = scoredChunks.take(3)

                        val selectedChunk = if (bestScore.isNotEmpty()) {
                            bestScore[random.nextInt(bestScore.size)].first
                        } else {
                            scoredChunks.first().first
                        }

                        // The chunk joins the territory and leaves the free set and every frontier
                        // together. Its free neighbours are then added to this frontier.
                        territories[territoryIndex].add(selectedChunk)
                        freeChunks.remove(selectedChunk)
                        expansionFrontier.forEach { it.remove(selectedChunk) }

                        listOf(
                            Coord(selectedChunk.x+1, selectedChunk.z),
                            Coord(selectedChunk.x-1, selectedChunk.z),
                            Coord(selectedChunk.x, selectedChunk.z+1),
                            Coord(selectedChunk.x, selectedChunk.z-1),
                            Coord(selectedChunk.x+1, selectedChunk.z+1),
                            Coord(selectedChunk.x+1, selectedChunk.z-1),
                            Coord(selectedChunk.x-1, selectedChunk.z+1),
                            Coord(selectedChunk.x-1, selectedChunk.z-1)
                        ).forEach { neighbor ->
                            if (neighbor in freeChunks) {
                                expansionFrontier[territoryIndex].add(neighbor)
                            }
                        }
                    }
                } else {
                    // No territory can grow normally: give the smallest undersized one a nearby free chunk
                    val smallestTerritory = territories
                        .mapIndexed { index, chunks -> index to chunks }
                        .filter { it.second.size < minChunk }
                        .minByOrNull { it.second.size }?.first

                    // Only territories under min_chunk qualify here; when none does, the loop
                    // stops and any chunks still free stay unassigned.
                    if (smallestTerritory != null) {
                        val territory = territories[smallestTerritory]
                        // Free chunks are ranked by Manhattan distance to the nearest chunk of
                        // that territory and the five closest are kept; for example a territory
                        // holding (0,0) sees (2,1) at distance 3. The chosen chunk need not touch
                        // the territory.
                        val closestChunks = freeChunks
                            .sortedBy { chunk ->
                                territory.minOf { territoryChunk ->
                                    abs(chunk.x - territoryChunk.x) + abs(chunk.z - territoryChunk.z)
                                }
                            }
                            .take(5)

                        if (closestChunks.isNotEmpty()) {
                            // The random pick is claimed like a normal one: it leaves the free set
                            // and every frontier, and its free neighbours join this territory's
                            // frontier, so normal growth can resume from it.
                            val chunk = closestChunks.random(random)
                            territories[smallestTerritory].add(chunk)
                            freeChunks.remove(chunk)
                            expansionFrontier.forEach { it.remove(chunk) }

                            listOf(
                                Coord(chunk.x+1, chunk.z),
                                Coord(chunk.x-1, chunk.z),
                                Coord(chunk.x, chunk.z+1),
                                Coord(chunk.x, chunk.z-1),
                                Coord(chunk.x+1, chunk.z+1),
                                Coord(chunk.x+1, chunk.z-1),
                                Coord(chunk.x-1, chunk.z+1),
                                Coord(chunk.x-1, chunk.z-1)
                            ).forEach { neighbor ->
                                if (neighbor in freeChunks) {
                                    expansionFrontier[smallestTerritory].add(neighbor)
                                }
                            }
                        } else {
                            break
                        }
                    } else {
                        break
                    }
                }
            }

            val result = JsonObject()
            val territoriesArray = JsonArray()

            // Territories below min_chunk are left out of the file together with their chunks. Ids
            // are index + 1, so a skipped territory leaves a gap in the numbering, and each
            // written territory uses its own seed as coreChunk.
            territories.forEachIndexed { index, chunks ->
                if (chunks.size >= minChunk) {
                    val territoryObj = JsonObject()
                    territoryObj.addProperty("id", index + 1)
                    territoryObj.addProperty("cost", 100)

                    val chunksArray = JsonArray()
                    chunks.forEach { chunk ->
                        chunksArray.add("${chunk.x},${chunk.z}")
                    }
                    territoryObj.add("chunks", chunksArray)

                    val coreChunk = JsonObject()
                    coreChunk.addProperty("x", seedPoints[index].x)
                    coreChunk.addProperty("z", seedPoints[index].z)
                    territoryObj.add("coreChunk", coreChunk)

                    // Every written territory gets a single "none" resource, an empty neighbours
                    // array, cost 100 and isCore false.
                    val resources = JsonArray()
                    resources.add("none")
                    territoryObj.add("resources", resources)
                    territoryObj.add("neighbors", JsonArray())
                    territoryObj.addProperty("isCore", false)

                    territoriesArray.add(territoryObj)
                }
            }

            result.add("territories", territoriesArray)

            // The file sits directly in the data folder, and writeText replaces the output of any
            // earlier run.
            val file = File(plugin.dataFolder, "generated_territories.json")
            val gson = GsonBuilder().setPrettyPrinting().create()
            file.writeText(gson.toJson(result))

            // The count covers written territories only, after undersized ones were skipped.
            sender.sendMessage(ChatUtils.success("Generated ${territoriesArray.size()} territories! Saved to generated_territories.json"))

        } catch (e: NumberFormatException) {
            // NumberFormatException is caught before the general handler, so bad numbers get their
            // own message without a stack trace.
            sender.sendMessage(ChatUtils.error("Invalid number format in arguments!"))
        } catch (e: Exception) {
            sender.sendMessage(ChatUtils.error("Error generating territories: ${e.message}"))
            e.printStackTrace()
        }
    }

    /**
     * Lists the top-level subcommands; income, refreshnametags, generator and reloadconfig are
     * handled by onCommand but not shown here.
     */
    private fun sendHelpMessage(player: Player) {
        player.sendMessage(ChatUtils.info("=== Admin Commands ==="))
        player.sendMessage(ChatUtils.info("/burlanop town <subcommand> - Town administration"))
        player.sendMessage(ChatUtils.info("/burlanop nation <subcommand> - Nation administration"))
        player.sendMessage(ChatUtils.info("/burlanop plot <subcommand> - Plot administration"))
        player.sendMessage(ChatUtils.info("/burlanop power <set/remove> <player/town> <name> <amount>"))
        player.sendMessage(ChatUtils.info("/burlanop setrelation <town1> <town2> <ally/enemy/neutral>"))
        player.sendMessage(ChatUtils.info("/burlanop war <enable/disable>"))
        player.sendMessage(ChatUtils.info("/burlanop convert"))
        player.sendMessage(ChatUtils.info("/burlanop reload"))
        player.sendMessage(ChatUtils.info("Use /burlanop town/nation/plot for specific help"))
    }

    /**
     * Lists one line per branch of handleTownAdmin, in a different order from the branches.
     */
    private fun sendTownHelpMessage(player: Player) {
        player.sendMessage(ChatUtils.info("=== Town Admin Commands ==="))
        player.sendMessage(ChatUtils.info("/burlanop town create <name> <territoryId>"))
        player.sendMessage(ChatUtils.info("/burlanop town add/remove <player> <town>"))
        player.sendMessage(ChatUtils.info("/burlanop town setleader <player> <town>"))
        player.sendMessage(ChatUtils.info("/burlanop town officer add/remove <player> <town>"))
        player.sendMessage(ChatUtils.info("/burlanop town claim <town> <territoryId>"))
        player.sendMessage(ChatUtils.info("/burlanop town unclaim <town> <territoryId>"))
        player.sendMessage(ChatUtils.info("/burlanop town setcolor <town> <color>"))
        player.sendMessage(ChatUtils.info("/burlanop town setpower <town> <amount>"))
        player.sendMessage(ChatUtils.info("/burlanop town setbalance <town> <amount>"))
        player.sendMessage(ChatUtils.info("/burlanop town rename <old name> <new name>"))
        player.sendMessage(ChatUtils.info("/burlanop town togglepvp <town>"))
        player.sendMessage(ChatUtils.info("/burlanop town setpenalty <town> <amount>"))
        player.sendMessage(ChatUtils.info("/burlanop town setrole <town> <player> <role>"))
        player.sendMessage(ChatUtils.info("/burlanop town removerole <town> <player>"))
        player.sendMessage(ChatUtils.info("/burlanop town permission <town> <add/remove> <type> <target>"))
        player.sendMessage(ChatUtils.info("/burlanop town clearperms <town>"))
        player.sendMessage(ChatUtils.info("/burlanop town setspawn <town>"))
        player.sendMessage(ChatUtils.info("/burlanop town resetpower <town>"))
    }

    /**
     * Lists one line per branch of handleNationAdmin.
     */
    private fun sendNationHelpMessage(player: Player) {
        player.sendMessage(ChatUtils.info("=== Nation Admin Commands ==="))
        player.sendMessage(ChatUtils.info("/burlanop nation create <name>"))
        player.sendMessage(ChatUtils.info("/burlanop nation add/remove <town> <nation>"))
        player.sendMessage(ChatUtils.info("/burlanop nation setleader <town> <nation>"))
        player.sendMessage(ChatUtils.info("/burlanop nation officer add/remove <town> <nation>"))
        player.sendMessage(ChatUtils.info("/burlanop nation setcolor <nation> <color>"))
        player.sendMessage(ChatUtils.info("/burlanop nation setbalance <nation> <amount>"))
        player.sendMessage(ChatUtils.info("/burlanop nation rename <old name> <new name>"))
    }
}
