/*
 * Handles the player-only /town command. onCommand picks a handler from the first argument, and
 * each handler checks membership, rank and arguments before calling the plugin's town, territory,
 * relation, war, upkeep, income, nametag and config managers and reporting the result in chat.
 * Handlers that change a town either call a townManager method or edit the Town object directly
 * and then call saveTowns. Creating, deleting, claiming and unclaiming also redraw every minimap
 * through mapCommand. Spawn teleports are timed per player: a boss bar, a repeating scheduler task
 * and a temporary damage listener stay together in a shared map until cleanupTeleport tears all
 * three down.
 */
package org.bratemex.burlant.commands

import net.milkbowl.vault.economy.Economy
import org.bukkit.Bukkit
import org.bukkit.ChatColor
import org.bukkit.Material
import org.bukkit.boss.BarColor
import org.bukkit.boss.BarStyle
import org.bukkit.boss.BossBar
import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.HandlerList
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.inventory.ItemStack
import org.bratemex.burlant.BurlanT
import org.bratemex.burlant.data.RelationRequest
import org.bratemex.burlant.data.Town
import org.bratemex.burlant.data.TownRelation
import org.bratemex.burlant.managers.InviteManager
import org.bratemex.burlant.utils.ChatUtils

/**
 * Executor for /town. It holds the plugin to reach managers and config, and the InviteManager that
 * stores pending join invites. It also holds the MapCommand, which serves the minimap subcommand
 * and redraws maps after territory changes.
 */
