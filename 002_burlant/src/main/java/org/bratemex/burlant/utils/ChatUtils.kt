/*
 * Builds chat strings that put an aqua [BurlanT] tag, a colour reset, a space and a level colour
 * before the message.
 */
package org.bratemex.burlant.utils

import org.bukkit.ChatColor

object ChatUtils {
    val PREFIX = "${ChatColor.AQUA}[BurlanT]${ChatColor.RESET}"

    fun success(message: String) = "$PREFIX ${ChatColor.GREEN}$message"
    fun error(message: String) = "$PREFIX ${ChatColor.RED}$message"
    fun warning(message: String) = "$PREFIX ${ChatColor.YELLOW}$message"
    fun info(message: String) = "$PREFIX ${ChatColor.WHITE}$message"
}
