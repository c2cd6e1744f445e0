package org.bratemex.burlant.player.task;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.player.PlayerData;
import org.bratemex.burlant.player.PlayerManager;

/**
 * Runs every power.player.minutes-per-power minutes: each online player gains 1 Power and the
 * interval's minutes of playtime, then the player data is saved.
 */
public final class PowerTask extends BukkitRunnable {
    private final BurlanT plugin;
    /**
     * Read when the task is built, which is when BurlanT schedules it with this interval.
     */
    private final int minutesPerPower;

    public PowerTask(BurlanT plugin) {
        this.plugin = plugin;
        this.minutesPerPower = plugin.getConfigManager().getPowerConfig().getPlayer().getMinutesPerPower();
    }

    @Override
    public void run() {
        PlayerManager playerManager = this.plugin.getPlayerManager();
        for (Player player : Bukkit.getOnlinePlayers()) {
            PlayerData data = playerManager.getPlayerData(player.getUniqueId());
            data.setPower(data.getPower() + 1.0);
            data.setPlaytimeMinutes(data.getPlaytimeMinutes() + this.minutesPerPower);
        }
        playerManager.getStorage().save();
    }
}
