package org.bratemex.burlant.player;

import java.util.UUID;

import org.bratemex.burlant.BurlanT;

/**
 * Gives every player a PlayerData record. The records live in the store of players.json, which is
 * read once when the manager is built.
 */
public final class PlayerManager {
    private final BurlanT plugin;
    private final PlayerStorage storage;

    public PlayerManager(BurlanT plugin) {
        this.plugin = plugin;
        this.storage = new PlayerStorage(plugin.getDataFolder(), plugin.getLogger());
        this.storage.load();
    }

    /**
     * Never null: a player without a record gets one with the configured initial power
     * (power.player.initial), no playtime and no town creation cooldown.
     */
    public PlayerData getPlayerData(UUID uuid) {
        String key = uuid.toString();
        PlayerData data = this.storage.getPlayers().get(key);
        if (data == null) {
            data = new PlayerData(key, this.plugin.getConfigManager().getPowerConfig().getPlayer().getInitial(), 0, null);
            this.storage.getPlayers().put(key, data);
        }
        return data;
    }

    public PlayerStorage getStorage() {
        return this.storage;
    }
}
