/*
 * Handles the player-only /nation command. onCommand dispatches on the first argument to one
 * private handler per subcommand and returns true on every path. Each handler looks up the
 * caller's town through plugin.townManager and that town's nation through plugin.nationManager,
 * then checks the caller's rank: leader of their own town, the nation's leader town, or an officer
 * town. Membership changes go through nationManager methods; edits to a Nation's officers,
 * leaderTown or balance are made on the object directly and followed by saveNations. The bank
 * subcommands use a Vault Economy or a configured item type, chosen on each call.
 */
package org.bratemex.burlant.commands

import net.milkbowl.vault.economy.Economy

import org.bukkit.Bukkit
import org.bukkit.Material
import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack
import org.bratemex.burlant.BurlanT
import org.bratemex.burlant.data.Nation
import org.bratemex.burlant.utils.ChatUtils

/**
 * Holds only the plugin reference and keeps no state between calls; all nation, invite and town
 * data is read from and written through plugin.nationManager and plugin.townManager.
 */
class NationCommand(private val plugin: BurlanT) : CommandExecutor {
    override fun onCommand(sender: CommandSender, cmd: Command, label: String, args: Array<out String>): Boolean {
        // Every subcommand identifies the caller's town by player name, so non-player senders such
        // as the console are turned away before dispatch.
        if (sender !is Player) {
            sender.sendMessage(ChatUtils.error("This command can only be used by players!"))
            return true
        }

        // A bare /nation shows the help list instead of failing on args[0].
        if (args.isEmpty()) {
            sendHelpMessage(sender)
            return true
        }

        // Lowercasing makes subcommands case-insensitive, so "CREATE" and "create" match; any
        // unrecognised word falls through to the help list.
        when (args[0].lowercase()) {
            "create" -> handleCreate(sender, args)
            "delete" -> handleDelete(sender)
            "invite" -> handleInvite(sender, args)
            "join" -> handleJoin(sender, args)
            "leave" -> handleLeave(sender)
            "kick" -> handleKick(sender, args)
            "info" -> handleInfo(sender, args)
            "list" -> handleList(sender)
            "officer" -> handleOfficer(sender, args)
            "transfer" -> handleTransfer(sender, args)
            "deposit" -> handleDeposit(sender, args)
            "withdraw" -> handleWithdraw(sender, args)
            else -> sendHelpMessage(sender)
        }

        // Returning true stops Bukkit from printing the command's registered usage, because each
        // handler reports its own errors.
        return true
    }

    /**
     * Requires the create node or burlant.admin, and the caller must lead a town that has no
     * nation yet; the new nation becomes led by that town and takes the town's color.
     */
    private fun handleCreate(player: Player, args: Array<out String>) {
        if (!player.hasPermission("burlant.nation.create") && !player.hasPermission("burlant.admin")) {
            player.sendMessage(ChatUtils.error("You don't have permission to create nations!"))
            return
        }

        if (args.size < 2) {
            player.sendMessage(ChatUtils.error("Usage: /nation create <name>"))
            return
        }

        val playerTown = plugin.townManager.getTownByMember(player.name)
        if (playerTown == null) {
            player.sendMessage(ChatUtils.error("You must be in a town to create a nation!"))
            return
        }

        if (playerTown.leader != player.name) {
            player.sendMessage(ChatUtils.error("Only town leaders can create nations!"))
            return
        }

        // Checked before createNation so a town that already has a nation cannot found a second
        // one through this path.
        if (plugin.nationManager.getTownNation(playerTown.name) != null) {
            player.sendMessage(ChatUtils.error("Your town is already in a nation!"))
            return
        }

        val name = args[1]
        // A null result is read only as a name clash and reported that way.
        val nation = plugin.nationManager.createNation(name, playerTown.name, playerTown.color)
        if (nation == null) {
            player.sendMessage(ChatUtils.error("A nation with that name already exists!"))
        } else {
            player.sendMessage(ChatUtils.success("Nation ${nation.name} created!"))
            // Founding is broadcast to every online player, not just the founder's town.
            Bukkit.broadcastMessage(ChatUtils.info("A new nation has been founded: ${nation.name}!"))
        }
    }

