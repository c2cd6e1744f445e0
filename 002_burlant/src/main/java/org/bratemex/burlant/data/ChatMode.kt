/*
 * Chat channels a player can use; TownChatCommand toggles TOWN.
 */
package org.bratemex.burlant.data

enum class ChatMode { GLOBAL, TOWN, NATION, ALLY, LOCAL }
