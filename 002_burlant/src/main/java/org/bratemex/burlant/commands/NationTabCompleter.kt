/*
 * Suggests tab completions for the nation command based on how many arguments are typed. The first
 * argument completes to a subcommand name. The second depends on the subcommand: towns with no
 * nation for invite, other nations for join, the non-leader towns of the player's own nation for
 * kick and transfer, add or remove for officer, and every nation for info. The third argument is
 * completed only for officer add and officer remove. A null result lets Bukkit fall back to its
 * default suggestions, while an empty list offers nothing.
 */
package org.bratemex.burlant.commands

import org.bukkit.command.Command
import org.bukkit.command.CommandSender
import org.bukkit.command.TabCompleter
import org.bukkit.entity.Player
import org.bratemex.burlant.BurlanT

class NationTabCompleter(private val plugin: BurlanT) : TabCompleter {
    override fun onTabComplete(sender: CommandSender, command: Command, label: String, args: Array<out String>): List<String>? {
        // Non-players get null, which gives Bukkit's default completion.
        if (sender !is Player) return null
        
        return when {
            // First level: main commands
            args.size == 1 -> {
                // The input is lowercased before prefix matching, so "INV" matches invite. An
                // empty first argument matches all twelve names.
                listOf("create", "delete", "invite", "join", "leave", "kick", 
                       "info", "list", "officer", "transfer", 
                       "deposit", "withdraw")
                    .filter { it.startsWith(args[0].lowercase()) }
            }
            
            // Second level: command arguments
            args.size == 2 -> {
                // Delete, leave, list and any unknown word reach else and get an empty list.
                // Create, deposit and withdraw return null instead.
                when (args[0].lowercase()) {
                    "create" -> null // No tab completion for nation name
                    "invite" -> {
                        // Return available towns (towns without a nation)
                        plugin.townManager.getAllTowns()
                            .filter { plugin.nationManager.getTownNation(it.name) == null }
                            .map { it.name }
                            .filter { it.startsWith(args[1], ignoreCase = true) }
                    }
                    "join" -> {
                        // Return list of nations to join
                        val playerTown = plugin.townManager.getTownByMember(sender.name)
                        // playerNation is null when the player has no town or the town has no
                        // nation. In that case join excludes no nation.
                        val playerNation = playerTown?.let { plugin.nationManager.getTownNation(it.name) }
                        
                        plugin.nationManager.getAllNations()
                            .filter { playerNation == null || it.id != playerNation.id } // Exclude player's current nation
                            .map { it.name }
                            .filter { it.startsWith(args[1], ignoreCase = true) }
                    }
                    "kick", "transfer" -> {
                        val playerTown = plugin.townManager.getTownByMember(sender.name)
                        val playerNation = playerTown?.let { plugin.nationManager.getTownNation(it.name) }
                        
                        // memberTowns holds town names, compared against leaderTown. A player
                        // outside any nation gets an empty list.
                        playerNation?.memberTowns
                            ?.filter { it != playerNation?.leaderTown } // Exclude the leader town
                            ?.filter { it.startsWith(args[1], ignoreCase = true) }
                            ?: emptyList()
                    }
                    "officer" -> {
                        listOf("add", "remove")
                            .filter { it.startsWith(args[1].lowercase()) }
                    }
                    "deposit", "withdraw" -> {
                        null // No tab completion for amounts
                    }
                    "info" -> {
                        // Suggest existing nations
                        plugin.nationManager.getAllNations()
                            .map { it.name }
                            .filter { it.startsWith(args[1], ignoreCase = true) }
                    }
                    else -> emptyList()
                }
            }
            
            // Third level: officer (targets)
            args.size == 3 && args[0].lowercase() == "officer" -> {
                // Other three-argument inputs, and officer with a second word other than add or
                // remove, return null.
                when (args[1].lowercase()) {
                    "add", "remove" -> {
                        val playerTown = plugin.townManager.getTownByMember(sender.name)
                        val playerNation = playerTown?.let { plugin.nationManager.getTownNation(it.name) }
                        
                        // For add, members A, B and C with leader A and officer B suggest only C.
                        // For remove, the current officers are suggested.
                        val availableTowns = when (args[1].lowercase()) {
                            "add" -> playerNation?.memberTowns
                                ?.filter { it != playerNation.leaderTown && !playerNation.officers.contains(it) }
                            "remove" -> playerNation?.officers
                            else -> null
                        }
                        
                        // This is null when the player has no nation, which leaves Bukkit's
                        // default completion.
                        availableTowns?.filter { town -> town.startsWith(args[2], ignoreCase = true) }
                    }
                    else -> null
                }
            }
            
            else -> null
        }
    }
}