    /**
     * Needs no permission node, only rank: the caller's town must be the nation's leader town and
     * the caller must lead that town.
     */
    private fun handleDelete(player: Player) {
        val playerTown = plugin.townManager.getTownByMember(player.name)
        if (playerTown == null) {
            player.sendMessage(ChatUtils.error("You must be in a town to manage nations!"))
            return
        }

        val nation = plugin.nationManager.getTownNation(playerTown.name)
        if (nation == null) {
            player.sendMessage(ChatUtils.error("Your town is not in a nation!"))
            return
        }

        // Both parts are required, so an ordinary member of the leader town, or the leader of an
        // officer town, is refused.
        if (nation.leaderTown != playerTown.name || playerTown.leader != player.name) {
            player.sendMessage(ChatUtils.error("Only the leader of the leader town can delete the nation!"))
            return
        }

        // Deletion is by id; the local nation object still supplies the name for the broadcast
        // that follows.
        plugin.nationManager.deleteNation(nation.id)
        Bukkit.broadcastMessage(ChatUtils.info("The nation ${nation.name} has been dissolved!"))
    }

    /**
     * Lets the leader town or an officer town invite a town that exists and has no nation; the
     * invite is stored in nationManager under the nation id and the town name, and handleJoin
     * later checks and removes it.
     */
    private fun handleInvite(player: Player, args: Array<out String>) {
        if (!player.hasPermission("burlant.nation.invite") && !player.hasPermission("burlant.admin")) {
            player.sendMessage(ChatUtils.error("You don't have permission to invite towns to nations!"))
            return
        }

        if (args.size < 2) {
            player.sendMessage(ChatUtils.error("Usage: /nation invite <town>"))
            return
        }

        val playerTown = plugin.townManager.getTownByMember(player.name)
        if (playerTown == null) {
            player.sendMessage(ChatUtils.error("You must be in a town to manage nations!"))
            return
        }

        val nation = plugin.nationManager.getTownNation(playerTown.name)
        if (nation == null) {
            player.sendMessage(ChatUtils.error("Your town is not in a nation!"))
            return
        }

        // Only the town's standing is checked here, not whether the caller leads it, so any member
        // of a leader or officer town passes this rank check.
        if (nation.leaderTown != playerTown.name && !nation.officers.contains(playerTown.name)) {
            player.sendMessage(ChatUtils.error("Only the leader town and officer towns can invite other towns!"))
            return
        }

        val targetTownName = args[1]
        val targetTown = plugin.townManager.getTownByName(targetTownName)
        if (targetTown == null) {
            player.sendMessage(ChatUtils.error("Town not found!"))
            return
        }

        // This only holds at invite time; handleJoin relies on addTownToNation to refuse a town
        // that has joined another nation since.
        if (plugin.nationManager.getTownNation(targetTown.name) != null) {
            player.sendMessage(ChatUtils.error("That town is already in a nation!"))
            return
        }

        plugin.nationManager.addInvite(nation.id, targetTown.name)
        player.sendMessage(ChatUtils.success("Invited ${targetTown.name} to join your nation!"))
        
        // Notify the town members
        targetTown.members.forEach { member ->
            Bukkit.getPlayer(member)?.sendMessage(
                ChatUtils.info("Your town has been invited to join the nation ${nation.name}! Use /nation join ${nation.name} to accept.")
            )
        }
    }

    /**
     * Only a town leader can accept, and only with an invite from this exact nation, matched by
     * nation.id and town name.
     */
    private fun handleJoin(player: Player, args: Array<out String>) {
        if (args.size < 2) {
            player.sendMessage(ChatUtils.error("Usage: /nation join <nation>"))
            return
        }

        val playerTown = plugin.townManager.getTownByMember(player.name)
        if (playerTown == null) {
            player.sendMessage(ChatUtils.error("You must be in a town to join a nation!"))
            return
        }

        if (playerTown.leader != player.name) {
            player.sendMessage(ChatUtils.error("Only the town leader can join a nation!"))
            return
        }

        val nationName = args[1]
        // The nation is found by the name typed, so the player must give the name shown in the
        // invite message.
        val nation = plugin.nationManager.getNationByName(nationName)
        if (nation == null) {
            player.sendMessage(ChatUtils.error("Nation not found!"))
            return
        }

        // Invites are per nation: an invite from nation A does not let the town join nation B.
        if (!plugin.nationManager.hasInvite(nation.id, playerTown.name)) {
            player.sendMessage(ChatUtils.error("Your town hasn't been invited to this nation!"))
            return
        }

        // A false result is reported as the town already having a nation, and the method stops
        // before removing the invite.
        if (!plugin.nationManager.addTownToNation(nation.id, playerTown.name)) {
            player.sendMessage(ChatUtils.error("Your town is already in a nation!"))
            return
        }
        // The invite is cleared only after a successful join, so a failed join leaves it usable.
        plugin.nationManager.removeInvite(nation.id, playerTown.name)
        notifyNationMembers(nation, ChatUtils.info("${playerTown.name} has joined the nation!"))
    }

