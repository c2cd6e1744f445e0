package org.bratemex.burlant.player;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers when each player was last active. A player counts as AFK once more than the threshold
 * (town.power.unclaim-penalty.afk-timeout-seconds) has passed since then; a player with no recorded
 * activity is not AFK. Chat events arrive off the main thread, hence the concurrent map.
 */
public final class AfkManager {
    private final int thresholdSeconds;
    private final Map<UUID, Long> lastActivity = new ConcurrentHashMap<>();

    public AfkManager(int thresholdSeconds) {
        this.thresholdSeconds = thresholdSeconds;
    }

    public void updateActivity(UUID uuid) {
        this.lastActivity.put(uuid, System.currentTimeMillis());
    }

    public void removePlayer(UUID uuid) {
        this.lastActivity.remove(uuid);
    }

    public boolean isAfk(UUID uuid) {
        Long last = this.lastActivity.get(uuid);
        if (last == null) {
            return false;
        }
        return System.currentTimeMillis() - last > this.thresholdSeconds * 1000L;
    }
}
