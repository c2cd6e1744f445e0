/*
 * Detects players who keep trying to place a block beneath themselves, rising each time, and
 * punishes them with a DisorientTask. It keeps a concurrent map from each player's UUID to a
 * mutable GlitcherData record. checkBlockGlitch updates the record only for attempts made from the
 * block's own column while looking steeply down. The count restarts after five seconds without a
 * qualifying attempt. When the count reaches the configured limit, the record is dropped and the
 * disorientation task is started.
 */
package org.bratemex.burlant.world;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.config.BlockGlitchPreventionConfig;

public final class GlitchDetector {

    private final BurlanT plugin;
    /**
     * Records are changed in place through the map's value and are removed only when a player is
     * punished.
     */
    private final ConcurrentHashMap<UUID, GlitcherData> glitchers = new ConcurrentHashMap<>();
    /**
     * A gap of more than this many milliseconds between qualifying attempts restarts the count.
     */
    private final long failureResetMillis = 5000;

    public GlitchDetector(BurlanT plugin) {
        this.plugin = plugin;
    }

    // Counts attempts made while standing on the block's column and looking down; rising attempts add up until punished
    public final void checkBlockGlitch(Player player, Location location) {
        BlockGlitchPreventionConfig config = this.plugin.getConfigManager().getTownConfig().getProtection().getBlockGlitch();
        if (config.getEnabled()) {
            Location playerLocation = player.getLocation();
            // Only attempts from inside the target's X/Z column count; for example, a player at
            // (10, 70, -4) and a block at (10, 64, -4) qualify.
            if (playerLocation.getBlockX() != location.getBlockX() || playerLocation.getBlockZ() != location.getBlockZ()) {
                return;
            }
            // A pitch below 70 degrees, meaning the player isn't looking steeply down, is ignored.
            if (playerLocation.getPitch() < 70.0f) {
                return;
            }
            long currentTimeMillis = System.currentTimeMillis();
            GlitcherData glitcherData = this.glitchers.computeIfAbsent(player.getUniqueId(), uuid -> new GlitcherData(0, 0L, 0.0));
            if (currentTimeMillis - glitcherData.getLastFailureTime() > this.failureResetMillis) {
                glitcherData.setFailureCount(0);
            }
            // With a limit of 3, attempts at y 64, 65 and 66 within the window count 1, 2 and 3. A
            // repeat at the same or a lower height adds nothing but still refreshes the timestamp
            // below, which keeps the window open.
            if (glitcherData.getFailureCount() == 0 || playerLocation.getY() > glitcherData.getLastY()) {
                glitcherData.setFailureCount(glitcherData.getFailureCount() + 1);
                glitcherData.setLastY(playerLocation.getY());
            }
            glitcherData.setLastFailureTime(currentTimeMillis);
            if (glitcherData.getFailureCount() >= config.getFailuresPerPunishment()) {
                // Removing the record lets the next offence start from a fresh count.
                this.glitchers.remove(player.getUniqueId());
                BlockGlitchPreventionConfig punishment = this.plugin.getConfigManager().getTownConfig().getProtection().getBlockGlitch();
                // With delay 0 and period 1, the disorientation starts at once and runs every
                // tick.
                new DisorientTask(player, punishment.getPunishmentSeconds(), punishment.getPunishmentMessage(), punishment.getPunishmentEffect()).runTaskTimer(this.plugin, 0L, 1L);
            }
        }
    }

    /**
     * Mutable attempt record for one player. The detector reads and writes its fields directly
     * through the value held in the map.
     */
    static final class GlitcherData {

        private int failureCount = 0;
        private long lastFailureTime = 0L;
        private double lastY = 0.0d;

        // starting values come from the field initializers
        public GlitcherData(int initialFailureCount, long initialFailureTime, double initialY) {
        }

        public final int getFailureCount() {
            return this.failureCount;
        }

        public final void setFailureCount(int failureCount) {
            this.failureCount = failureCount;
        }

        public final long getLastFailureTime() {
            return this.lastFailureTime;
        }

        public final void setLastFailureTime(long lastFailureTime) {
            this.lastFailureTime = lastFailureTime;
        }

        public final double getLastY() {
            return this.lastY;
        }

        public final void setLastY(double lastY) {
            this.lastY = lastY;
        }

        @Override
        public final String toString() {
            return "GlitcherData(failureCount=" + this.failureCount + ", lastFailureTime=" + this.lastFailureTime + ", lastY=" + this.lastY + ")";
        }

        @Override
        public final int hashCode() {
            // Equality and hashing cover all three fields. Double.compare and Double.hashCode
            // agree, so NaN equals NaN and 0.0 differs from -0.0, which keeps hashCode consistent
            // with equals.
            return (((Integer.hashCode(this.failureCount) * 31) + Long.hashCode(this.lastFailureTime)) * 31) + Double.hashCode(this.lastY);
        }

        @Override
        public final boolean equals(Object obj) {
            if (this != obj) {
                if (!(obj instanceof GlitcherData other)) {
                    return false;
                }
                if (this.failureCount != other.failureCount) {
                    return false;
                }
                if (this.lastFailureTime != other.lastFailureTime) {
                    return false;
                }
                if (Double.compare(this.lastY, other.lastY) != 0) {
                    return false;
                }
            }
            return true;
        }
    }
}
