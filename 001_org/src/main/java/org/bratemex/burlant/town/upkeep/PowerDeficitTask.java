/*
 * Warns the online leader of each town whose used power is higher than its effective power,
 * showing both values to two decimals. This is the same over-power condition that triggers the
 * income penalty during payout. The reminder settings are read on every run, and the task cancels
 * itself once reminders are turned off.
 */
package org.bratemex.burlant.town.upkeep;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.config.PowerDeficitReminderConfig;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

public final class PowerDeficitTask extends BukkitRunnable {
    private final BurlanT plugin;

    public PowerDeficitTask(BurlanT plugin) {
        Intrinsics.checkNotNullParameter(plugin, "");
        this.plugin = plugin;
    }

    public final void run() {
        TownManager townManager = this.plugin.getTownManager();
        PowerDeficitReminderConfig config = this.plugin.getConfigManager().getTownConfig().getPower().getReminder();
        // Cancelling ends the repeating task, so turning reminders back on does not restart it
        // unless it is scheduled again.
        if (!config.getEnabled()) {
            cancel();
            return;
        }
        for (Town town : townManager.getAllTowns()) {
            Player leader;
            // Nothing is sent for towns within their power, or whose leader is unknown or offline.
            if (town.getUsedPower() > town.getEffectivePower() && (leader = Bukkit.getPlayer(town.getLeader())) != null && leader.isOnline()) {
                Messages guideMessenger = Messages.guideMessenger;
                Object[] objArr = {Double.valueOf(town.getUsedPower())};
                // Example: a used power of 12.5 is shown as 12.50.
                String str = String.format("%.2f", Arrays.copyOf(objArr, objArr.length));
                Intrinsics.checkNotNullExpressionValue(str, "");
                Object[] objArr2 = {Double.valueOf(town.getEffectivePower())};
                String str2 = String.format("%.2f", Arrays.copyOf(objArr2, objArr2.length));
                Intrinsics.checkNotNullExpressionValue(str2, "");
                guideMessenger.sendWarning(leader, "Power Deficit", "Your town is in a power deficit! Used: " + str + ", Total: " + str2 + ". Your income is being penalized.");
            }
        }
    }
}
