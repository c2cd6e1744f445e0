/*
 * A Bukkit runnable that, each time the scheduler runs it, asks the plugin's data export manager
 * to export files.
 */
package org.bratemex.burlant.export;

import org.bukkit.scheduler.BukkitRunnable;
import org.bratemex.burlant.BurlanT;

public final class ExportTask extends BukkitRunnable {
   private final BurlanT plugin;

   public ExportTask(BurlanT plugin) {
      super();
      this.plugin = plugin;
   }

   public final void run() {
      this.plugin.getDataExportManager().exportFiles();
   }
}
