/*
 * Handles the /ports warp command in two stages. A call with a town name and a port name checks
 * the player's current port, access and boat rule, and picks a price from the relation between the
 * towns. It then either starts a timed WarpTask at once, when there is nothing to charge, or
 * stores a WarpConfirmation keyed by the player's UUID. A later call with "confirm" takes that
 * confirmation, checks the current port again, resolves the destination port and starts the task
 * with a callback that charges the price on success. Both callbacks remove the player from the
 * shared warping set, and warp refuses any call while the player is in that set.
 */
package org.bratemex.burlant.port.warp;

import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.completion.Nation;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.port.Port;
import org.bratemex.burlant.port.PortManager;
import org.bratemex.burlant.port.PortPrice;
import org.bratemex.burlant.warp.WarpTask;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

/**
 * Manages the logic for warping between ports.
 */
public final class WarpCommand {
   private final BurlanT plugin;
   private final PortManager portManager;
   private final TownManager townManager;
   /**
    * Shared source for the angles and distances used when picking landing points.
    */
   private final Random random;
   /**
    * Holds at most one pending quote per player UUID. A new quote replaces the old one through
    * put, and the confirm branch removes the quote before running any check.
    */
   private final ConcurrentHashMap<UUID, WarpConfirmation> pendingWarps;
   /**
    * Players with a running WarpTask. Each is added just before start and removed only by the two
    * callbacks, through getWarpingPlayers.
    */
   private final ConcurrentHashMap.KeySetView<UUID, Boolean> warpingPlayers;

   /**
    * Reads the port and town managers from the plugin once and keeps them for every later call.
    */
   public WarpCommand(BurlanT plugin) {
      super();
      this.plugin = plugin;
      this.portManager = this.plugin.getPortManager();
      this.townManager = this.plugin.getTownManager();
      this.random = new Random();
      this.pendingWarps = new ConcurrentHashMap<>();
      this.warpingPlayers = ConcurrentHashMap.newKeySet();
   }