    /**
     * Only the leader of a town that is not the nation's leader town may leave.
     */
    private fun handleLeave(player: Player) {
        val playerTown = plugin.townManager.getTownByMember(player.name)
        if (playerTown == null) {
            player.sendMessage(ChatUtils.error("You must be in a town to leave a nation!"))
            return
        }

        if (playerTown.leader != player.name) {
            player.sendMessage(ChatUtils.error("Only the town leader can leave a nation!"))
            return
        }

        val nation = plugin.nationManager.getTownNation(playerTown.name)
        if (nation == null) {
            player.sendMessage(ChatUtils.error("Your town is not in a nation!"))
            return
        }

        // Refusing here keeps a nation from losing its leaderTown; the leader town has to dissolve
        // the nation instead.
        if (nation.leaderTown == playerTown.name) {
            player.sendMessage(ChatUtils.error("The leader town cannot leave! Use /nation delete instead."))
            return
        }

        // The notice goes to the member towns of the nation object fetched above.
        plugin.nationManager.removeTownFromNation(nation.id, playerTown.name)
        notifyNationMembers(nation, ChatUtils.info("${playerTown.name} has left the nation!"))
    }

    /**
     * The leader town or an officer town may remove any member town except the leader town, and an
     * officer town may not remove another officer town.
     */
    private fun handleKick(player: Player, args: Array<out String>) {
        if (args.size < 2) {
            player.sendMessage(ChatUtils.error("Usage: /nation kick <town>"))
            return
        }

        val playerTown = plugin.townManager.getTownByMember(player.name)
        if (playerTown == null) {
            player.sendMessage(ChatUtils.error("You must be in a town to manage nations!"))
            return
        }

        val nation = plugin.nationManager.getTownNation(playerTown.name)
        if (nation == null) {
            player.sendMessage(ChatUtils.error("Your town is not in a nation!"))
            return
        }

        if (nation.leaderTown != playerTown.name && !nation.officers.contains(playerTown.name)) {
            player.sendMessage(ChatUtils.error("Only the leader town and officer towns can kick other towns!"))
            return
        }

        val targetTownName = args[1]
        // Matching is an exact string comparison against memberTowns, so the name must be typed as
        // stored.
        if (!nation.memberTowns.contains(targetTownName)) {
            player.sendMessage(ChatUtils.error("That town is not in your nation!"))
            return
        }

        if (targetTownName == nation.leaderTown) {
            player.sendMessage(ChatUtils.error("You cannot kick the leader town!"))
            return
        }

        // Fires only when the caller's own town is an officer: officer A kicking officer B is
        // refused, while the leader town is not held back by this check.
        if (nation.officers.contains(playerTown.name) && nation.officers.contains(targetTownName)) {
            player.sendMessage(ChatUtils.error("Officers cannot kick other officer towns!"))
            return
        }

        plugin.nationManager.removeTownFromNation(nation.id, targetTownName)
        notifyNationMembers(nation, ChatUtils.info("$targetTownName has been kicked from the nation!"))
    }

    /**
     * With a nation name, any nation is shown and the caller needs no town; without one, the
     * caller's own town decides which nation is shown.
     */
    private fun handleInfo(player: Player, args: Array<out String>) {
        val nation = if (args.size > 1) {
            plugin.nationManager.getNationByName(args[1])
        } else {
            val playerTown = plugin.townManager.getTownByMember(player.name)
            if (playerTown == null) {
                player.sendMessage(ChatUtils.error("You must be in a town to see your nation info!"))
                return
            }
            plugin.nationManager.getTownNation(playerTown.name)
        }

        // Null here covers both an unknown name and a town that belongs to no nation.
        if (nation == null) {
            player.sendMessage(ChatUtils.error("Nation not found!"))
            return
        }

        // These lines write § color and format codes directly instead of going through ChatUtils.
        player.sendMessage("§8§l================================")
        player.sendMessage("§6§lNation Information")
        player.sendMessage("§7Name: §e${nation.name}")
        player.sendMessage("§7Leader Town: §e${nation.leaderTown}")
        // Lists are joined with ", ", so an empty officer list prints nothing after the label.
        player.sendMessage("§7Officer Towns: §e${nation.officers.joinToString(", ")}")
        player.sendMessage("§7Member Towns: §e${nation.memberTowns.joinToString(", ")}")
        // The balance prints as the raw stored number, without Vault formatting; in item mode it
        // is a count of items.
        player.sendMessage("§7Balance: §e${nation.balance}")
        player.sendMessage("§7Founded: §e${nation.founded}")
        player.sendMessage("§8§l================================")
    }

