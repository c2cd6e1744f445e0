/*
 * Routes player chat by a per-player mode. Town, nation, ally and local messages are cancelled
 * from normal chat and resent only to matching online players plus the console. Global chat keeps
 * the normal event, but its format gets a nation/town prefix. Modes live in a concurrent map keyed
 * by player name, and a missing entry means GLOBAL. initialize must run before chat is
 * intercepted, and cleanup unregisters the listener and empties both maps.
 */
package org.bratemex.burlant.managers

import org.bukkit.Bukkit
import org.bukkit.ChatColor
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.AsyncPlayerChatEvent
import org.bratemex.burlant.BurlanT
import org.bratemex.burlant.data.ChatMode
import java.util.concurrent.ConcurrentHashMap

class ChatManager(private val plugin: BurlanT) : Listener {
    /**
     * A concurrent map because onPlayerChat reads it from the asynchronous chat event.
     */
    private val playerChatModes = ConcurrentHashMap<String, ChatMode>()
    /**
     * Holds the last mode other than GLOBAL that a player had before a change, and is cleared
     * together with playerChatModes.
     */
    private val previousChatModes = ConcurrentHashMap<String, ChatMode>()
    /**
     * Guards against registering the listener twice, which would handle each chat event twice.
     */
    private var isRegistered = false

    fun initialize() {
        if (!isRegistered) {
            plugin.server.pluginManager.registerEvents(this, plugin)
            isRegistered = true
        }
    }

    fun cleanup() {
        if (isRegistered) {
            // Unregister this listener from chat events
            AsyncPlayerChatEvent.getHandlerList().unregister(this)
            // Resetting the flag lets a later initialize register the listener again.
            isRegistered = false
        }
        playerChatModes.clear()
        previousChatModes.clear()
    }

    fun setPlayerChatMode(player: String, mode: ChatMode) {
        // Only non-global modes are remembered. TOWN then NATION stores TOWN, while GLOBAL then
        // TOWN stores nothing and leaves the older entry in place.
        playerChatModes[player]?.let {
            if (it != ChatMode.GLOBAL) {
                previousChatModes[player] = it
            }
        }
        playerChatModes[player] = mode
    }

    fun getPlayerChatMode(player: String): ChatMode {
        return playerChatModes[player] ?: ChatMode.GLOBAL
    }

    /**
     * Returns true when the call switched the player back to GLOBAL and false when it switched to
     * the given mode. From TOWN, toggling TOWN gives GLOBAL and true. From NATION, toggling TOWN
     * gives TOWN and false.
     */
    fun toggleChatMode(player: String, mode: ChatMode): Boolean {
        val currentMode = getPlayerChatMode(player)
        return if (currentMode == mode) {
            setPlayerChatMode(player, ChatMode.GLOBAL)
            true
        } else {
            setPlayerChatMode(player, mode)
            false
        }
    }

    @EventHandler
    fun onPlayerChat(event: AsyncPlayerChatEvent) {
        // Check if the event is already cancelled
        if (event.isCancelled) return

        val player = event.player
        val message = event.message
        val playerName = player.name
        val chatMode = getPlayerChatMode(playerName)

        if (chatMode != ChatMode.GLOBAL) {
            // Cancelling stops the server's own broadcast, so only the scoped recipients chosen
            // below see the message.
            event.isCancelled = true
            // Any other non-global value lands in else, so the message is cancelled and sent
            // nowhere.
            when (chatMode) {
                ChatMode.TOWN -> broadcastTownChat(player, message)
                ChatMode.NATION -> broadcastNationChat(player, message)
                ChatMode.ALLY -> broadcastAllyChat(player, message)
                ChatMode.LOCAL -> broadcastLocalChat(player, message)
                else -> {}
            }
        } else {
            val prefix = buildPrefix(player)
            // The server fills %1$s with the player name and %2$s with the message, so the output
            // looks like "[Empire] [Oakvale] Steve: hi" in the configured colors.
            event.format = prefix + ChatColor.WHITE + "%1\$s: %2\$s"
        }
    }

    fun broadcastTownChat(sender: Player, message: String) {
        // A sender without a town gets nothing back. The event is already cancelled, so the
        // message silently disappears.
        val senderTown = plugin.townManager.getTownByMember(sender.name) ?: return
        val formattedMessage = "${ChatColor.AQUA}[Town] ${sender.name}: ${ChatColor.AQUA}$message"
        
        // Only send to online players in the same town
        plugin.server.onlinePlayers.forEach { player ->
            val playerTown = plugin.townManager.getTownByMember(player.name)
            // Towns are matched by id, so the sender receives their own message through this loop.
            if (playerTown != null && playerTown.id == senderTown.id) {
                player.sendMessage(formattedMessage)
            }
        }
        
        // Send to console
        org.bukkit.Bukkit.getConsoleSender().sendMessage(formattedMessage)
    }

