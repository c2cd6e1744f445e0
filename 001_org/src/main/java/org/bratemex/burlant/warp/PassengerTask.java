/*
 * Scheduled one tick after a warp teleport to seat the warped player on their vehicle again. It
 * reads the player from the WarpTask through that task's accessor.
 */
package org.bratemex.burlant.warp;

import org.bukkit.entity.Entity;
import org.bukkit.scheduler.BukkitRunnable;

public final class PassengerTask extends BukkitRunnable {
   private Entity vehicle;
   private WarpTask warpTask;

   PassengerTask(Entity vehicle, WarpTask warpTask) {
      this.vehicle = vehicle;
      this.warpTask = warpTask;
   }

   public void run() {
      this.vehicle.addPassenger((Entity)WarpTask.access$getPlayer(this.warpTask));
   }
}
