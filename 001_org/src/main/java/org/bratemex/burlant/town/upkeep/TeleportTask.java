/*
 * Counts a player down to a teleport, showing the remaining seconds on a boss bar and cancelling
 * if the player moves. The constructor records the start position and creates the bar only for a
 * positive duration. start either teleports at once for a zero or negative duration, or schedules
 * run once per second. Each run checks for movement first, then teleports when the count reaches
 * zero, and otherwise updates the bar and decrements the count.
 */
package org.bratemex.burlant.town.upkeep;

import kotlin.jvm.internal.Intrinsics;

import org.bukkit.Location;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bratemex.burlant.messaging.Messages;

public final class TeleportTask extends BukkitRunnable {
    private final JavaPlugin plugin;
    private final Player player;
    private final Location destination;
    private final int durationSeconds;
    /**
     * Captured in the constructor, so movement is measured from where the player stood when the
     * task was built, not from when start ran.
     */
    private final Location startLocation;
    /**
     * Counts down from durationSeconds; the teleport happens on the run that sees zero.
     */
    private int remainingSeconds;
    /**
     * Assigned only when durationSeconds is positive, and every use below is guarded by that same
     * check.
     */
    private BossBar bossBar;

    public TeleportTask(JavaPlugin plugin, Player player, Location destination, int durationSeconds) {
        Intrinsics.checkNotNullParameter(plugin, "");
        Intrinsics.checkNotNullParameter(player, "");
        Intrinsics.checkNotNullParameter(destination, "");
        this.plugin = plugin;
        this.player = player;
        this.destination = destination;
        this.durationSeconds = durationSeconds;
        this.remainingSeconds = this.durationSeconds;
        Location location = player.getLocation();
        Intrinsics.checkNotNullExpressionValue(location, "");
        this.startLocation = location;
        if (durationSeconds > 0) {
            BossBar createdBar = this.plugin.getServer().createBossBar("Teleporting...", BarColor.BLUE, BarStyle.SOLID, new BarFlag[0]);
            Intrinsics.checkNotNullExpressionValue(createdBar, "");
            this.bossBar = createdBar;
            BossBar bossBar = this.bossBar;
            if (bossBar == null) {
                Intrinsics.throwUninitializedPropertyAccessException("");
                bossBar = null;
            }
            bossBar.addPlayer(player);
        }
    }

    public final void run() {
        // Only exact x, y and z are compared, so turning the head does not cancel, but any change
        // in position does, however small.
        if (player.getLocation().getX() != this.startLocation.getX() || player.getLocation().getY() != this.startLocation.getY() || player.getLocation().getZ() != this.startLocation.getZ()) {
            if (this.durationSeconds > 0) {
                BossBar bossBar = this.bossBar;
                if (bossBar == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("");
                    bossBar = null;
                }
                bossBar.removeAll();
            }
            Messages.guideMessenger.sendError(player, "Teleport", "Teleportation canceled because you moved.");
            cancel();
            return;
        }
        // Example: a duration of 3 shows 3, 2 and 1 on the first three runs and teleports on the
        // fourth, about three seconds after start.
        if (this.remainingSeconds <= 0) {
            teleportPlayer();
            return;
        }
        if (this.durationSeconds > 0) {
            BossBar bossBar2 = this.bossBar;
            if (bossBar2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("");
                bossBar2 = null;
            }
            // Progress falls from 1.0 toward 1/durationSeconds; for example, 2 of 3 seconds left
            // gives about 0.67.
            bossBar2.setProgress((double) this.remainingSeconds / this.durationSeconds);
            BossBar bossBar3 = this.bossBar;
            if (bossBar3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("");
                bossBar3 = null;
            }
            bossBar3.setTitle("Teleporting in " + this.remainingSeconds + "...");
        }
        this.remainingSeconds--;
    }

    private final void teleportPlayer() {
        this.player.teleport(this.destination);
        if (this.durationSeconds > 0) {
            BossBar bossBar = this.bossBar;
            if (bossBar == null) {
                Intrinsics.throwUninitializedPropertyAccessException("");
                bossBar = null;
            }
            bossBar.removeAll();
            // Only a positive duration was scheduled, so only then is there a task to cancel.
            cancel();
        }
        Messages.guideMessenger.sendSuccess(this.player, "Teleport", "You have been teleported to the town spawn.");
    }

    /**
     * Must be called once after construction to begin. With a duration that is not positive,
     * nothing is scheduled and the player is moved immediately.
     */
    public final void start() {
        if (this.durationSeconds <= 0) {
            teleportPlayer();
            return;
        }
        // Ticks once per second
        runTaskTimer(this.plugin, 0L, 20L);
    }
}
