/*
 * Bukkit event carrying a player name and a town name; one shared HandlerList serves both the
 * static lookup and every instance.
 */
package org.bratemex.burlant.events

import org.bukkit.event.Event
import org.bukkit.event.HandlerList

class PlayerJoinTownEvent(val playerName: String, val townName: String) : Event() {
    companion object {
        private val HANDLERS = HandlerList()
        @JvmStatic
        fun getHandlerList(): HandlerList {
            return HANDLERS
        }
    }
    override fun getHandlers(): HandlerList {
        return HANDLERS
    }
}