    /**
     * Prints one line per nation; the Towns figure is memberTowns.size.
     */
    private fun handleList(player: Player) {
        val nations = plugin.nationManager.getAllNations()
        if (nations.isEmpty()) {
            player.sendMessage(ChatUtils.info("There are no nations yet!"))
            return
        }

        player.sendMessage(ChatUtils.info("=== Nations ==="))
        nations.forEach { nation ->
            player.sendMessage(ChatUtils.info("${nation.name} - Leader: ${nation.leaderTown} - Towns: ${nation.memberTowns.size}"))
        }
    }

    /**
     * The leader town adds or removes officer towns by editing nation.officers directly and then
     * saving.
     */
    private fun handleOfficer(player: Player, args: Array<out String>) {
        // Holding either the add node or the remove node passes this check, whichever action is
        // requested.
        if (!player.hasPermission("burlant.nation.officer.add") && !player.hasPermission("burlant.nation.officer.remove") && !player.hasPermission("burlant.admin")) {
            player.sendMessage(ChatUtils.error("You don't have permission to manage nation officers!"))
            return
        }

        // Three arguments are needed, as in "/nation officer add Foo", which gives args [officer,
        // add, Foo].
        if (args.size < 3) {
            player.sendMessage(ChatUtils.error("Usage: /nation officer <add/remove> <town>"))
            return
        }

        val playerTown = plugin.townManager.getTownByMember(player.name)
        if (playerTown == null) {
            player.sendMessage(ChatUtils.error("You must be in a town to manage nations!"))
            return
        }

        val nation = plugin.nationManager.getTownNation(playerTown.name)
        if (nation == null) {
            player.sendMessage(ChatUtils.error("Your town is not in a nation!"))
            return
        }

        if (nation.leaderTown != playerTown.name) {
            player.sendMessage(ChatUtils.error("Only the leader town can manage officers!"))
            return
        }

        val targetTownName = args[2]
        if (!nation.memberTowns.contains(targetTownName)) {
            player.sendMessage(ChatUtils.error("That town is not in your nation!"))
            return
        }

        when (args[1].lowercase()) {
            "add" -> {
                // The Boolean from add decides the branch; saving and notifying happen only when
                // add reports a change.
                if (nation.officers.add(targetTownName)) {
                    plugin.nationManager.saveNations()
                    notifyNationMembers(nation, ChatUtils.info("$targetTownName is now an officer town!"))
                } else {
                    player.sendMessage(ChatUtils.error("That town is already an officer!"))
                }
            }
            "remove" -> {
                // remove likewise returns false when the town was not an officer, so nothing is
                // saved in that case.
                if (nation.officers.remove(targetTownName)) {
                    plugin.nationManager.saveNations()
                    notifyNationMembers(nation, ChatUtils.info("$targetTownName is no longer an officer town!"))
                } else {
                    player.sendMessage(ChatUtils.error("That town is not an officer!"))
                }
            }
            else -> player.sendMessage(ChatUtils.error("Usage: /nation officer <add/remove> <town>"))
        }
    }

