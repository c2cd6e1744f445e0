/*
 * Scheduler task that, each time it fires, asks the plugin's current backup manager to create a
 * backup.
 */
package org.bratemex.burlant.backup;

import org.bukkit.scheduler.BukkitRunnable;
import org.bratemex.burlant.BurlanT;

public final class BackupTask extends BukkitRunnable {
    private final BurlanT plugin;

    public BackupTask(BurlanT plugin) {
        super();
        this.plugin = plugin;
    }

    public final void run() {
        this.plugin.getBackupManager().createBackup();
    }
}
