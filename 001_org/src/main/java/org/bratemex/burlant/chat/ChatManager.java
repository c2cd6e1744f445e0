package org.bratemex.burlant.chat;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bratemex.burlant.data.ChatMode;

/**
 * Holds each player's chat mode in memory, keyed by UUID.
 */
public final class ChatManager {
    private final Map<UUID, ChatMode> modes = new LinkedHashMap<>();

    public final void setMode(Player player, ChatMode mode) {
        Map<UUID, ChatMode> map = this.modes;
        UUID uniqueId = player.getUniqueId();
        map.put(uniqueId, mode);
    }

    public final ChatMode getMode(Player player) {
        ChatMode chatMode = this.modes.get(player.getUniqueId());
        // A player with no stored mode counts as GLOBAL.
        return chatMode == null ? ChatMode.GLOBAL : chatMode;
    }
}