    /**
     * Hands leadership from the leader town to another member town, demoting the old leader to
     * officer.
     */
    private fun handleTransfer(player: Player, args: Array<out String>) {
        if (!player.hasPermission("burlant.nation.transfer") && !player.hasPermission("burlant.admin")) {
            player.sendMessage(ChatUtils.error("You don't have permission to transfer nation leadership!"))
            return
        }

        if (args.size < 2) {
            player.sendMessage(ChatUtils.error("Usage: /nation transfer <town>"))
            return
        }

        val playerTown = plugin.townManager.getTownByMember(player.name)
        if (playerTown == null) {
            player.sendMessage(ChatUtils.error("You must be in a town to manage nations!"))
            return
        }

        val nation = plugin.nationManager.getTownNation(playerTown.name)
        if (nation == null) {
            player.sendMessage(ChatUtils.error("Your town is not in a nation!"))
            return
        }

        // As with officers, only the town's position is checked here, not the caller's rank inside
        // that town.
        if (nation.leaderTown != playerTown.name) {
            player.sendMessage(ChatUtils.error("Only the leader town can transfer leadership!"))
            return
        }

        val targetTownName = args[1]
        if (!nation.memberTowns.contains(targetTownName)) {
            player.sendMessage(ChatUtils.error("That town is not in your nation!"))
            return
        }

        if (targetTownName == nation.leaderTown) {
            player.sendMessage(ChatUtils.error("That town is already the leader!"))
            return
        }

        // Add old leader to officers
        nation.officers.add(nation.leaderTown)
        // Set new leader
        nation.leaderTown = targetTownName
        // Remove new leader from officers if they were one
        nation.officers.remove(targetTownName)
        // leaderTown and officers were changed on the object in place, so the nation must be saved
        // explicitly.
        plugin.nationManager.saveNations()
        notifyNationMembers(nation, ChatUtils.info("$targetTownName is now the leader town of the nation!"))
    }

    /**
     * The leader town or an officer town moves money or items from the caller into the nation
     * balance.
     */
    private fun handleDeposit(player: Player, args: Array<out String>) {
        if (args.size < 2) {
            player.sendMessage(ChatUtils.error("Usage: §6/nation deposit <amount>"))
            return
        }

        val playerTown = plugin.townManager.getTownByMember(player.name)
        if (playerTown == null) {
            player.sendMessage(ChatUtils.error("You must be in a town to deposit to a nation!"))
            return
        }

        val nation = plugin.nationManager.getTownNation(playerTown.name)
        if (nation == null) {
            player.sendMessage(ChatUtils.error("Your town is not in a nation!"))
            return
        }

        if (nation.leaderTown != playerTown.name && !nation.officers.contains(playerTown.name)) {
            player.sendMessage(ChatUtils.error("Only the leader town and officer towns can deposit money!"))
            return
        }

        val amount = args[1].toDoubleOrNull()
        if (amount == null || amount <= 0) {
            player.sendMessage(ChatUtils.error("Please enter a valid amount!"))
            return
        }

        // The economy type is read on every call and compared with "VAULT" exactly; any other
        // value selects item mode.
        if (plugin.configManager.getNationEconomyType() == "VAULT") {
            // The Economy provider comes from Bukkit's ServicesManager; getRegistration returns
            // null when no Economy service is registered.
            val economy = plugin.server.servicesManager.getRegistration(Economy::class.java)?.provider
            if (economy == null) {
                player.sendMessage(ChatUtils.error("Economy system is not available!"))
                return
            }

            // Funds are checked before the withdrawal, and the nation balance rises only after the
            // player has been charged.
            if (!economy.has(player, amount)) {
                player.sendMessage(ChatUtils.error("You don't have enough money!"))
                return
            }

            economy.withdrawPlayer(player, amount)
            nation.balance += amount
            plugin.nationManager.saveNations()
            player.sendMessage(ChatUtils.success("§aDeposited §6${economy.format(amount)} §ato nation bank!"))
        } else {
            // Material.valueOf throws IllegalArgumentException if the configured name is not a
            // Material constant.
            val itemType = Material.valueOf(plugin.configManager.getNationEconomyItem())
            // toInt truncates, so "2.9" deposits 2 items.
            val itemAmount = amount.toInt()
            val playerInventory = player.inventory

            // containsAtLeast counts matching items across all stacks, so 2 items spread over two
            // slots satisfy an amount of 2.
            if (!playerInventory.containsAtLeast(ItemStack(itemType), itemAmount)) {
                player.sendMessage(ChatUtils.error("You don't have enough ${itemType.name}!"))
                return
            }

            playerInventory.removeItem(ItemStack(itemType, itemAmount))
            // In item mode the balance goes up by the whole item count, not by the typed double.
            nation.balance += itemAmount
            plugin.nationManager.saveNations()
            player.sendMessage(ChatUtils.success("§aDeposited §6$itemAmount ${itemType.name} §ato nation bank!"))
        }
    }