class TownCommand(
    private val plugin: BurlanT,
    private val inviteManager: InviteManager,
    private val mapCommand: MapCommand
) : CommandExecutor {

    companion object {
        /**
         * Pending spawn teleports, keyed by the Player object, each holding the scheduler task id,
         * the damage listener and the boss bar shown to that player. The map lives in the
         * companion object, so every TownCommand instance shares it. An entry here blocks a second
         * /town spawn until cleanupTeleport removes it.
         */
        private val activeTeleports = mutableMapOf<Player, Triple<Int, Listener, BossBar>>()
    }

    /**
     * Always returns true, so Bukkit never prints the usage text from the plugin descriptor; every
     * handler reports its own errors. The subcommand is lowercased before matching, so "/town
     * CLAIM" behaves like "/town claim", and any unrecognised word falls through to the help list.
     */
    override fun onCommand(sender: CommandSender, cmd: Command, label: String, args: Array<String>): Boolean {
        // Every handler needs a Player for its location, inventory or permissions, so console and
        // command-block senders stop here.
        if (sender !is Player) {
            sender.sendMessage(ChatUtils.error("This command can only be used by players!"))
            return true
        }

        if (args.isEmpty()) {
            sendHelpMessage(sender)
            return true
        }

        when (args[0].lowercase()) {
            "create" -> handleCreate(sender, args)
            "delete" -> handleDelete(sender, args)
            "rename" -> handleRename(sender, args)
            "invite" -> handleInvite(sender, args)
            "officer" -> handleOfficer(sender, args)
            "kick" -> handleKick(sender, args)
            "leader" -> handleLeader(sender, args)
            "info" -> handleInfo(sender, args)
            "color" -> handleColor(sender, args)
            "leave" -> handleLeave(sender, args)
            "claim" -> handleClaim(sender)
            "unclaim" -> handleUnclaim(sender)
            "pvp" -> handlePvp(sender, args)
            "permissions" -> handlePermissions(sender, args)
            "deposit" -> handleDeposit(sender, args)
            "withdraw" -> handleWithdraw(sender, args)
            "setspawn" -> handleSetSpawn(sender)
            "spawn" -> handleSpawn(sender)
            "ally" -> handleRelationRequest(sender, args, TownRelation.ALLY)
            "neutral" -> handleRelationRequest(sender, args, TownRelation.NEUTRAL)
            "accept" -> handleAcceptRelation(sender, args)
            "deny" -> handleDenyRelation(sender, args)
            "relations" -> handleRelations(sender)
            "enemy" -> handleEnemy(sender, args)
            "income" -> handleIncome(sender)
            "roles" -> handleRoles(sender, args)
            "annex" -> handleAnnex(sender)
            "minimap" -> mapCommand.toggleMap(sender)
            else -> sendHelpMessage(sender)
        }
        return true
    }

    /**
     * Founds a town on the territory the player is standing in, with the player as leader. The
     * checks run in order (name, membership, territory, existing owner), so the first one that
     * fails decides the message.
     */
    private fun handleCreate(player: Player, args: Array<String>) {
        if (!player.hasPermission("burlant.town.create")) {
            player.sendMessage(ChatUtils.error("You don't have permission to create a town!"))
            return
        }

        if (args.size < 2) {
            player.sendMessage(ChatUtils.error("Usage: /town create <name>"))
            return
        }

        val townName = args[1]
        if (plugin.townManager.getTownByName(townName) != null) {
            player.sendMessage(ChatUtils.error("A town with that name already exists!"))
            return
        }

        if (plugin.townManager.getTownByMember(player.name) != null) {
            player.sendMessage(ChatUtils.error("You are already in a town!"))
            return
        }

        // getTerritory maps the player's current location to a territory. Standing outside every
        // territory gives null, and no town can be founded there.
        val territory = plugin.territoryManager.getTerritory(player.location)
        if (territory == null) {
            player.sendMessage(ChatUtils.error("You must be in a territory to create a town!"))
            return
        }

        if (plugin.townManager.getTownByTerritory(territory.id) != null) {
            player.sendMessage(ChatUtils.error("This territory is already claimed by another town!"))
            return
        }

        // Picks a random starting colour. Math.random() is below 1, so the value runs from 0 to
        // 0xFFFFFE; for example 0.5 gives 8388607.5, which truncates to 8388607 and formats as
        // "#7FFFFF". The %06X pattern pads small values with zeros, so 0x00A1B2 prints as
        // "#00A1B2", the same #RRGGBB form handleColor accepts.
        val color = String.format("#%06X", (Math.random() * 0xFFFFFF).toInt())
        // createTown receives the player's name as leader and the current territory id. A null
        // result means the manager refused, and the player only sees a generic failure.
        val town = plugin.townManager.createTown(townName, player.name, color, territory.id)
        
        if (town != null) {
            player.sendMessage(ChatUtils.success("Successfully created town ${townName}!"))
            mapCommand.updateAllMaps()
        } else {
            player.sendMessage(ChatUtils.error("Failed to create town!"))
        }
    }

    /**
     * Deletes the caller's own town. Holders of burlant.admin may skip the leader check, but the
     * town is still found through the caller's membership, so it can only be their own.
     */
    private fun handleDelete(player: Player, args: Array<String>) {
        if (!player.hasPermission("burlant.town.delete")) {
            player.sendMessage(ChatUtils.error("You don't have permission to delete a town!"))
            return
        }

        val town = plugin.townManager.getTownByMember(player.name)
        if (town == null) {
            player.sendMessage(ChatUtils.error("You're not in a town!"))
            return
        }

        if (town.leader != player.name && !player.hasPermission("burlant.admin")) {
            player.sendMessage(ChatUtils.error("Only the town leader can delete the town!"))
            return
        }

        // The minimap refresh runs only when deleteTown reports success, so a failed delete leaves
        // every map as it was.
        if (plugin.townManager.deleteTown(town.id)) {
            player.sendMessage(ChatUtils.success("Successfully deleted town ${town.name}!"))
            mapCommand.updateAllMaps()
        } else {
            player.sendMessage(ChatUtils.error("Failed to delete town!"))
        }
    }

    /**
     * Renames the caller's town to a single argument, so "/town rename New Haven" uses only "New".
     * A name that is already taken shows up as renameTown returning false.
     */
    private fun handleRename(player: Player, args: Array<String>) {
        if (!player.hasPermission("burlant.town.rename")) {
            player.sendMessage(ChatUtils.error("You don't have permission to rename a town!"))
            return
        }

        if (args.size < 2) {
            player.sendMessage(ChatUtils.error("Usage: /town rename <newname>"))
            return
        }

        val town = plugin.townManager.getTownByMember(player.name)
        if (town == null) {
            player.sendMessage(ChatUtils.error("You're not in a town!"))
            return
        }

        if (town.leader != player.name && !player.hasPermission("burlant.admin")) {
            player.sendMessage(ChatUtils.error("Only the town leader can rename the town!"))
            return
        }

        val newName = args[1]
        if (plugin.townManager.renameTown(town.id, newName)) {
            player.sendMessage(ChatUtils.success("Successfully renamed town to $newName!"))
            // Update nametags for all town members
            town.members.forEach { memberName ->
                val member = Bukkit.getPlayer(memberName)
                if (member != null) {
                    // Nametags show the town name, so they are refreshed for every online member,
                    // including the renamer. getPlayer returns null for offline members, and they
                    // are skipped.
                    plugin.nametagManager.updatePlayerNametag(member)
                    // Only the other members get the chat notice, since the renamer already saw
                    // the success line. Names are compared ignoring case.
                    if (!memberName.equals(player.name, ignoreCase = true)) {
                        member.sendMessage(ChatUtils.info("The town has been renamed to $newName!"))
                    }
                }
            }
            plugin.townManager.saveTowns() // Save to persist the name change
        } else {
            player.sendMessage(ChatUtils.error("Failed to rename town! Name might already be taken."))
        }
    }

    /**
     * The "invite" subcommand serves both sides. Leaders send invites with a player name, and
     * invitees answer with "accept" or "deny" as the second argument. Those two words are
     * therefore never looked up as player names.
     */
    private fun handleInvite(player: Player, args: Array<String>) {
        if (args.size < 2) {
            player.sendMessage(ChatUtils.error("Usage: /town invite <player> or /town invite <accept/deny>"))
            return
        }

        when (args[1].lowercase()) {
            "accept" -> handleInviteResponse(player, true)
            "deny" -> handleInviteResponse(player, false)
            else -> {
                // Bukkit.getPlayer finds only online players, so an invite can only go to someone
                // who is connected.
                val target = Bukkit.getPlayer(args[1])
                if (target == null) {
                    player.sendMessage(ChatUtils.error("Player not found!"))
                    return
                }

                sendInvite(player, target)
            }
        }
    }

    /**
     * The permission is checked here rather than in handleInvite, so answering an invite needs no
     * burlant.town.invite permission. After the permission, the inviter must be the leader, an
     * officer or an admin.
     */
    private fun sendInvite(player: Player, target: Player) {
        if (!player.hasPermission("burlant.town.invite")) {
            player.sendMessage(ChatUtils.error("You don't have permission to invite players!"))
            return
        }

        val town = plugin.townManager.getTownByMember(player.name)
        if (town == null) {
            player.sendMessage(ChatUtils.error("You're not in a town!"))
            return
        }

        if (town.leader != player.name && !town.officers.contains(player.name) && !player.hasPermission("burlant.admin")) {
            player.sendMessage(ChatUtils.error("Only town leaders and officers can invite players!"))
            return
        }

        // The invitee's own membership is checked the same way, so a player already in any town
        // cannot be invited.
        if (plugin.townManager.getTownByMember(target.name) != null) {
            player.sendMessage(ChatUtils.error("${target.name} is already in a town!"))
            return
        }

        // Stores the invite under the target player, with the town id, town name and inviter name.
        // handleInviteResponse reads it back with getInvite.
        inviteManager.createInvite(target, town.id, town.name, player.name)
        player.sendMessage(ChatUtils.success("Sent invite to ${target.name}!"))
        target.sendMessage(ChatUtils.info("You have been invited to join ${town.name}!"))
        target.sendMessage(ChatUtils.info("Type /town invite accept to join or /town invite deny to decline."))
    }

    /**
     * Answers the invite stored for this player. The town is fetched again by id because it may
     * have been deleted after the invite was sent.
     */
    private fun handleInviteResponse(player: Player, accept: Boolean) {
        val invite = inviteManager.getInvite(player)
        if (invite == null) {
            player.sendMessage(ChatUtils.error("You don't have any pending invites!"))
            return
        }

        // A deleted town makes the invite useless, so it is removed before returning.
        val town = plugin.townManager.getTownById(invite.townId)
        if (town == null) {
            player.sendMessage(ChatUtils.error("The town no longer exists!"))
            inviteManager.removeInvite(player)
            return
        }

        if (accept) {
            if (plugin.townManager.addMember(town.id, player.name)) {
                player.sendMessage(ChatUtils.success("You have joined ${town.name}!"))
                // town.members is read after addMember, so the join notice goes to the online
                // members of the town object as it stands after the join.
                town.members.forEach { memberName ->
                    val member = Bukkit.getPlayer(memberName)
                    member?.sendMessage(ChatUtils.info("${player.name} has joined the town!"))
                }
            } else {
                player.sendMessage(ChatUtils.error("Failed to join town!"))
            }
        } else {
            player.sendMessage(ChatUtils.info("You declined the invite to ${town.name}."))
            // The inviter is found by the stored name and is told only while online.
            val inviter = Bukkit.getPlayer(invite.inviter)
            inviter?.sendMessage(ChatUtils.info("${player.name} declined your town invite."))
        }

        // Reached after an accept, a decline and a failed addMember alike, so any answer uses up
        // the invite and a new one is needed to try again.
        inviteManager.removeInvite(player)
    }

    /**
     * Adds or removes officers; only the leader or an admin may do it. The mode word is compared
     * case-sensitively, so "ADD" gets the usage line.
     */
    private fun handleOfficer(player: Player, args: Array<String>) {
        if (!player.hasPermission("burlant.town.officer.add")) {
            player.sendMessage(ChatUtils.error("You don't have permission to manage officers!"))
            return
        }

        // Needs three arguments: "/town officer add Steve" arrives as ["officer", "add", "Steve"],
        // so args[1] is the mode and args[2] the target.
        if (args.size < 3 || (args[1] != "add" && args[1] != "remove")) {
            player.sendMessage(ChatUtils.error("Usage: /town officer <add/remove> <player>"))
            return
        }

        val town = plugin.townManager.getTownByMember(player.name)
        if (town == null) {
            player.sendMessage(ChatUtils.error("You're not in a town!"))
            return
        }

        if (town.leader != player.name && !player.hasPermission("burlant.admin")) {
            player.sendMessage(ChatUtils.error("Only the town leader can manage officers!"))
            return
        }

        val targetName = args[2]
        // The caller cannot change their own status. The comparison ignores case, so "STEVE" is
        // caught when the caller is "Steve".
        if (targetName.equals(player.name, ignoreCase = true)) {
            player.sendMessage(ChatUtils.error("You can't modify your own officer status!"))
            return
        }

        when (args[1]) {
            "add" -> {
                if (plugin.townManager.addOfficer(town.id, targetName)) {
                    player.sendMessage(ChatUtils.success("Successfully added $targetName as an officer!"))
                } else {
                    player.sendMessage(ChatUtils.error("Failed to add officer!"))
                }
            }
            "remove" -> {
                if (plugin.townManager.removeOfficer(town.id, targetName)) {
                    player.sendMessage(ChatUtils.success("Successfully removed $targetName from officers!"))
                } else {
                    player.sendMessage(ChatUtils.error("Failed to remove officer!"))
                }
            }
        }
    }

    /**
     * The leader, officers or admins may kick. Only the leader is protected here, compared
     * ignoring case. Whether the target is actually a member is left to removeMember's return
     * value.
     */
    private fun handleKick(player: Player, args: Array<String>) {
        if (!player.hasPermission("burlant.town.kick")) {
            player.sendMessage(ChatUtils.error("You don't have permission to kick players!"))
            return
        }

        if (args.size < 2) {
            player.sendMessage(ChatUtils.error("Usage: /town kick <player>"))
            return
        }

        val town = plugin.townManager.getTownByMember(player.name)
        if (town == null) {
            player.sendMessage(ChatUtils.error("You're not in a town!"))
            return
        }

        if (town.leader != player.name && !town.officers.contains(player.name) && !player.hasPermission("burlant.admin")) {
            player.sendMessage(ChatUtils.error("Only town leaders and officers can kick players!"))
            return
        }

        val targetName = args[1]
        // The comparison ignores case, so "/town kick steve" is refused when the leader is
        // "Steve".
        if (targetName.equals(town.leader, ignoreCase = true)) {
            player.sendMessage(ChatUtils.error("You can't kick the town leader!"))
            return
        }

        if (plugin.townManager.removeMember(town.id, targetName, true)) {
            player.sendMessage(ChatUtils.success("Successfully kicked $targetName from the town!"))
        } else {
            player.sendMessage(ChatUtils.error("Failed to kick player!"))
        }
    }

    /**
     * Hands leadership to another current member; only the current leader or an admin may do it.
     */
    private fun handleLeader(player: Player, args: Array<String>) {
        if (!player.hasPermission("burlant.town.leader")) {
            player.sendMessage(ChatUtils.error("You don't have permission to transfer leadership!"))
            return
        }

        if (args.size < 2) {
            player.sendMessage(ChatUtils.error("Usage: /town leader <player>"))
            return
        }

        val town = plugin.townManager.getTownByMember(player.name)
        if (town == null) {
            player.sendMessage(ChatUtils.error("You're not in a town!"))
            return
        }

        if (town.leader != player.name && !player.hasPermission("burlant.admin")) {
            player.sendMessage(ChatUtils.error("Only the town leader can transfer leadership!"))
            return
        }

        val targetName = args[1]
        if (targetName.equals(player.name, ignoreCase = true)) {
            player.sendMessage(ChatUtils.error("You are already the leader!"))
            return
        }

        // members.contains matches the name as stored in the town, while the self check above
        // ignores case.
        if (!town.members.contains(targetName)) {
            player.sendMessage(ChatUtils.error("That player is not a member of your town!"))
            return
        }

        if (plugin.townManager.transferLeadership(town.id, targetName)) {
            player.sendMessage(ChatUtils.success("Successfully transferred leadership to $targetName!"))
            // The new leader is told if online. The loop below skips both the old and the new
            // leader, so each person gets exactly one message.
            Bukkit.getPlayer(targetName)?.sendMessage(
                ChatUtils.success("You are now the leader of ${town.name}!")
            )
            
            // Notify other members
            town.members.forEach { memberName ->
                if (!memberName.equals(player.name, ignoreCase = true) && 
                    !memberName.equals(targetName, ignoreCase = true)) {
                    Bukkit.getPlayer(memberName)?.sendMessage(
                        ChatUtils.info("$targetName is now the leader of ${town.name}!")
                    )
                }
            }
        } else {
            player.sendMessage(ChatUtils.error("Failed to transfer leadership!"))
        }
    }

    /**
     * Prints a summary for the named town. With no name it uses the caller's own town, whose name
     * is then looked up again through getTownByName.
     */
    private fun handleInfo(player: Player, args: Array<String>) {
        val townName = if (args.size < 2) {
            val town = plugin.townManager.getTownByMember(player.name)
            if (town == null) {
                player.sendMessage(ChatUtils.error("You are not in a town! Usage: /town info <town>"))
                return
            }
            town.name
        } else {
            args[1]
        }

        val town = plugin.townManager.getTownByName(townName)
        if (town == null) {
            player.sendMessage(ChatUtils.error("Town not found!"))
            return
        }

        player.sendMessage("§8§l================================")
        player.sendMessage("§6§l${town.name}")
        player.sendMessage("§7Founded: §e${town.founded}")
        // Shows used power over claim power. When powerPenalty is above zero, the claim power is
        // drawn in red and the colour reset to white, e.g. "Power: 12/§c10§f".
        player.sendMessage("Power: ${town.usedPower}/${if (town.powerPenalty > 0) "${ChatColor.RED}${town.claimPower}${ChatColor.WHITE}" else town.claimPower}")
        // Upkeep is computed live by upkeepManager and shown only while upkeep is switched on in
        // config.
        if (plugin.configManager.upkeepEnabled) {
            val upkeepCost = plugin.upkeepManager.calculateTownUpkeep(town.id)
            player.sendMessage("§7Upkeep Cost: §e$upkeepCost")
        }
        player.sendMessage("§7Balance: §e${town.balance}")

        // Group members by their role
        val leader = mutableListOf<String>()
        val officers = mutableListOf<String>()
        val members = mutableListOf<String>()

        // Each member lands in exactly one list: the leader first, then officers, then everyone
        // else. A leader who is also listed among officers therefore shows only as leader.
        town.members.forEach { member ->
            when {
                member == town.leader -> leader.add(member)
                town.officers.contains(member) -> officers.add(member)
                else -> members.add(member)
            }
        }

        // Display members grouped by role
        player.sendMessage("")
        // If the leader's name is not among the members, the line reads "None".
        player.sendMessage("§7Leader: §c${leader.firstOrNull() ?: "None"}")
        if (officers.isNotEmpty()) {
            player.sendMessage("§7Officers: §9${officers.joinToString("§7, §9")}")
        }
        if (members.isNotEmpty()) {
            player.sendMessage("§7Members: §e${members.joinToString("§7, §e")}")
        }

        // Display PvP status
        player.sendMessage("")
        // Compared with true, so anything other than true prints Disabled.
        player.sendMessage("§7PvP: ${if (town.pvpEnabled == true) "§aEnabled" else "§cDisabled"}")

        // Display custom roles if enabled
        if (plugin.configManager.rolesEnabled && town.customRoles.isNotEmpty()) {
            // Roles are listed only when the feature is on and at least one role exists. For each
            // role id, memberRoles is filtered to the members holding it; the leader gets
            // "[Leader]", officers get "[Officer]", and a role nobody holds shows "No members".
            player.sendMessage("§6=== §eCustom Roles §6===")
            town.customRoles.forEach { (roleId, roleName) ->
                val playersWithRole = town.memberRoles.filter { it.value == roleId }.keys
                    .map { memberName ->
                        val medal = if (town.officers.contains(memberName)) "§c[Officer] " else ""
                        if (memberName == town.leader) "§c[Leader] $memberName"
                        else "$medal$memberName"
                    }
                    .joinToString(", ").ifEmpty { "No members" }
                player.sendMessage("$roleName§6: §e$playersWithRole")
            }
        }

        player.sendMessage("§8§l================================")
    }

    /**
     * Sets the town's display colour; only the leader or an admin may do it.
     */
    private fun handleColor(player: Player, args: Array<String>) {
        if (!player.hasPermission("burlant.town.color")) {
            player.sendMessage(ChatUtils.error("You don't have permission to change town color!"))
            return
        }

        if (args.size < 2) {
            player.sendMessage(ChatUtils.error("Usage: /town color <#hexcolor>"))
            return
        }

        val town = plugin.townManager.getTownByMember(player.name)
        if (town == null) {
            player.sendMessage(ChatUtils.error("You're not in a town!"))
            return
        }

        if (town.leader != player.name && !player.hasPermission("burlant.admin")) {
            player.sendMessage(ChatUtils.error("Only the town leader can change the town color!"))
            return
        }

        // The input is uppercased before matching, so "#ff8800" is stored as "#FF8800". The
        // leading # is required, so "FF8800" is rejected.
        val newColor = args[1].uppercase()
        if (!newColor.matches(Regex("^#[0-9A-Fa-f]{6}$"))) {
            player.sendMessage(ChatUtils.error("Invalid color format! Use #RRGGBB (e.g., #FF0000 for red)"))
            return
        }

        if (plugin.townManager.setColor(town.id, newColor)) {
            player.sendMessage(ChatUtils.success("Successfully changed town color to $newColor!"))
        } else {
            player.sendMessage(ChatUtils.error("Failed to change town color!"))
        }
    }

    /**
     * Lets an ordinary member leave. The leader is refused and told to transfer leadership or
     * delete the town first.
     */
    private fun handleLeave(player: Player, args: Array<String>) {
        if (!player.hasPermission("burlant.town.leave")) {
            player.sendMessage(ChatUtils.error("You don't have permission to leave towns!"))
            return
        }

        val town = plugin.townManager.getTownByMember(player.name)
        if (town == null) {
            player.sendMessage(ChatUtils.error("You're not in a town!"))
            return
        }

        if (town.leader == player.name) {
            player.sendMessage(ChatUtils.error("Town leaders cannot leave their town! Transfer leadership first or delete the town."))
            return
        }

        // The remaining members are told through town.members after leaveTown returns true.
        if (plugin.townManager.leaveTown(town.id, player.name)) {
            player.sendMessage(ChatUtils.success("You have left ${town.name}!"))
            town.members.forEach { memberName ->
                Bukkit.getPlayer(memberName)?.sendMessage(
                    ChatUtils.info("${player.name} has left the town!")
                )
            }
        } else {
            player.sendMessage(ChatUtils.error("Failed to leave town!"))
        }
    }

    /**
     * Claims the territory under the player for their town. Only the leader or an officer may
     * claim; unlike several other handlers, there is no admin override here.
     */
    private fun handleClaim(player: Player) {
        val town = plugin.townManager.getTownByMember(player.name)
        if (town == null) {
            player.sendMessage(ChatUtils.error("You must be in a town to claim territories!"))
            return
        }

        if (town.leader != player.name && !town.officers.contains(player.name)) {
            player.sendMessage(ChatUtils.error("Only town leaders and officers can claim territories!"))
            return
        }

        val territory = plugin.territoryManager.getTerritory(player.location)
        if (territory == null) {
            player.sendMessage(ChatUtils.error("You must be in a territory to claim it!"))
            return
        }

        if (plugin.townManager.getTownByTerritory(territory.id) != null) {
            player.sendMessage(ChatUtils.error("This territory is already claimed by another town!"))
            return
        }

        // Check if territory is adjacent to any existing town claims
        if (town.territories.isNotEmpty() || town.coreTerritory != 0) {
            // A town with no territories and a core id of 0 is treated as having no claims, so its
            // first claim may be anywhere. Otherwise a neighbor of this territory must be one of
            // the town's territories or its core. Example: neighbors [4, 7] with 7 already owned
            // is allowed; neighbors [2, 3] with neither owned is refused.
            val adjacent = territory.neighbors.any { neighborId ->
                town.territories.contains(neighborId) || town.coreTerritory == neighborId
            }
            if (!adjacent) {
                player.sendMessage(ChatUtils.error("You can only claim territories adjacent to your existing claims!"))
                return
            }
        }

        if (plugin.townManager.addTerritory(town.id, territory.id)) {
            player.sendMessage(ChatUtils.success("Successfully claimed territory!"))
            mapCommand.updateAllMaps()
        } else {
            player.sendMessage(ChatUtils.error("Failed to claim territory!"))
        }
    }

    /**
     * Gives up one claimed territory; only the leader or an officer may do it.
     */
    private fun handleUnclaim(player: Player) {
        val town = plugin.townManager.getTownByMember(player.name)
        if (town == null) {
            player.sendMessage(ChatUtils.error("You must be in a town to unclaim territories!"))
            return
        }

        if (town.leader != player.name && !town.officers.contains(player.name)) {
            player.sendMessage(ChatUtils.error("Only town leaders and officers can unclaim territories!"))
            return
        }

        val territory = plugin.territoryManager.getTerritory(player.location)
        if (territory == null) {
            player.sendMessage(ChatUtils.error("You must be in a territory to unclaim it!"))
            return
        }

        // The core check comes before the ownership check, so standing in the core always gives
        // the core message.
        if (territory.id == town.coreTerritory) {
            player.sendMessage(ChatUtils.error("You cannot unclaim your town's core territory!"))
            return
        }

        if (!town.territories.contains(territory.id)) {
            player.sendMessage(ChatUtils.error("Your town doesn't own this territory!"))
            return
        }

        if (plugin.townManager.removeTerritory(town.id, territory.id)) {
            player.sendMessage(ChatUtils.success("Successfully unclaimed territory!"))
            mapCommand.updateAllMaps()
        } else {
            player.sendMessage(ChatUtils.error("Failed to unclaim territory!"))
        }
    }

    /**
     * Turns a captured territory into a claim through warManager. The territory under the player
     * must already be in town.captured.
     */
    private fun handleAnnex(player: Player) {
        val town = plugin.townManager.getTownByMember(player.name)
        if (town == null) {
            player.sendMessage(ChatUtils.error("You must be in a town to use this command!"))
            return
        }

        if (town.leader != player.name && !town.officers.contains(player.name)) {
            player.sendMessage(ChatUtils.error("Only town leaders and officers can annex territories!"))
            return
        }

        val territory = plugin.territoryManager.getTerritory(player.location)
        if (territory == null) {
            player.sendMessage(ChatUtils.error("You must be standing in the territory you want to annex!"))
            return
        }

        if (!town.captured.contains(territory.id)) {
            player.sendMessage(ChatUtils.error("Your town must capture this territory before annexing it!"))
            return
        }

        if (plugin.warManager.annexTerritory(town, territory.id)) {
            player.sendMessage(ChatUtils.success("Successfully annexed the territory!"))
            val message = "${town.name} has annexed a captured territory!"
            Bukkit.broadcastMessage(ChatUtils.info(message))
        } else {
            // annexTerritory returns only a boolean, so the message comes from config. When power
            // is required for annexing, every failure is reported as lack of power.
            if (plugin.configManager.warConfig.capturedControl.requirePowerForAnnex) {
                player.sendMessage(ChatUtils.error("Your town doesn't have enough power to annex this territory!"))
            } else {
                player.sendMessage(ChatUtils.error("Failed to annex the territory!"))
            }
        }
    }

    /**
     * Switches PvP for the caller's town. The checks run forced PvP, then rank, then arguments,
     * then cooldown, so a forced setting is reported even to admins before their arguments are
     * looked at.
     */
    private fun handlePvp(player: Player, args: Array<String>) {
        val town = plugin.townManager.getTownByMember(player.name)
        if (town == null) {
            player.sendMessage(ChatUtils.error("You're not in a town!"))
            return
        }

        if (plugin.configManager.forcePvpEnabled) {
            player.sendMessage(ChatUtils.error("PvP is currently forced on for all towns and cannot be disabled!"))
            return
        }

        if (!player.hasPermission("burlant.admin") && town.leader != player.name && !town.officers.contains(player.name)) {
            player.sendMessage(ChatUtils.error("Only town leaders and officers can toggle PvP!"))
            return
        }

        // Accepts "on" or "off" in any case. Anything else, including a missing argument, gets the
        // usage line.
        if (args.size < 2 || setOf("on", "off").contains(args[1].lowercase()).not()) {
            player.sendMessage(ChatUtils.error("Usage: /town pvp <on/off>"))
            return
        }

        // The cooldown is kept per town id by configManager, and the remaining time is shown in
        // seconds as it returns it.
        if (!plugin.configManager.canTogglePvp(town.id)) {
            val remainingTime = plugin.configManager.getPvpCooldownRemaining(town.id)
            player.sendMessage(ChatUtils.error("You must wait ${remainingTime}s before toggling PvP again!"))
            return
        }
        
        val enabled = args[1].lowercase() == "on"
        // The flag is written straight onto the Town object. updatePvpToggle then hands the toggle
        // to configManager, the counterpart of canTogglePvp, and saveTowns stores the new value.
        town.pvpEnabled = enabled
        plugin.configManager.updatePvpToggle(town.id)
        plugin.townManager.saveTowns()

        val toggleMessage = if (enabled) "enabled" else "disabled"
        town.members.forEach { member ->
            Bukkit.getPlayer(member)?.sendMessage(
                ChatUtils.info("PvP has been $toggleMessage in your town!")
            )
        }
    }

    /**
     * Grants or revokes block, container or interact access for outsiders. "/town permissions
     * container town Oakvale" stores "town:Oakvale" in the town's "container" set, with the action
     * defaulting to allow.
     */
    private fun handlePermissions(player: Player, args: Array<String>) {
        val town = plugin.townManager.getTownByMember(player.name)
        if (town == null) {
            player.sendMessage(ChatUtils.error("You're not in a town!"))
            return
        }

        if (!player.hasPermission("burlant.admin") && town.leader != player.name && !town.officers.contains(player.name)) {
            player.sendMessage(ChatUtils.error("Only town leaders and officers can manage permissions!"))
            return
        }

        if (args.size < 4) {
            player.sendMessage(ChatUtils.error("Usage: /town permissions <block/container/interact> <player/town> <name> [allow/disallow]"))
            return
        }

        val permType = args[1].lowercase()
        if (permType !in setOf("block", "container", "interact")) {
            player.sendMessage(ChatUtils.error("Invalid permission type! Use: block, container, or interact"))
            return
        }

        val targetType = args[2].lowercase()
        if (targetType !in setOf("player", "town")) {
            player.sendMessage(ChatUtils.error("Invalid target type! Use: player or town"))
            return
        }

        val targetName = args[3]
        val action = args.getOrNull(4)?.lowercase() ?: "allow"
        if (action !in setOf("allow", "disallow")) {
            player.sendMessage(ChatUtils.error("Invalid action! Use: allow or disallow"))
            return
        }

        // Verify target exists if it's a town
        if (targetType == "town") {
            // Only town targets are looked up. Player names are stored exactly as typed, with no
            // lookup.
            val targetTown = plugin.townManager.getTownByName(targetName)
            if (targetTown == null) {
                player.sendMessage(ChatUtils.error("Town not found!"))
                return
            }
        }

        // Format: type:name
        val permEntry = "$targetType:$targetName"

        // Get or create permission set
        val permSet = town.permissions.getOrPut(permType) { mutableSetOf() }

        // getOrPut above creates the set on first use. A set ignores duplicates, so allowing twice
        // keeps one entry, and revoking an absent entry still reports "Permission revoked!".
        if (action == "allow") {
            permSet.add(permEntry)
            player.sendMessage(ChatUtils.success("Permission granted!"))
        } else {
            permSet.remove(permEntry)
            player.sendMessage(ChatUtils.success("Permission revoked!"))
        }

        // Saved after either action, so grants and revocations both outlast a restart.
        plugin.townManager.saveTowns()
    }

    /**
     * Moves money or items from the player into the town bank. A townEconomyType of "VAULT" uses
     * the Vault economy, and any other value uses the configured item.
     */
    private fun handleDeposit(player: Player, args: Array<String>) {
        val town = plugin.townManager.getTownByMember(player.name)
        if (town == null) {
            player.sendMessage(ChatUtils.error("You're not in a town!"))
            return
        }

        if (args.size < 2) {
            player.sendMessage(ChatUtils.error("Usage: /town deposit <amount>"))
            return
        }

        val amount = args[1].toDoubleOrNull()
        if (amount == null || amount <= 0) {
            player.sendMessage(ChatUtils.error("Please enter a valid positive amount!"))
            return
        }

        if (plugin.configManager.townEconomyType == "VAULT") {
            // The Vault provider is fetched from Bukkit's services manager on every call. It is
            // null when no economy plugin has registered one.
            val economy = plugin.server.servicesManager.getRegistration(Economy::class.java)?.provider
            if (economy == null) {
                player.sendMessage(ChatUtils.error("Economy system is not available!"))
                return
            }

            // has() is checked before withdrawPlayer, so a deposit the player cannot afford stops
            // before anything is taken.
            if (!economy.has(player, amount)) {
                player.sendMessage(ChatUtils.error("You don't have enough money!"))
                return
            }

            economy.withdrawPlayer(player, amount)
            town.balance += amount
            plugin.townManager.saveTowns()
            player.sendMessage(ChatUtils.success("Deposited ${economy.format(amount)} to town bank!"))
        } else {
            // Handle item economy
            val materialType = Material.valueOf(plugin.configManager.townEconomyItem)
            // Item deposits are counted in whole items: toInt truncates, so "/town deposit 2.7"
            // moves 2 items and raises the balance by 2.
            val amountInt = amount.toInt()
            
            // containsAtLeast counts the material across all stacks, so 32 plus 8 in two slots
            // covers a deposit of 40.
            if (!player.inventory.containsAtLeast(ItemStack(materialType), amountInt)) {
                player.sendMessage(ChatUtils.error("You don't have enough ${materialType.name}!"))
                return
            }

            player.inventory.removeItem(ItemStack(materialType, amountInt))
            town.balance += amountInt
            plugin.townManager.saveTowns()
            player.sendMessage(ChatUtils.success("Deposited ${amountInt} ${materialType.name} to town bank!"))
        }
    }

    /**
     * Pays out from the town bank; only the leader or an officer may do it. The balance check uses
     * the typed amount before truncation, so with a balance of 5, "/town withdraw 5.9" is refused.
     */
    private fun handleWithdraw(player: Player, args: Array<String>) {
        val town = plugin.townManager.getTownByMember(player.name)
        if (town == null) {
            player.sendMessage(ChatUtils.error("You're not in a town!"))
            return
        }

        if (town.leader != player.name && !town.officers.contains(player.name)) {
            player.sendMessage(ChatUtils.error("Only town leaders and officers can withdraw from the bank!"))
            return
        }

        if (args.size < 2) {
            player.sendMessage(ChatUtils.error("Usage: /town withdraw <amount>"))
            return
        }

        val amount = args[1].toDoubleOrNull()
        if (amount == null || amount <= 0) {
            player.sendMessage(ChatUtils.error("Please enter a valid positive amount!"))
            return
        }

        if (town.balance < amount) {
            player.sendMessage(ChatUtils.error("Town bank doesn't have enough funds!"))
            return
        }

        if (plugin.configManager.townEconomyType == "VAULT") {
            val economy = plugin.server.servicesManager.getRegistration(Economy::class.java)?.provider
            if (economy == null) {
                player.sendMessage(ChatUtils.error("Economy system is not available!"))
                return
            }

            // The balance drops by the same double that Vault paid out.
            economy.depositPlayer(player, amount)
            town.balance -= amount
            plugin.townManager.saveTowns()
            player.sendMessage(ChatUtils.success("Withdrawn ${economy.format(amount)} from town bank!"))
        } else {
            // Handle item economy
            val materialType = Material.valueOf(plugin.configManager.townEconomyItem)
            val amountInt = amount.toInt()
            
            // For items, the balance drops by the truncated count. addItem returns the stacks that
            // did not fit, and these are dropped at the player's feet so none are lost.
            town.balance -= amountInt
            player.inventory.addItem(ItemStack(materialType, amountInt)).values.forEach { leftover ->
                player.world.dropItemNaturally(player.location, leftover)
            }
            plugin.townManager.saveTowns()
            player.sendMessage(ChatUtils.success("Withdrawn ${amountInt} ${materialType.name} from town bank!"))
        }
    }

    /**
     * Sets the town spawn at the player's exact position and facing. Only leaders and officers may
     * do it, and only inside a territory listed in town.territories.
     */
    private fun handleSetSpawn(player: Player) {
        val town = plugin.townManager.getTownByMember(player.name)
        if (town == null) {
            player.sendMessage(ChatUtils.error("You're not in a town!"))
            return
        }

        if (town.leader != player.name && !town.officers.contains(player.name)) {
            player.sendMessage(ChatUtils.error("Only town leaders and officers can set the town spawn!"))
            return
        }

        val territory = plugin.territoryManager.getTerritory(player.location)
        if (territory == null || !town.territories.contains(territory.id)) {
            player.sendMessage(ChatUtils.error("You can only set spawn point within your town's territory!"))
            return
        }

        // Stored as a copy, so later edits to that Location object cannot move the spawn.
        town.spawnPoint = player.location.clone()
        plugin.townManager.saveTowns()
        player.sendMessage(ChatUtils.success("Town spawn point set!"))
    }

    /**
     * Starts a delayed teleport to the town spawn. Moving, changing world or taking damage cancels
     * it, and activeTeleports allows only one per player.
     */
    private fun handleSpawn(player: Player) {
        val town = plugin.townManager.getTownByMember(player.name)
        if (town == null) {
            player.sendMessage(ChatUtils.error("You're not in a town!"))
            return
        }

        val spawnPoint = town.spawnPoint
        if (spawnPoint == null) {
            player.sendMessage(ChatUtils.error("Town spawn point hasn't been set!"))
            return
        }

        if (activeTeleports.containsKey(player)) {
            player.sendMessage(ChatUtils.error("You are already teleporting!"))
            return
        }

        // The delay in seconds comes from config. It is also the divisor for boss-bar progress,
        // which is only computed while timeLeft is above zero.
        val delaySeconds = plugin.configManager.spawnDelay
        val bossBar = Bukkit.createBossBar(
            "§6Teleporting to town spawn in §e${delaySeconds} §6seconds...",
            BarColor.BLUE,
            BarStyle.SOLID
        )
        bossBar.addPlayer(player)

        val startLocation = player.location.clone()
        // Lives only in this closure and is counted down by the repeating task below.
        var timeLeft = delaySeconds

        // Cancels the pending teleport when the player takes damage
        val damageListener = object : Listener {
            @EventHandler
            fun onDamage(event: EntityDamageEvent) {
                // The handler sees every entity's damage, so the identity check keeps other
                // entities from cancelling this teleport. A fresh listener is made for each
                // teleport and is unregistered in cleanupTeleport.
                if (event.entity == player) {
                    cancelTeleport(player, "Teleport cancelled - you took damage!")
                }
            }
        }
        // Registering is what makes onDamage fire at all; without it, damage would never cancel
        // the teleport.
        Bukkit.getPluginManager().registerEvents(damageListener, plugin)

        // Runs every 20 ticks, about once a second, starting at once. With a 3-second delay, the
        // first three runs show 3, 2 and 1 with progress 1.0, 0.67 and 0.33, and the fourth run,
        // about 60 ticks in, teleports. A delay of 0 teleports on the first run.
        val taskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, {
            // The worlds are compared first because Location.distance throws when the two
            // locations are in different worlds. Turning the camera keeps the position, so only
            // moving more than half a block cancels.
            if (startLocation.world != player.location.world || player.location.distance(startLocation) > 0.5) {
                cancelTeleport(player, "Teleport cancelled - you moved!")
                return@scheduleSyncRepeatingTask
            }

            // The teleport happens once the count reaches zero, and cleanupTeleport then cancels
            // this task so it does not run again.
            if (timeLeft <= 0) {
                player.teleport(spawnPoint)
                player.sendMessage(ChatUtils.success("Teleported to town spawn!"))
                cleanupTeleport(player)
                return@scheduleSyncRepeatingTask
            }

            bossBar.progress = timeLeft.toDouble() / delaySeconds
            bossBar.setTitle("§6Teleporting to town spawn in §e${timeLeft} §6seconds...")
            timeLeft--
        }, 0L, 20L)

        // Stored after scheduling, once the task id is known. cleanupTeleport and the "already
        // teleporting" check both rely on this entry.
        activeTeleports[player] = Triple(taskId, damageListener, bossBar)
    }

    /**
     * Tells the player why and then tears the teleport down. Being internal, it can be called from
     * other code in the same module as well as from the listener and task above.
     */
    internal fun cancelTeleport(player: Player, message: String) {
        player.sendMessage(ChatUtils.error(message))
        cleanupTeleport(player)
    }

    /**
     * Does nothing when the player has no entry, so a second cancel, such as two damage events in
     * a row, has no further effect. With an entry, it stops the task, unregisters the listener,
     * hides the bar and forgets the player.
     */
    private fun cleanupTeleport(player: Player) {
        activeTeleports[player]?.let { (taskId, listener, bossBar) ->
            Bukkit.getScheduler().cancelTask(taskId)
            HandlerList.unregisterAll(listener)
            bossBar.removePlayer(player)
            activeTeleports.remove(player)
        }
    }

    /**
     * Sends an ally or neutral proposal to another town, which answers with /town accept or /town
     * deny. Only the leader or officers may send one, and only one request per town pair is
     * allowed at a time.
     */
    private fun handleRelationRequest(player: Player, args: Array<String>, relationType: TownRelation) {
        if (args.size < 2) {
            player.sendMessage(ChatUtils.error("Usage: /town ${relationType.name.lowercase()} <townname>"))
            return
        }

        val playerTown = plugin.townManager.getTownByMember(player.name)
        if (playerTown == null) {
            player.sendMessage(ChatUtils.error("You're not in a town!"))
            return
        }

        if (playerTown.leader != player.name && !playerTown.officers.contains(player.name)) {
            player.sendMessage(ChatUtils.error("Only town leaders and officers can manage relations!"))
            return
        }

        val targetTown = plugin.townManager.getTownByName(args[1])
        if (targetTown == null) {
            player.sendMessage(ChatUtils.error("Town not found!"))
            return
        }

        if (playerTown.id == targetTown.id) {
            player.sendMessage(ChatUtils.error("You can't set relations with your own town!"))
            return
        }

        // Check for existing request
        if (plugin.relationManager.hasActiveRequest(playerTown.id, targetTown.id)) {
            player.sendMessage(ChatUtils.error("You already have a pending request with this town!"))
            return
        }

        // Send request
        val request = RelationRequest(playerTown.id, targetTown.id, relationType)
        // The request holds the sending town's id first and the target's second. The same (from,
        // to) order goes to hasActiveRequest here and in handleDenyRelation, and to removeRequest
        // in accept and deny.
        plugin.relationManager.addRequest(request)

        player.sendMessage(ChatUtils.success("Sent ${relationType.name.lowercase()} request to ${targetTown.name}!"))

        // Notify target town members
        targetTown.members.forEach { memberName ->
            val target = Bukkit.getPlayer(memberName)
            // Only the target town's online leader and officers are told, since only they can
            // accept or deny.
            if (target != null && (targetTown.leader == memberName || targetTown.officers.contains(memberName))) {
                target.sendMessage(ChatUtils.info("${playerTown.name} wants to be ${relationType.name.lowercase()} with your town!"))
                target.sendMessage(ChatUtils.info("Use /town accept ${playerTown.name} or /town deny ${playerTown.name}"))
            }
        }
    }

    /**
     * Accepts a pending proposal from the named town and stores the proposed relation between the
     * two towns.
     */
    private fun handleAcceptRelation(player: Player, args: Array<String>) {
        if (args.size < 2) {
            player.sendMessage(ChatUtils.error("Usage: /town accept <townname>"))
            return
        }

        val playerTown = plugin.townManager.getTownByMember(player.name)
        if (playerTown == null) {
            player.sendMessage(ChatUtils.error("You're not in a town!"))
            return
        }

        if (playerTown.leader != player.name && !playerTown.officers.contains(player.name)) {
            player.sendMessage(ChatUtils.error("Only town leaders and officers can accept relation requests!"))
            return
        }

        val requestingTown = plugin.townManager.getTownByName(args[1])
        if (requestingTown == null) {
            player.sendMessage(ChatUtils.error("Town not found!"))
            return
        }

        val requests = plugin.relationManager.getRequests(playerTown.id)
        // The request is found among those listed for this town by matching fromTownId, so a
        // request this town sent to the other town does not match.
        val request = requests.find { it.fromTownId == requestingTown.id }
        if (request == null) {
            player.sendMessage(ChatUtils.error("No pending request from this town!"))
            return
        }

        // Accept the request
        plugin.townManager.setTownRelation(playerTown.id, requestingTown.id, request.relation)
        // The request is removed only after the relation is stored, using the (from, to) order.
        plugin.relationManager.removeRequest(requestingTown.id, playerTown.id)

        // Only ALLY and NEUTRAL produce notices. For any other relation value, the relation is
        // already stored and the request removed, and the method returns without telling anyone.
        val message = when(request.relation) {
            TownRelation.ALLY -> "allied with"
            TownRelation.NEUTRAL -> "neutral towards"
            else -> return
        }

        // Notify both towns
        playerTown.members.forEach { memberName ->
            Bukkit.getPlayer(memberName)?.sendMessage(
                ChatUtils.info("Your town is now $message ${requestingTown.name}!")
            )
        }
        requestingTown.members.forEach { memberName ->
            Bukkit.getPlayer(memberName)?.sendMessage(
                ChatUtils.info("${playerTown.name} is now $message your town!")
            )
        }
    }

    /**
     * Drops a pending proposal from the named town. Relations stay as they were, and only the
     * requesting town's online leader and officers are told.
     */
    private fun handleDenyRelation(player: Player, args: Array<String>) {
        if (args.size < 2) {
            player.sendMessage(ChatUtils.error("Usage: /town deny <townname>"))
            return
        }

        val playerTown = plugin.townManager.getTownByMember(player.name)
        if (playerTown == null) {
            player.sendMessage(ChatUtils.error("You're not in a town!"))
            return
        }

        if (playerTown.leader != player.name && !playerTown.officers.contains(player.name)) {
            player.sendMessage(ChatUtils.error("Only town leaders and officers can deny relation requests!"))
            return
        }

        val requestingTown = plugin.townManager.getTownByName(args[1])
        if (requestingTown == null) {
            player.sendMessage(ChatUtils.error("Town not found!"))
            return
        }

        if (!plugin.relationManager.hasActiveRequest(requestingTown.id, playerTown.id)) {
            player.sendMessage(ChatUtils.error("No pending request from this town!"))
            return
        }

        plugin.relationManager.removeRequest(requestingTown.id, playerTown.id)
        player.sendMessage(ChatUtils.success("Denied relation request from ${requestingTown.name}!"))

        // Notify requesting town
        requestingTown.members.forEach { memberName ->
            val target = Bukkit.getPlayer(memberName)
            if (target != null && (requestingTown.leader == memberName || requestingTown.officers.contains(memberName))) {
                target.sendMessage(ChatUtils.info("${playerTown.name} has denied your relation request!"))
            }
        }
    }

    /**
     * Lists each relation by the other town's name and its TownRelation value. Entries whose town
     * id no longer resolves are skipped, and pending requests are shown only to the leader and
     * officers.
     */
    private fun handleRelations(player: Player) {
        val town = plugin.townManager.getTownByMember(player.name)
        if (town == null) {
            player.sendMessage(ChatUtils.error("You're not in a town!"))
            return
        }

        player.sendMessage(ChatUtils.info("=== Current Relations ==="))
        town.relations.forEach { (townId, relation) ->
            val relatedTown = plugin.townManager.getTownById(townId)
            if (relatedTown != null) {
                player.sendMessage(ChatUtils.info("- ${relatedTown.name}: $relation"))
            }
        }

        // Show pending requests if player is leader/officer
        if (town.leader == player.name || town.officers.contains(player.name)) {
            val requests = plugin.relationManager.getRequests(town.id)
            if (requests.isNotEmpty()) {
                player.sendMessage(ChatUtils.info("=== Pending Requests ==="))
                requests.forEach { request ->
                    val fromTown = plugin.townManager.getTownById(request.fromTownId)
                    if (fromTown != null) {
                        player.sendMessage(ChatUtils.info("- ${fromTown.name} wants to be ${request.relation.name.lowercase()}"))
                    }
                }
            }
        }
    }

    /**
     * Sets enemy status at once, with no request, so the other town cannot refuse. Both gates
     * apply in turn: with adminOnlyEnemies on, the caller needs burlant.admin and must also be the
     * leader or an officer.
     */
    private fun handleEnemy(player: Player, args: Array<String>) {
        if (args.size < 2) {
            player.sendMessage(ChatUtils.error("Usage: /town enemy <townname>"))
            return
        }
    
        val playerTown = plugin.townManager.getTownByMember(player.name)
        if (playerTown == null) {
            player.sendMessage(ChatUtils.error("You're not in a town!"))
            return
        }
    
        if (plugin.configManager.adminOnlyEnemies && !player.hasPermission("burlant.admin")) {
            player.sendMessage(ChatUtils.error("Only admins can set enemy relations!"))
            return
        }
    
        if (playerTown.leader != player.name && !playerTown.officers.contains(player.name)) {
            player.sendMessage(ChatUtils.error("Only town leaders and officers can manage relations!"))
            return
        }
    
        val targetTown = plugin.townManager.getTownByName(args[1])
        if (targetTown == null) {
            player.sendMessage(ChatUtils.error("Town not found!"))
            return
        }
    
        if (playerTown.id == targetTown.id) {
            player.sendMessage(ChatUtils.error("You can't set relations with your own town!"))
            return
        }
    
        // Set the relation immediately
        plugin.townManager.setTownRelation(playerTown.id, targetTown.id, TownRelation.ENEMY)
    
        // Notify both towns
        playerTown.members.forEach { memberName ->
            Bukkit.getPlayer(memberName)?.sendMessage(
                ChatUtils.info("Your town is now enemies with ${targetTown.name}!")
            )
        }
        targetTown.members.forEach { memberName ->
            Bukkit.getPlayer(memberName)?.sendMessage(
                ChatUtils.info("${playerTown.name} has declared your town as an enemy!")
            )
        }
    }

    /**
     * Opens the income GUI, but only for players in a town; incomeManager builds the GUI itself.
     */
    private fun handleIncome(player: Player) {
        val town = plugin.townManager.getTownByMember(player.name)
        if (town == null) {
            player.sendMessage(ChatUtils.error("You are not in a town!"))
            return
        }

        plugin.incomeManager.openIncomeGUI(player)
    }

    /**
     * Routes the role subcommands. The feature switch is checked first, then membership, and only
     * the leader or an admin may continue.
     */
    private fun handleRoles(player: Player, args: Array<String>) {
        if (!plugin.configManager.rolesEnabled) {
            player.sendMessage(ChatUtils.error("Custom roles are disabled on this server!"))
            return
        }

        val town = plugin.townManager.getTownByMember(player.name)
        if (town == null) {
            player.sendMessage(ChatUtils.error("You're not in a town!"))
            return
        }

        if (town.leader != player.name && !player.hasPermission("burlant.admin")) {
            player.sendMessage(ChatUtils.error("Only the town leader can manage roles!"))
            return
        }

        // drop(2) strips "roles" and the subcommand, so "/town roles add guard Steve" passes
        // ["guard", "Steve"] to handleRoleAdd.
        when (args.getOrNull(1)?.lowercase()) {
            "create" -> handleRoleCreate(player, town, args.drop(2).toTypedArray())
            "delete" -> handleRoleDelete(player, town, args.drop(2).toTypedArray())
            "add" -> handleRoleAdd(player, town, args.drop(2).toTypedArray())
            "remove" -> handleRoleRemove(player, town, args.drop(2).toTypedArray())
            else -> {
                player.sendMessage(ChatUtils.error("Usage: /town roles <create/delete/add/remove> ..."))
                player.sendMessage(ChatUtils.info("create <roleId> <displayName> - Create a custom role"))
                player.sendMessage(ChatUtils.info("delete <roleId> - Delete a custom role"))
                player.sendMessage(ChatUtils.info("add <roleId> <player> - Add role to player"))
                player.sendMessage(ChatUtils.info("remove <player> - Remove role from player"))
            }
        }
    }

    /**
     * Creates a role from an id and a display name. For "/town roles create guard &aCity Guard"
     * the id is "guard" and the name "&aCity Guard", stored with & codes turned into § codes. The
     * success message echoes the untranslated text.
     */
    private fun handleRoleCreate(player: Player, town: Town, args: Array<String>) {
        if (args.size < 2) {
            player.sendMessage(ChatUtils.error("Usage: /town roles create <roleId> <displayName>"))
            return
        }

        // Initialize role maps if they're null
        if (town.customRoles == null) {
            // If a map reads as null, a new empty map is written into its backing field by
            // reflection, so the size and containsKey calls below have a map to work on.
            val customRolesField = town.javaClass.getDeclaredField("customRoles")
            customRolesField.isAccessible = true
            customRolesField.set(town, mutableMapOf<String, String>())
        }

        if (town.memberRoles == null) {
            val memberRolesField = town.javaClass.getDeclaredField("memberRoles")
            memberRolesField.isAccessible = true
            memberRolesField.set(town, mutableMapOf<String, String>())
        }

        // Ids are lowercased here and in the other role handlers, so "Guard" and "guard" name the
        // same role.
        val roleId = args[0].lowercase()
        val displayName = args.drop(1).joinToString(" ")

        // The limit counts the roles that already exist: with maxRolesPerTown at 5 and five roles
        // defined, a sixth is refused.
        if (town.customRoles.size >= plugin.configManager.maxRolesPerTown) {
            player.sendMessage(ChatUtils.error("Your town has reached the maximum number of custom roles!"))
            return
        }

        if (town.customRoles.containsKey(roleId)) {
            player.sendMessage(ChatUtils.error("A role with that ID already exists!"))
            return
        }

        town.customRoles[roleId] = ChatColor.translateAlternateColorCodes('&', displayName)
        plugin.townManager.saveTowns()
        player.sendMessage(ChatUtils.success("Created new role: $displayName"))
    }

    /**
     * Deletes a role by id and strips it from every member who holds it.
     */
    private fun handleRoleDelete(player: Player, town: Town, args: Array<String>) {
        if (args.isEmpty()) {
            player.sendMessage(ChatUtils.error("Usage: /town roles delete <roleId>"))
            return
        }

        val roleId = args[0].lowercase()
        if (!town.customRoles.containsKey(roleId)) {
            player.sendMessage(ChatUtils.error("Role not found!"))
            return
        }

        val roleName = town.customRoles[roleId]
        // Member assignments are cleared before the role itself is removed, so memberRoles never
        // points at a missing role id.
        town.memberRoles.entries.removeIf { it.value == roleId }
        town.customRoles.remove(roleId)
        plugin.townManager.saveTowns()
        player.sendMessage(ChatUtils.success("Deleted role $roleName and removed it from all members!"))
    }

    /**
     * Gives a role to a town member. The role id must exist and the target must be in
     * town.members.
     */
    private fun handleRoleAdd(player: Player, town: Town, args: Array<String>) {
        if (args.size < 2) {
            player.sendMessage(ChatUtils.error("Usage: /town roles add <roleId> <player>"))
            return
        }

        val roleId = args[0].lowercase()
        val targetName = args[1]

        if (!town.customRoles.containsKey(roleId)) {
            player.sendMessage(ChatUtils.error("Role not found!"))
            return
        }

        if (!town.members.contains(targetName)) {
            player.sendMessage(ChatUtils.error("That player is not a member of your town!"))
            return
        }

        // Each member holds at most one custom role, so a new one needs a remove first.
        if (town.memberRoles.containsKey(targetName)) {
            player.sendMessage(ChatUtils.error("That player already has a role! Remove it first."))
            return
        }

        town.memberRoles[targetName] = roleId
        plugin.townManager.saveTowns()
        player.sendMessage(ChatUtils.success("Added role ${town.customRoles[roleId]} to $targetName!"))
    }

    /**
     * Takes a member's role away; the role itself stays defined for others.
     */
    private fun handleRoleRemove(player: Player, town: Town, args: Array<String>) {
        if (args.isEmpty()) {
            player.sendMessage(ChatUtils.error("Usage: /town roles remove <player>"))
            return
        }

        val targetName = args[0]
        if (!town.memberRoles.containsKey(targetName)) {
            player.sendMessage(ChatUtils.error("That player doesn't have a custom role!"))
            return
        }

        // containsKey above ensures the key exists, and !! takes the stored id as non-null. The
        // display name is fetched before removal for the message.
        val roleId = town.memberRoles[targetName]!!
        val roleName = town.customRoles[roleId]
        town.memberRoles.remove(targetName)
        plugin.townManager.saveTowns()
        player.sendMessage(ChatUtils.success("Removed role $roleName from $targetName!"))
    }

    /**
     * Prints the command summary.
     */
    private fun sendHelpMessage(player: Player) {
        player.sendMessage(ChatUtils.info("=== Town Commands ==="))
        player.sendMessage(ChatUtils.info("/town create <name>"))
        player.sendMessage(ChatUtils.info("/town delete"))
        player.sendMessage(ChatUtils.info("/town rename <name>"))
        player.sendMessage(ChatUtils.info("/town invite <player>"))
        player.sendMessage(ChatUtils.info("/town officer add/remove <player>"))
        player.sendMessage(ChatUtils.info("/town kick <player>"))
        player.sendMessage(ChatUtils.info("/town leader <player>"))
        player.sendMessage(ChatUtils.info("/town info [town]"))
        player.sendMessage(ChatUtils.info("/town color <#hexcolor>"))
        player.sendMessage(ChatUtils.info("/town leave"))
        player.sendMessage(ChatUtils.info("/town minimap"))
        player.sendMessage(ChatUtils.info("/town unclaim"))
        player.sendMessage(ChatUtils.info("/town pvp <on/off>"))
        player.sendMessage(ChatUtils.info("/town permissions <block/container/interact> <player/town> <name> <allow/disallow>"))
        player.sendMessage(ChatUtils.info("/town deposit <amount>"))
        player.sendMessage(ChatUtils.info("/town withdraw <amount>"))
        player.sendMessage(ChatUtils.info("/town setspawn"))
        player.sendMessage(ChatUtils.info("/town spawn"))
        player.sendMessage(ChatUtils.info("/town ally <town>"))
        player.sendMessage(ChatUtils.info("/town neutral <town>"))
        player.sendMessage(ChatUtils.info("/town enemy <town>"))
        player.sendMessage(ChatUtils.info("/town relations"))
        player.sendMessage(ChatUtils.info("/town accept <town>"))
        player.sendMessage(ChatUtils.info("/town deny <town>"))
        player.sendMessage(ChatUtils.info("/town income"))
        player.sendMessage(ChatUtils.info("/town roles <create/delete/add/remove>"))
        // The detailed role usage lines appear only while custom roles are enabled.
        if (plugin.configManager.rolesEnabled) {
            player.sendMessage(ChatUtils.info("/town roles create <roleId> <displayName>"))
            player.sendMessage(ChatUtils.info("/town roles delete <roleId>"))
            player.sendMessage(ChatUtils.info("/town roles add <roleId> <player>"))
            player.sendMessage(ChatUtils.info("/town roles remove <player>"))
        }
    }
}