   /**
    * Dispatches on args: empty gives usage, and a first argument equal to "confirm" in any case
    * runs the confirm stage. A single other argument gives usage, and two or more run the quote
    * stage.
    */
   public final void warp(Player warper, String[] args) {
      // Checked before anything is parsed, so neither a new quote nor a confirm is accepted during
      // a countdown.
      if (this.warpingPlayers.contains(warper.getUniqueId())) {
         Messages.GuideMessenger.sendError(warper, "Port Warp", "You are already warping.");
      } else if (args.length == 0) {
         Messages.GuideMessenger.sendError(warper, "Ports", "Usage: /ports warp <TownName> <PortName>");
      } else if (StringsKt.equals(args[0], "confirm", true)) {
         // Removed rather than read, so any failure below discards the quote and the player must
         // request it again.
         WarpConfirmation confirmation = this.pendingWarps.remove(warper.getUniqueId());
         if (confirmation == null) {
            Messages.GuideMessenger.sendError(warper, "Port Warp", "You have no pending warp confirmation.");
         } else {
            // The player may confirm from any port that passes the access check, not only the port
            // where the quote was made.
            Port currentPort = this.portManager.getPortAt(warper.getLocation());
            if (currentPort == null) {
               Messages.GuideMessenger.sendError(warper, "Port Warp", "You must be in a port to confirm the warp.");
            } else if (!this.canUsePort(warper, currentPort)) {
               Messages.GuideMessenger.sendError(warper, "Port Warp", "You do not have permission to use this port.");
            } else if (this.warpingPlayers.contains(warper.getUniqueId())) {
               Messages.GuideMessenger.sendError(warper, "Port Warp", "You are already warping.");
            } else {
               // Boat state is read again here, but the quoted price is used as stored, including
               // any not-in-boat multiplier.
               boolean inBoat = warper.getVehicle() instanceof Boat;
               if (this.plugin.getConfigManager().getPortsConfig().getMustBeInBoatForWarp() && !inBoat) {
                  Messages.GuideMessenger.sendError(warper, "Port Warp", "You must be in a boat to use this port.");
                  this.pendingWarps.remove(warper.getUniqueId());
               } else {
                  // Looked up by the stored id rather than by name.
                  Town targetTown = this.townManager.findTownById(confirmation.getTownId());
                  if (targetTown == null) {
                     Messages.GuideMessenger.sendError(warper, "Port Warp", "The target town no longer exists.");
                  } else {
                     Iterable townPorts = this.portManager.getTownPorts(targetTown.getId());

                     // Case-insensitive linear search for the first port whose name matches the
                     // stored name; found is left null when none matches.
                     Object found;
                     search: {
                        notFound: {
                           Iterator iterator = townPorts.iterator();

                           Object element;
                           do {
                              if (!iterator.hasNext()) {
                                 break notFound;
                              }

                              element = iterator.next();
                           } while(!StringsKt.equals(((Port)element).getName(), confirmation.getPortName(), true));

                           found = element;
                           break search;
                        }

                        found = null;
                     }

                     Port targetPort = (Port)found;
                     if (targetPort == null) {
                        Messages.GuideMessenger.sendError(warper, "Port Warp", "The target port no longer exists.");
                     } else {
                        // The landing point is chosen now, at confirm time, using the current boat
                        // state.
                        Location landingLocation = this.findLandingLocation(targetPort.getLocation().toLocation(), inBoat);
                        // The callback carries the confirmation, so the quoted price is only taken
                        // once the task reports success.
                        WarpTask warpTask = new WarpTask(this.plugin, warper, landingLocation, this.plugin.getConfigManager().getPortsConfig().getWarpTimerSeconds(), new WarpConfirmCallback(confirmation, warper, this));
                        // Marked before start so the player is refused at the top of warp for the
                        // whole countdown.
                        this.warpingPlayers.add(warper.getUniqueId());
                        warpTask.start();
                     }
                  }
               }
            }
         }
      } else if (args.length < 2) {
         Messages.GuideMessenger.sendError(warper, "Ports", "Usage: /ports warp <TownName> <PortName>");
      } else {
         Port currentPort = this.portManager.getPortAt(warper.getLocation());
         if (currentPort == null) {
            Messages.GuideMessenger.sendError(warper, "Ports", "You must be standing in a port to warp.");
         } else {
            // If the current port's town cannot be found, this first access check is skipped. Members
            // of the port's own town skip it too, as they do for the destination below.
            if (!this.canUsePort(warper, currentPort)) {
               Messages.GuideMessenger.sendError(warper, "Ports", "You do not have permission to use this port.");
               return;
            }

            // Everything after the town name, joined with single spaces, forms the port name: args
            // ["Harbor", "North", "Dock"] give "North Dock". The -1 limit means the result is
            // never truncated.
            String portName = CollectionsKt.joinToString(ArraysKt.drop(args, 1), " ", "", "", -1, "...", null);
            // The town is named by args[0] alone, one argument.
            Town destinationTown = this.townManager.getTownByName(args[0]);
            if (destinationTown == null) {
               Messages.GuideMessenger.sendError(warper, "Ports", "Town '" + args[0] + "' not found.");
            } else {
               Town warperTown = this.townManager.getTownByMember(warper.getName());
               // Members of the destination town skip the access check, including its deny list. A
               // player with no town is never counted as sameTown.
               boolean sameTown = warperTown != null ? destinationTown.getId() == warperTown.getId() : false;
               // With warperTown null, hasPortAccess falls back to the neutral permission.
               if (!sameTown && !this.hasPortAccess(warperTown, destinationTown)) {
                  Messages.GuideMessenger.sendError(warper, "Ports", "You do not have permission to warp to this town's ports.");
               } else {
                  boolean inBoat = warper.getVehicle() instanceof Boat;
                  if (this.plugin.getConfigManager().getPortsConfig().getMustBeInBoatForWarp() && !inBoat) {
                     Messages.GuideMessenger.sendError(warper, "Ports", "You must be in a boat to use this port.");
                  } else {
                     // The price key is chosen in the same order as getRelation: ally, then enemy,
                     // then shared nation, then neutral. A player in no town pays the neutral
                     // price, and a key missing from the town's prices leaves price null.
                     PortPrice price;
                     if (warperTown != null) {
                        if (warperTown.getAllies().contains(destinationTown.getId())) {
                           price = destinationTown.getPortPrices().get("ally");
                        } else if (warperTown.getEnemies().contains(destinationTown.getId())) {
                           price = destinationTown.getPortPrices().get("enemy");
                        } else {
                           Nation warperNation = this.plugin.getNationManager().getNationOf(warperTown);
                           Nation nationOfDestination = this.plugin.getNationManager().getNationOf(destinationTown);
                           if (warperNation != null && Intrinsics.areEqual(warperNation, nationOfDestination)) {
                              price = destinationTown.getPortPrices().get("nation");
                           } else {
                              price = destinationTown.getPortPrices().get("neutral");
                           }
                        }
                     } else {
                        price = destinationTown.getPortPrices().get("neutral");
                     }

                     // Applies only when boats are optional and the multiplier is above 1. The
                     // product is cast to int, so 7 items at 1.5 give 10.5, which becomes 10,
                     // while 10 at 1.5 give 15.
                     if (!inBoat && !this.plugin.getConfigManager().getPortsConfig().getMustBeInBoatForWarp() && this.plugin.getConfigManager().getPortsConfig().getNotInBoatPriceMultiplier() > 1.0 && price != null) {
                        // copy$default with mask 1 keeps the material name and replaces only the
                        // amount.
                        price = PortPrice.copy$default(price, (String)null, (int)(price.getAmount() * this.plugin.getConfigManager().getPortsConfig().getNotInBoatPriceMultiplier()), 1, (Object)null);
                     }

                     // With pricing on, a priced warp always goes through a confirmation. With
                     // pricing off or no price, the warp starts at once and costs nothing.
                     if (price != null && this.plugin.getConfigManager().getPortsConfig().getPricingEnabled()) {
                        // getMaterial gives null for a name with no matching material, and the
                        // next branch reports that.
                        Material material = Material.getMaterial(price.getMaterialName());
                        if (material == null) {
                           Messages.GuideMessenger.sendError(warper, "Ports", "The destination port has an invalid price item set. Please contact the town owner.");
                        } else if (!warper.getInventory().containsAtLeast(new ItemStack(material), price.getAmount())) {
                           Messages.GuideMessenger.sendError(warper, "Ports", "You need " + price.getAmount() + " " + price.getMaterialName().toLowerCase(Locale.ROOT) + " to warp to this port.");
                        } else {
                           // The port name is stored as typed and not looked up yet. The confirm
                           // stage resolves it and reports it if it is missing.
                           this.pendingWarps.put(warper.getUniqueId(), new WarpConfirmation(destinationTown.getId(), portName, price));
                           Messages.GuideMessenger.sendInfo(warper, "Port Warp", "Warping to this port will cost " + price.getAmount() + " " + price.getMaterialName().toLowerCase(Locale.ROOT) + ". Type /ports confirm to continue.");
                        }
                     } else {
                        Iterable townPorts = this.portManager.getTownPorts(destinationTown.getId());
                        Iterator iterator = townPorts.iterator();

                        // Same case-insensitive first-match search as in the confirm branch, with
                        // found null when no port matches.
                        Object found;
                        while(true) {
                           if (iterator.hasNext()) {
                              Object element = iterator.next();
                              if (!StringsKt.equals(((Port)element).getName(), portName, true)) {
                                 continue;
                              }

                              found = element;
                              break;
                           }

                           found = null;
                           break;
                        }

                        Port targetPort = (Port)found;
                        if (targetPort == null) {
                           Messages.GuideMessenger.sendError(warper, "Ports", "Port '" + portName + "' not found in town '" + args[0] + "'.");
                        } else {
                           // The landing location is computed when the warp is requested; WarpTask
                           // gets this fixed Location.
                           Location landingLocation = this.findLandingLocation(targetPort.getLocation().toLocation(), inBoat);

                           // Frees the player's warping slot once the warp task has finished.
                           final class WarpTeleportCallback extends Lambda implements Function1 {
                              private WarpCommand warpCommand;
                              private Player player;

                              WarpTeleportCallback(WarpCommand warpCommand, Player player) {
                                 super(1);
                                 this.warpCommand = warpCommand;
                                 this.player = player;
                              }

                              /**
                               * The task's result is ignored here: this path charges nothing, so
                               * the slot is freed whether or not the warp succeeded.
                               */
                              @Override
                              public final Object invoke(Object result) {
                                 WarpCommand.getWarpingPlayers(this.warpCommand).remove(this.player.getUniqueId());
                                 return Unit.INSTANCE;
                              }
                           }

                           WarpTask warpTask = new WarpTask(this.plugin, warper, landingLocation, this.plugin.getConfigManager().getPortsConfig().getWarpTimerSeconds(), new WarpTeleportCallback(this, warper));
                           // Added before start, as in the confirm branch, so repeat commands are
                           // refused during the countdown.
                           this.warpingPlayers.add(warper.getUniqueId());
                           warpTask.start();
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Picks a random point within the protection radius of the port, making up to 11 tries. Boat
    * warps use sea level and need a water block. Other warps use sea level plus 5 and need air at
    * that block and the one above.
    */
   private final Location findLandingLocation(Location destinationPort, boolean boat) {
      int radius = this.plugin.getConfigManager().getPortsConfig().getProtectionRadius();
      // For example, a sea level of 62 gives y 62 for a boat and 67 otherwise.
      double yLevel = boat ? (double)this.plugin.getConfigManager().getPortsConfig().getSeaLevel() : (double)(this.plugin.getConfigManager().getPortsConfig().getSeaLevel() + 5);

      for(int attempt = 0; attempt < 11; ++attempt) {
         double angle = this.random.nextDouble() * 2.0 * Math.PI;
         // Distance is uniform in [0, radius), so points cluster toward the port rather than
         // spreading evenly over the disc. Example: radius 20, angle π/2 and a draw of 0.5 give
         // distance 10, x about 0 and z 10.
         double distance = this.random.nextDouble() * (double)radius;
         double x = distance * Math.cos(angle);
         double z = distance * Math.sin(angle);
         // clone keeps the port's own Location unchanged, because add changes the Location it is
         // called on.
         Location candidate = destinationPort.clone().add(x, 0.0, z);
         candidate.setY(yLevel);
         // Snaps to the centre of the containing block; getBlockX floors, so x 103.7 becomes 103.5
         // and x -3.2 becomes -3.5.
         candidate.setX((double)candidate.getBlockX() + 0.5);
         candidate.setZ((double)candidate.getBlockZ() + 0.5);
         if (boat) {
            if (candidate.getBlock().getType() == Material.WATER) {
               return candidate;
            }
         } else {
            Block groundBlock = candidate.getBlock();
            Block standingBlock = candidate.clone().add(0.0, 1.0, 0.0).getBlock();
            if (groundBlock.getType().isAir() && standingBlock.getType().isAir()) {
               return candidate;
            }
         }
      }

      // After 11 misses, the port's own position is used at the same y, centred on its block, and
      // the block there is not checked.
      Location landing = destinationPort.clone();
      landing.setY(yLevel);
      landing.setX((double)landing.getBlockX() + 0.5);
      landing.setZ((double)landing.getBlockZ() + 0.5);
      return landing;
   }

   /**
    * Whether the player may warp from the port, checked when quoting and again on confirm: true
    * when the port's town cannot be found, for members of that town, and else as hasPortAccess says.
    */
   private final boolean canUsePort(Player warper, Port port) {
      Town portTown = this.townManager.findTownById(port.getTownId());
      if (portTown == null) {
         return true;
      }
      Town warperTown = this.townManager.getTownByMember(warper.getName());
      // A player with no town reaches hasPortAccess with null and gets the neutral setting.
      return (warperTown != null && warperTown.getId() == portTown.getId()) || this.hasPortAccess(warperTown, portTown);
   }

   /**
    * A player with no town uses the neutral setting. Otherwise the target's deny list wins over
    * its allow list, and only towns on neither list fall back to the config flag for their
    * relation.
    */
   private final boolean hasPortAccess(Town warperTown, Town targetTown) {
      if (warperTown == null) {
         return this.plugin.getConfigManager().getPortsConfig().getPermissions().getCanNeutralUsePort();
      } else {
         String relation = this.getRelation(warperTown, targetTown);
         if (targetTown.getDeniedPortUsers().contains(warperTown.getId())) {
            return false;
         } else if (targetTown.getAllowedPortUsers().contains(warperTown.getId())) {
            return true;
         } else {
            // getRelation only returns these four strings, so default covers just "neutral".
            switch (relation) {
               case "ally":
                  return this.plugin.getConfigManager().getPortsConfig().getPermissions().getCanAllyUsePort();
               case "enemy":
                  return this.plugin.getConfigManager().getPortsConfig().getPermissions().getCanEnemyUsePort();
               case "nation":
                  return this.plugin.getConfigManager().getPortsConfig().getPermissions().getCanNationTownsUsePort();
               default:
                  return this.plugin.getConfigManager().getPortsConfig().getPermissions().getCanNeutralUsePort();
            }
         }
      }
   }

   /**
    * The relation is judged from town1's own lists, checked in order, so a town listed as both
    * ally and enemy counts as ally. A shared nation needs town1 to have a nation equal to town2's,
    * so two towns without a nation are neutral.
    */
   private final String getRelation(Town town1, Town town2) {
      if (town1.getAllies().contains(town2.getId())) {
         return "ally";
      } else if (town1.getEnemies().contains(town2.getId())) {
         return "enemy";
      } else {
         Nation nation1 = this.plugin.getNationManager().getNationOf(town1);
         Nation nation2 = this.plugin.getNationManager().getNationOf(town2);
         return nation1 != null && Intrinsics.areEqual(nation1, nation2) ? "nation" : "neutral";
      }
   }

   /**
    * Static accessor through which both callbacks release a player from the warping set.
    */
   public static final ConcurrentHashMap.KeySetView getWarpingPlayers(WarpCommand warpCommand) {
      return warpCommand.warpingPlayers;
   }
}