    /**
     * The amount is validated before any town or nation lookup, then checked against the nation
     * balance before anything is paid out.
     */
    private fun handleWithdraw(player: Player, args: Array<out String>) {
        if (args.size < 2) {
            player.sendMessage(ChatUtils.error("Usage: §6/nation withdraw <amount>"))
            return
        }

        val amount = args[1].toDoubleOrNull()
        if (amount == null || amount <= 0) {
            player.sendMessage(ChatUtils.error("Please enter a valid amount!"))
            return
        }

        val playerTown = plugin.townManager.getTownByMember(player.name)
        if (playerTown == null) {
            player.sendMessage(ChatUtils.error("You must be in a town to withdraw from a nation!"))
            return
        }

        val nation = plugin.nationManager.getTownNation(playerTown.name)
        if (nation == null) {
            player.sendMessage(ChatUtils.error("Your town is not in a nation!"))
            return
        }

        if (nation.leaderTown != playerTown.name && !nation.officers.contains(playerTown.name)) {
            player.sendMessage(ChatUtils.error("Only the leader town and officer towns can withdraw money!"))
            return
        }

        // The check uses the typed amount; with a balance of 5.0, a request for 6 is refused
        // before any payout.
        if (nation.balance < amount) {
            player.sendMessage(ChatUtils.error("The nation doesn't have enough money!"))
            return
        }

        if (plugin.configManager.getNationEconomyType() == "VAULT") {
            val economy = plugin.server.servicesManager.getRegistration(Economy::class.java)?.provider
            if (economy == null) {
                player.sendMessage(ChatUtils.error("Economy system is not available!"))
                return
            }

            // The player is paid first and the balance is reduced afterwards, then saved.
            economy.depositPlayer(player, amount)
            nation.balance -= amount
            plugin.nationManager.saveNations()
            // Withdrawals are announced to the whole nation, while deposits are reported only to
            // the depositor.
            notifyNationMembers(nation, ChatUtils.info("§e${player.name} §awithdrew §6${economy.format(amount)} §afrom the nation bank!"))
        } else {
            val itemType = Material.valueOf(plugin.configManager.getNationEconomyItem())
            val itemAmount = amount.toInt()
            val playerInventory = player.inventory

            // firstEmpty returns -1 when no slot is empty, and the withdrawal is then refused even
            // if partial stacks could take items.
            if (playerInventory.firstEmpty() == -1) {
                player.sendMessage(ChatUtils.error("Your inventory is full!"))
                return
            }

            // addItem returns the stacks that did not fit, keyed by index; an empty map means
            // everything was added.
            val leftover = playerInventory.addItem(ItemStack(itemType, itemAmount))
            // Example: 100 items requested but only 36 fit, so the leftover stack holds 64, 36 are
            // given, and the balance drops by 36 rather than 100.
            val givenAmount = itemAmount - leftover.values.sumOf { it.amount }
            nation.balance -= givenAmount
            plugin.nationManager.saveNations()
            notifyNationMembers(nation, ChatUtils.info("§e${player.name} §awithdrew §6$givenAmount ${itemType.name} §afrom the nation bank!"))
        }
    }

    /**
     * Each member town name is looked up again; a town that can't be found and any offline member
     * are both skipped.
     */
    private fun notifyNationMembers(nation: Nation, message: String) {
        nation.memberTowns.forEach { townName ->
            plugin.townManager.getTownByName(townName)?.members?.forEach { member ->
                Bukkit.getPlayer(member)?.sendMessage(message)
            }
        }
    }

    /**
     * Shown when /nation has no arguments or the subcommand is not recognised.
     */
    private fun sendHelpMessage(player: Player) {
        player.sendMessage(ChatUtils.info("=== Nation Commands ==="))
        player.sendMessage(ChatUtils.info("/nation create <name> - Create a new nation"))
        player.sendMessage(ChatUtils.info("/nation delete - Delete your nation"))
        player.sendMessage(ChatUtils.info("/nation invite <town> - Invite a town to your nation"))
        player.sendMessage(ChatUtils.info("/nation join <nation> - Join a nation that invited you"))
        player.sendMessage(ChatUtils.info("/nation leave - Leave your current nation"))
        player.sendMessage(ChatUtils.info("/nation kick <town> - Kick a town from your nation"))
        player.sendMessage(ChatUtils.info("/nation info [nation] - View nation information"))
        player.sendMessage(ChatUtils.info("/nation list - List all nations"))
        player.sendMessage(ChatUtils.info("/nation officer <add/remove> <town> - Manage officer towns"))
        player.sendMessage(ChatUtils.info("/nation deposit <amount> - Deposit money into nation bank"))
        player.sendMessage(ChatUtils.info("/nation withdraw <amount> - Withdraw money from nation bank"))
    }
}