    fun broadcastNationChat(sender: Player, message: String) {
        val senderTown = plugin.townManager.getTownByMember(sender.name) ?: return
        // A town that belongs to no nation also ends the broadcast before anyone is messaged.
        val senderNation = plugin.nationManager.getTownNation(senderTown.name) ?: return
        val formattedMessage = "${ChatColor.GOLD}[Nation] ${sender.name}: ${ChatColor.GOLD}$message"
        
        // Only send to online players in the same nation
        plugin.server.onlinePlayers.forEach { player ->
            val playerTown = plugin.townManager.getTownByMember(player.name)
            if (playerTown != null) {
                val playerNation = plugin.nationManager.getTownNation(playerTown.name)
                if (playerNation != null && playerNation.id == senderNation.id) {
                    player.sendMessage(formattedMessage)
                }
            }
        }
        
        // Send to console
        org.bukkit.Bukkit.getConsoleSender().sendMessage(formattedMessage)
    }

    fun broadcastAllyChat(sender: Player, message: String) {
        // The town lookup comes first, so a townless sender does not even see their own message.
        val senderTown = plugin.townManager.getTownByMember(sender.name) ?: return
        val formattedMessage = "${ChatColor.GREEN}[Ally] ${sender.name}: ${ChatColor.GREEN}$message"
        
        // Send message to sender
        sender.sendMessage(formattedMessage)
        
        // Only send to online players from allied towns
        plugin.server.onlinePlayers.forEach { player ->
            val playerTown = plugin.townManager.getTownByMember(player.name)
            // The sender is skipped because they were messaged directly above. Fellow town members
            // receive the message only if areTownsAllied returns true for a town paired with
            // itself.
            if (playerTown != null && player != sender && 
                plugin.townManager.areTownsAllied(senderTown.name, playerTown.name)) {
                player.sendMessage(formattedMessage)
            }
        }
        
        // Send to console
        org.bukkit.Bukkit.getConsoleSender().sendMessage(formattedMessage)
    }

    fun broadcastLocalChat(sender: Player, message: String) {
        val radius = plugin.configManager.localChatRadius
        // Comparing squared distances avoids a square root per player. A radius of 50 gives 2500,
        // so a player 40 blocks away (1600) receives the message, and the sender (distance 0)
        // always does.
        val radiusSquared = radius * radius
        val formattedMessage = "${ChatColor.LIGHT_PURPLE}[Local] ${sender.name}: ${ChatColor.LIGHT_PURPLE}$message"
        
        // The world check comes first because Bukkit's distanceSquared throws when the two
        // locations are in different worlds.
        plugin.server.onlinePlayers.forEach { player ->
            if (player.world == sender.world && 
                player.location.distanceSquared(sender.location) <= radiusSquared) {
                player.sendMessage(formattedMessage)
            }
        }
        
        // Send to console
        org.bukkit.Bukkit.getConsoleSender().sendMessage(formattedMessage)
    }

    /**
     * Builds a chat event from the sender's message and fires it so other listeners can cancel it.
     * If no listener cancels, the prefixed line goes to every online player and the console. This
     * class's own onPlayerChat also sees the event.
     */
    private fun broadcastGlobalChat(sender: Player, message: String) {
        val prefix = buildPrefix(sender)
        val formattedMessage = "$prefix${ChatColor.WHITE}${sender.name}: $message"
        
        val chatEvent = AsyncPlayerChatEvent(false, sender, message, HashSet<Player>(plugin.server.onlinePlayers))
        chatEvent.format = "$prefix${ChatColor.WHITE}%1\$s: %2\$s"
        
        // Call the event so other plugins can cancel it
        org.bukkit.Bukkit.getPluginManager().callEvent(chatEvent)
        
        // If the event wasn't cancelled, broadcast to all players
        if (!chatEvent.isCancelled) {
            plugin.server.onlinePlayers.forEach { player ->
                player.sendMessage(formattedMessage)
            }
            
            // Also send to console
            org.bukkit.Bukkit.getConsoleSender().sendMessage(formattedMessage)
        }
    }

    private fun buildPrefix(player: Player): String {
        val prefix = StringBuilder()
        val town = plugin.townManager.getTownByMember(player.name)
        
        if (town != null) {
            val townColor = if (plugin.configManager.useTownColors) {
                // Convert hex color to Minecraft color code
                town.color.substring(1).map { "§$it" }.joinToString("").let { "§x$it" }
            } else {
                ChatColor.translateAlternateColorCodes('&', plugin.configManager.defaultTownColor)
            }
            
            val nation = plugin.nationManager.getTownNation(town.name)
            if (nation != null) {
                val nationColor = ChatColor.translateAlternateColorCodes('&', plugin.configManager.nationColor)
                // The nation tag is appended before the town tag, so it appears first in the
                // prefix.
                prefix.append("$nationColor[${nation.name}] ")
            }
            
            prefix.append("$townColor[${town.name}] ")
        }
        
        return prefix.toString()
    }
}
