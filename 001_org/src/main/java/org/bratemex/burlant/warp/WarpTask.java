/*
 * Runs a timed teleport for one player. start teleports at once when the duration is zero or less;
 * otherwise it schedules run every 20 ticks, which counts down and shows progress on a boss bar.
 * Each run first checks that the player is still in the starting port, or in the starting block
 * column when they did not start in a port, and aborts otherwise. At zero, finish teleports the
 * player and any vehicle. The callback gets true on arrival and false on abort, and the boss bar
 * exists only for a positive duration.
 */
package org.bratemex.burlant.warp;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.bukkit.Location;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.port.Port;
import org.bratemex.burlant.port.PortManager;

public final class WarpTask extends BukkitRunnable {
   private final JavaPlugin plugin;
   private final Player player;
   private final Location destination;
   private final int warpSeconds;
   private final Function1<Boolean, Unit> callback;
   private BossBar bossBar;
   /**
    * Counts down from warpSeconds, losing one per run, and the timer runs once per 20 ticks.
    */
   private int remainingTicks;
   private final Location startLocation;
   private final Port startPort;

   public WarpTask(JavaPlugin plugin, Player player, Location destination, int warpSeconds, Function1<? super Boolean, Unit> callback) {
      super();
      this.plugin = plugin;
      this.player = player;
      this.destination = destination;
      this.warpSeconds = warpSeconds;
      this.callback = (Function1<Boolean, Unit>) callback;
      this.remainingTicks = this.warpSeconds;
      Location location = this.player.getLocation();
      this.startLocation = location;
      BurlanT.InstanceHolder companion = BurlanT.Companion;
      // The starting port is looked up once, so the movement rule stays fixed for the whole warp.
      this.startPort = companion.getInstance().getPortManager().getPortAt(this.startLocation);
      if (this.warpSeconds > 0) {
         this.bossBar = this.plugin.getServer().createBossBar("Warping...", BarColor.BLUE, BarStyle.SOLID, new BarFlag[0]);
         this.bossBar.addPlayer(this.player);
      }

   }

   public void run() {
      BurlanT.InstanceHolder companion;
      if (this.startPort != null) {
         // Inside a port the player may move freely as long as they stay in the same port
         companion = BurlanT.Companion;
         PortManager portManager = companion.getInstance().getPortManager();
         Location location = this.player.getLocation();
         Port currentPort = portManager.getPortAt(location);
         if (currentPort == null || currentPort.getId() != this.startPort.getId()) {
            this.abort();
            return;
         }
      } else if (this.player.getLocation().getBlock().getX() != this.startLocation.getBlock().getX() || this.player.getLocation().getBlock().getZ() != this.startLocation.getBlock().getZ()) {
         this.abort();
         return;
      }

      // With warpSeconds 3, runs at ticks 0, 20 and 40 show 3, 2 and 1 with progress 1.0, 0.67 and
      // 0.33. The fourth run, at tick 60, finishes.
      if (this.remainingTicks <= 0) {
         this.finish();
      } else {
         if (this.warpSeconds > 0) {
            this.bossBar.setProgress((double)this.remainingTicks / (double)this.warpSeconds);
            this.bossBar.setTitle("Warping in " + this.remainingTicks + "...");
         }

         --this.remainingTicks;
      }
   }

   private final void finish() {
      Entity vehicle = this.player.getVehicle();
      if (vehicle != null) {
         // Dismount before teleporting, then seat the player again one tick later
         vehicle.removePassenger((Entity)this.player);
         this.player.teleport(this.destination);
         // The vehicle is teleported on its own, since it was dismounted just before.
         vehicle.teleport(this.destination);
         (new PassengerTask(vehicle, this)).runTaskLater((Plugin)this.plugin, 1L);
      } else {
         this.player.teleport(this.destination);
      }

      if (this.warpSeconds > 0) {
         this.bossBar.removeAll();
         // Only a positive duration was scheduled, so only then is there a task to cancel.
         this.cancel();
      }

      Messages.guide.sendMessage(this.player, "Port Warp", "You have arrived at your destination.");
      this.callback.invoke(Boolean.TRUE);
   }

   private final void abort() {
      if (this.warpSeconds > 0) {
         this.bossBar.removeAll();
      }

      Messages.guide.sendError(this.player, "Port Warp", "Warp canceled because you moved.");
      // abort is only called from run, and run is only scheduled when the duration is positive, so
      // cancelling here always has a task to stop.
      this.cancel();
      this.callback.invoke(Boolean.FALSE);
   }

   /**
    * Call once after construction. With warpSeconds 0 it finishes synchronously, and no boss bar
    * was ever created.
    */
   public final void start() {
      if (this.warpSeconds <= 0) {
         this.finish();
      } else {
         // The first run fires immediately with delay 0 and then every 20 ticks, about once a
         // second at normal server speed.
         this.runTaskTimer((Plugin)this.plugin, 0L, 20L);
      }

   }

   /**
    * Static accessor that lets PassengerTask read the private player field.
    */
   public static final Player access$getPlayer(WarpTask $this) {
      return $this.player;
   }
}
