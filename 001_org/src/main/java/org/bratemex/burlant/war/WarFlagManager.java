/*
 * Turns fences placed in claimed territory or warzones into timed war flags, and when a flag's
 * timer runs out it hands occupation or ownership of that territory to the flag's owning town.
 * onBlockPlace checks a fence placement against height, sky, core, hostility, limit and list
 * rules. If it passes, a WarFlag goes into a map keyed by territory id and a wool-and-torch marker
 * is built above the fence. A repeating task started in the constructor calls updateFlags to count
 * each flag down, refresh its boss bar for nearby players and pass expired flags to removeFlag as
 * captures. onBlockBreak matches a flag's fence or wool and calls removeFlag as a defence, and
 * shutdown cancels the task and hides every bar.
 */
package org.bratemex.burlant.war;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.config.ConfigManager;
import org.bratemex.burlant.config.WarConfig;
import org.bratemex.burlant.config.WarCoreCaptureConfig;
import org.bratemex.burlant.completion.Nation;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.minimap.MinimapManager;
import org.bratemex.burlant.port.Port;
import org.bratemex.burlant.port.PortManager;
import org.bratemex.burlant.territory.Territory;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

public final class WarFlagManager implements WarFlagHandler {
   private final BurlanT plugin;
   // Active flags keyed by territory id
   private final HashMap<Integer, WarFlag> flags;
   /**
    * Handle of the countdown timer, kept so shutdown can cancel it.
    */
   private final BukkitTask task;

   public WarFlagManager(BurlanT plugin) {
      this.plugin = plugin;
      this.flags = new HashMap<>();
      // The countdown starts as soon as the manager is built, with delay 0 and a period of 20
      // ticks. At the normal 20 ticks per second, updateFlags runs about once a second and takes
      // one second off every flag.
      BukkitTask runTaskTimer = Bukkit.getScheduler().
         runTaskTimer((Plugin)this.plugin, () -> this.updateFlags(), 0L, 20L);
      this.task = runTaskTimer;
   }

   @Override
   public final void onBlockPlace(BlockPlaceEvent event) {
      Player player = event.getPlayer();
      Location placedLocation = event.getBlock().getLocation();
      ConfigManager configManager = this.plugin.getConfigManager();
      if (!configManager.getWarConfig().getEnabled()) {
         return;
      } else if (!event.getBlock().getType().name().endsWith("_FENCE")) {
         return;
      } else {
         WarConfig warConfig = configManager.getWarConfig();
         // A limit of -1 turns that height check off. With a minimum of 60, a fence at Y=55 is
         // cancelled with a message and one at Y=60 passes.
         if (warConfig.getFlagMinY() != -1 && placedLocation.getY() < (double)warConfig.getFlagMinY()) {
            Messages.INSTANCE.sendMessage(player, "War", "You cannot place a war flag below Y=" + warConfig.getFlagMinY() + '.');
            event.setCancelled(true);
            return;
         } else if (warConfig.getFlagMaxY() != -1 && placedLocation.getY() > (double)warConfig.getFlagMaxY()) {
            Messages.INSTANCE.sendMessage(player, "War", "You cannot place a war flag above Y=" + warConfig.getFlagMaxY() + '.');
            event.setCancelled(true);
            return;
         } else {
            if (warConfig.getFlagRequiresSky()) {
               World world = placedLocation.getWorld();
               int maxHeight = world.getMaxHeight();
               // Scans the column from one block above the fence up to just below the world's max
               // height; any non-air block there cancels the placement.
               for (int y = placedLocation.getBlockY() + 1; y < maxHeight; y++) {
                  if (!world.getBlockAt(placedLocation.getBlockX(), y, placedLocation.getBlockZ()).getType().isAir()) {
                     Messages.INSTANCE.sendMessage(player, "War", "The flag must have direct access to the sky.");
                     event.setCancelled(true);
                     return;
                  }
               }
            }

            // Territories are looked up by chunk coordinates joined as "x,z", so chunk 3,-2 gives
            // "3,-2". A fence outside every territory stays an ordinary fence.
            Territory territory = this.plugin.getTerritoryManager().getTerritoryByChunk(placedLocation.getChunk().getX() + "," + placedLocation.getChunk().getZ());
            if (territory == null) {
               return;
            }

            // Both lookups are kept because a warzone territory can also have an owning town,
            // which the warzone branch below checks.
            Town territoryTown = this.plugin.getTownManager().getTownByTerritory(territory.getId());
            Warzone warzone = this.plugin.getWarzoneManager().getWarzone(territory.getId());
            if (territoryTown != null) {
               WarCoreCaptureConfig coreConfig = configManager.getWarConfig().getCoreCapture();
               // With core capture on, a flag on a town's core territory needs the placer's town
               // to occupy every non-core territory of that town. For example, with territories 1,
               // 2 and 3 and core 1, a flag on 1 needs 2 and 3 both occupied by the placer's town.
               // A town with no non-core territories passes at once, and a placer without a town
               // skips this check.
               if (coreConfig.getEnabled() && territoryTown.getCoreTerritories().contains(territory.getId())) {
                  TownManager townManager = this.plugin.getTownManager();
                  Town placerTown = townManager.getTownByMember(player.getName());
                  if (placerTown != null) {
                     List<Integer> otherTerritories = new ArrayList<>();
                     for (int id : territoryTown.getTerritories()) {
                        if (!territoryTown.getCoreTerritories().contains(id)) {
                           otherTerritories.add(id);
                        }
                     }

                     // Every non-core territory has to be held by the placer's town
                     boolean all = true;
                     for (int id : otherTerritories) {
                        // A territory counts only if its current occupier is the placer's town.
                        Town occupier = this.plugin.getTownManager().getTownByCapturedTerritory(id);
                        boolean captured = occupier != null && occupier.getId() == placerTown.getId();

                        if (!captured) {
                           all = false;
                           break;
                        }
                     }

                     if (!all) {
                        Messages.INSTANCE
                           .sendMessage(
                              player,
                              "War",
                              "You must capture all of a town's other territories before placing a flag on their core territory."
                           );
                        event.setCancelled(true);
                        return;
                     }
                  }
               } else if (territoryTown.getCoreTerritories().contains(territory.getId())) {
                  return;
               }
            } else if (warzone == null) {
               return;
            }

            // The town currently occupying this territory, or null when nobody occupies it; it
            // selects the recapture branch or the normal attack branch below.
            Town lastTown = this.plugin.getTownManager().getTownByCapturedTerritory(territory.getId());
            TownManager townManager = this.plugin.getTownManager();
            Town placerTown = townManager.getTownByMember(player.getName());
            Town attackerTown = null;
            Town defenderTown = null;
            boolean recapture = false;
            // A warzone flag only needs the placer to be in a town other than the current owner.
            // The defender is the owning town, or null for an unowned warzone.
            if (warzone != null) {
               if (placerTown == null) {
                  Messages.INSTANCE.sendMessage(player, "War", "You must be in a town to capture a warzone.");
                  event.setCancelled(true);
                  return;
               }

               if (territoryTown != null && territoryTown.getId() == placerTown.getId()) {
                  Messages.INSTANCE.sendMessage(player, "War", "Your town already owns this warzone territory.");
                  event.setCancelled(true);
                  return;
               }

               attackerTown = placerTown;
               defenderTown = territoryTown;
            } else if (configManager.getWarConfig().getCanRecaptureTerritory() && lastTown != null) {
               Town helperTown = this.findAttackerTown(player, lastTown);
               if (helperTown != null && territoryTown != null && helperTown.getId() == territoryTown.getId()) {
                  attackerTown = territoryTown;
                  defenderTown = lastTown;
                  recapture = true;
               }
            } else if (lastTown == null) {
               attackerTown = this.findAttackerTown(player, territoryTown);
               defenderTown = territoryTown;
            }

            // With no qualifying attacker, the fence stays an ordinary block and the event is not
            // cancelled.
            if (attackerTown != null) {
               boolean allowed = true;
               WarConfig limitsConfig = this.plugin.getConfigManager().getWarConfig();
               // Each limit is -1 for unlimited. The player limit counts live flags whose owner id
               // equals this player's UUID, across every town; with a limit of 2 and two live
               // flags, a third is refused.
               if (limitsConfig.getMaxPlayerActiveFlags() != -1) {
                  int activeFlags = 0;
                  for (WarFlag element : this.flags.values()) {
                     if (Objects.equals(element.getOwnerId(), player.getUniqueId())) {
                        ++activeFlags;
                     }
                  }

                  if (activeFlags >= limitsConfig.getMaxPlayerActiveFlags()) {
                     Messages.INSTANCE
                        .sendMessage(
                           player,
                           "War",
                           "You have reached the maximum number of active war flags (" + limitsConfig.getMaxPlayerActiveFlags() + ")."
                        );
                     allowed = false;
                  }
               }

               // The town limit is checked only if the player limit passed. It counts flags owned
               // by the attacking town, which may be an ally rather than the placer's own town.
               if (allowed && limitsConfig.getMaxTownActiveFlags() != -1) {
                  int townFlags = 0;
                  for (WarFlag element : this.flags.values()) {
                     if (element.getOwner().getId() == attackerTown.getId()) {
                        ++townFlags;
                     }
                  }

                  if (townFlags >= limitsConfig.getMaxTownActiveFlags()) {
                     Messages.INSTANCE
                        .sendMessage(
                           player,
                           "War",
                           "Your town has reached the maximum number of active war flags (" + limitsConfig.getMaxTownActiveFlags() + ")."
                        );
                     allowed = false;
                  }
               }

               if (!allowed) {
                  event.setCancelled(true);
                  return;
               }

               // The lists apply only outside warzones. With the whitelist on, both towns must be
               // listed; with the blacklist on, either town being listed blocks the flag. A null
               // defender is not checked.
               if (warzone == null) {
                  if (configManager.getWarConfig().getUseWarWhitelist()
                     && (!configManager.getWarConfig().getWarWhitelist().contains(attackerTown.getId())
                        || defenderTown != null && !configManager.getWarConfig().getWarWhitelist().contains(defenderTown.getId()))) {
                     Messages.INSTANCE
                        .sendMessage(player, "War", "Both towns must be on the war whitelist to place a war flag.");
                     event.setCancelled(true);
                     return;
                  }

                  if (configManager.getWarConfig().getUseWarBlacklist()
                     && (configManager.getWarConfig().getWarBlacklist().contains(attackerTown.getId())
                        || defenderTown != null && configManager.getWarConfig().getWarBlacklist().contains(defenderTown.getId()))) {
                     Messages.INSTANCE
                        .sendMessage(player, "War", "One of the towns is on the war blacklist, so a war flag cannot be placed.");
                     event.setCancelled(true);
                     return;
                  }
               }

               int territoryId = territory.getId();
               WarFlag flag;
               // If this territory already has a flag, flag stays null and the placement is
               // cancelled further down.
               if (this.flags.containsKey(territoryId)) {
                  flag = null;
               } else {
                  Warzone flagWarzone = this.plugin.getWarzoneManager().getWarzone(territoryId);
                  int flagDuration = this.plugin.getConfigManager().getWarConfig().getFlagDurationSeconds();
                  if (flagWarzone != null) {
                     // Warzone flags scale the duration by the configured multiplier, truncated to
                     // whole seconds; 300 s with a multiplier of 1.5 gives 450 s.
                     flagDuration = (int)((double)flagDuration * this.plugin.getConfigManager().getWarConfig().getWarzone().getFlagTimerMultiplier());
                  }

                  // The bar starts with no viewers; updateFlags adds nearby players on its next
                  // run.
                  BossBar bossBar = Bukkit.createBossBar(
                     "War Flag at " + ("[" + placedLocation.getBlockX() + ", " + placedLocation.getBlockZ() + ']') + " | " + flagDuration + "s remaining",
                     BarColor.RED,
                     BarStyle.SOLID,
                     new BarFlag[0]
                  );
                  UUID flagId = UUID.randomUUID();
                  UUID placerUUID = player.getUniqueId();
                  flag = new WarFlag(
                     flagId,
                     territoryId,
                     attackerTown,
                     defenderTown,
                     placedLocation,
                     flagDuration,
                     bossBar,
                     placerUUID,
                     recapture
                  );
                  // Only a fully built flag enters the map, so the countdown picks it up on the
                  // next timer run.
                  this.flags.put(territoryId, flag);
               }

               if (flag != null) {
                  // The marker puts white wool one block above the fence and a torch two above,
                  // replacing whatever was there. onBlockBreak clears exactly these offsets.
                  placedLocation.clone().add(0.0, 1.0, 0.0).getBlock().setType(Material.WHITE_WOOL);
                  placedLocation.clone().add(0.0, 2.0, 0.0).getBlock().setType(Material.TORCH);
                  Location flagLocation = flag.getLocation();
                  String coords = "[" + flagLocation.getBlockX() + ", " + flagLocation.getBlockZ() + ']';
                  String message;
                  if (recapture) {
                     message = "A recapture flag has been placed by " + player.getName()
                        + " in their occupied territory #" + territory.getId()
                        + " (occupied by " + (defenderTown != null ? defenderTown.getName() : null) + ") at " + coords + '.';
                  } else {
                     // The "(for ...)" suffix appears only when the attacking town is not the
                     // placer's own town, for example when an ally's war is used.
                     String forTown = placerTown != null && attackerTown.getId() == placerTown.getId()
                        ? ""
                        : " (for " + attackerTown.getName() + ')';
                     String defenderName = defenderTown != null ? defenderTown.getName() : null;
                     if (defenderName == null) {
                        defenderName = "a warzone";
                     }

                     message = "A war flag has been placed by " + player.getName() + forTown + " in territory #" + territory.getId() + " (owned by " + defenderName + ") at " + coords + '.';
                  }

                  Bukkit.broadcast(
                     Component.text().append(Messages.prefix()).append(Component.text(message, NamedTextColor.YELLOW)).build()
                  );
               } else {
                  // Reached only when the territory already held a live flag.
                  Messages.INSTANCE
                     .sendMessage(player, "War", "A war flag has already been placed in this territory.");
                  event.setCancelled(true);
               }
            }
         }
      }
   }

   @Override
   public final void onBlockBreak(BlockBreakEvent event) {
      Block brokenBlock = event.getBlock();
      Location brokenLocation = brokenBlock.getLocation();
      WarFlag flag = null;

      // The fence or the wool above it belongs to a flag
      for (WarFlag it : this.flags.values()) {
         if (Objects.equals(it.getLocation().getBlock().getLocation(), brokenLocation.getBlock().getLocation())
            || Objects.equals(it.getLocation().clone().add(0.0, 1.0, 0.0).getBlock().getLocation(), brokenLocation.getBlock().getLocation())) {
            flag = it;
            break;
         }
      }

      if (flag != null) {
         Block base = flag.getLocation().getBlock();
         Block woolBlock = base.getRelative(0, 1, 0);
         // Repeats the match with Block objects; when it holds, the flag ends as defended before
         // its blocks are cleared.
         if (Objects.equals(brokenBlock, base) || Objects.equals(brokenBlock, woolBlock)) {
            this.removeFlag(flag, event.getPlayer(), false);
            // The break is cancelled and the fence, wool and torch are set to air directly, so the
            // whole marker disappears whichever of the two blocks was hit.
            event.setCancelled(true);
            base.setType(Material.AIR);
            woolBlock.setType(Material.AIR);
            base.getRelative(0, 2, 0).setType(Material.AIR);
         }
      }
   }

   /**
    * Picks the town a placer attacks for. A placer without a town gets null. Otherwise it returns
    * the placer's town if the target is null or on its enemy list. Failing that, if allies may
    * help, it returns the first ally in iteration order that lists the target as an enemy. Failing
    * that, if nations may help and the two towns' nations are enemies, it returns the placer's
    * town; otherwise null.
    */
   private Town findAttackerTown(Player attacker, Town targetTown) {
      TownManager townManager = this.plugin.getTownManager();
      Town attackerTown = townManager.getTownByMember(attacker.getName());
      if (attackerTown == null) {
         return null;
      } else if (targetTown == null) {
         return attackerTown;
      } else if (attackerTown.getEnemies().contains(targetTown.getId())) {
         return attackerTown;
      } else {
         if (this.plugin.getConfigManager().getWarConfig().getAlliesCanHelpAttack()) {
            for (Number allyId : attackerTown.getAllies()) {
               Town ally = this.plugin.getTownManager().findTownById(allyId.intValue());
               if (ally != null && ally.getEnemies().contains(targetTown.getId())) {
                  return ally;
               }
            }
         }

         if (this.plugin.getConfigManager().getWarConfig().getNationCanHelpAttack()) {
            Nation attackerNation = this.plugin.getNationManager().getNationByTown(attackerTown);
            Nation targetNation = this.plugin.getNationManager().getNationByTown(targetTown);
            if (attackerNation != null && targetNation != null && attackerNation.getEnemies().contains(targetNation.getId())) {
               return attackerTown;
            }
         }

         return null;
      }
   }

   /**
    * Ends a flag. For both outcomes, the bar is hidden and the map entry removed first. With
    * timeUp true it applies the capture, saves towns and refreshes the minimap; with timeUp false
    * it only announces the defence.
    */
   private final void removeFlag(WarFlag flag, Player breaker, boolean timeUp) {
      flag.getBossBar().removeAll();
      this.flags.remove(flag.getTerritoryId());
      if (timeUp) {
         WarCoreCaptureConfig coreConfig = this.plugin.getConfigManager().getWarConfig().getCoreCapture();
         // Whether this was a core flag is decided before any territory list changes below.
         boolean isCoreFlag = coreConfig.getEnabled()
            && flag.getTargetTown() != null
            && flag.getTargetTown().getCoreTerritories().contains(flag.getTerritoryId());
         Warzone warzone = this.plugin.getWarzoneManager().getWarzone(flag.getTerritoryId());
         // Recapture drops the territory from the occupier's captured list. If annexing is
         // required, the original owner is then listed as its occupier; otherwise no town occupies
         // it.
         if (flag.isRecapture()) {
            if (flag.getTargetTown() != null) {
               flag.getTargetTown().getCapturedTerritories().remove(flag.getTerritoryId());
            }

            if (this.plugin.getConfigManager().getWarConfig().getRecapturedTerritoriesRequireAnnexing()) {
               flag.getOwner().getCapturedTerritories().add(flag.getTerritoryId());
               Location loc = flag.getLocation();
               String coords = "[" + loc.getBlockX() + ", " + loc.getBlockZ() + ']';
               Town targetTown = flag.getTargetTown();
               String message = " " + flag.getOwner().getName() + " has captured back territory #" + flag.getTerritoryId() + " from " + (targetTown != null ? targetTown.getName() : null) + " at " + coords + "! It is now occupied by its original owner.";
               Bukkit.broadcast(Component.text().append(Messages.prefix()).append(Component.text(message, NamedTextColor.GREEN)).build());
            } else {
               Location loc = flag.getLocation();
               String coords = "[" + loc.getBlockX() + ", " + loc.getBlockZ() + ']';
               Town targetTown = flag.getTargetTown();
               String message = " " + flag.getOwner().getName() + " has successfully recaptured territory #" + flag.getTerritoryId() + " from " + (targetTown != null ? targetTown.getName() : null) + " at " + coords + "!";
               Bukkit.broadcast(Component.text().append(Messages.prefix()).append(Component.text(message, NamedTextColor.GREEN)).build());
            }
         } else if (warzone != null) {
            Town town = this.plugin.getTownManager().getTownByTerritory(flag.getTerritoryId());
            if (town != null) {
               town.getTerritories().remove(flag.getTerritoryId());
            }

            flag.getOwner().getTerritories().add(flag.getTerritoryId());
            Bukkit.broadcast(
               Component.text()
                  .append(Messages.prefix())
                  .append(Component.text(" " + flag.getOwner().getName() + " has captured the warzone territory #" + flag.getTerritoryId() + '!', NamedTextColor.GOLD))
                  .build()
            );
         } else {
            // An ordinary capture only marks the territory as occupied by the flag owner; the
            // target town keeps ownership.
            flag.getOwner().getCapturedTerritories().add(flag.getTerritoryId());
            Location loc = flag.getLocation();
            String coords = "[" + loc.getBlockX() + ", " + loc.getBlockZ() + ']';
            Town targetTown = flag.getTargetTown();
            String message = " "
               + flag.getOwner().getName()
               + " has captured territory #"
               + flag.getTerritoryId()
               + " from "
               + (targetTown != null ? targetTown.getName() : null)
               + " at "
               + coords
               + "! It is now occupied.";
            Bukkit.broadcast(Component.text().append(Messages.prefix()).append(Component.text(message, NamedTextColor.YELLOW)).build());
            Territory capturedTerritory;
            // Port destruction needs a target town and a known territory. Ports are matched by the
            // chunk of their stored location, and ports whose location resolves to null are
            // skipped.
            if (flag.getTargetTown() != null && (capturedTerritory = this.plugin.getTerritoryManager().getTerritory(flag.getTerritoryId())) != null) {
               PortManager pm = this.plugin.getPortManager();
               // Ports of the target town inside the captured territory are destroyed
               List<Port> destroyedPorts = new ArrayList<>();
               for (Port port : pm.getPortsByTown(flag.getTargetTown().getId())) {
                  Location portLocation = port.getLocation().toLocation();
                  if (portLocation == null) continue;
                  Territory portTerritory = this.plugin.getTerritoryManager()
                     .getTerritoryByChunk(portLocation.getChunk().getX() + "," + portLocation.getChunk().getZ());
                  if (portTerritory != null && portTerritory.getId() == capturedTerritory.getId()) {
                     destroyedPorts.add(port);
                  }
               }

               // Matching ports are collected first and removed only after the loop, so nothing is
               // removed while the town's port list is being walked; each removal is announced.
               for (Port port : destroyedPorts) {
                  pm.removePort(port);
                  Bukkit.broadcast(
                     Component.text()
                        .append(Messages.prefix())
                        .append(
                           Component.text(
                              " Port '"
                                    + port.getName()
                                    + "' in territory #"
                                    + flag.getTerritoryId()
                                    + " was destroyed during the capture.", NamedTextColor.RED
                           )
                        )
                        .build()
                  );
               }
            }
         }

         // With "transfer_on_capture", taking a core moves every territory of the target that
         // the flag owner occupies into the owner's territories, and clears those ids from the
         // owner's captured list.
         if (isCoreFlag && Objects.equals(coreConfig.getAction(), "transfer_on_capture") && flag.getTargetTown() != null) {
            // Ids are gathered before any move, so the iteration over the target's territories
            // finishes before that collection is edited. For example, with territories 1, 2 and 3
            // and core 1, if the owner now occupies all three, all move to the owner and drop out
            // of its captured list.
            List<Integer> territoryIds = new ArrayList<>();
            for (int id : flag.getTargetTown().getTerritories()) {
               Town occupier = this.plugin.getTownManager().getTownByCapturedTerritory(id);
               if (occupier != null && occupier.getId() == flag.getOwner().getId()) {
                  territoryIds.add(id);
               }
            }

            for (int id : territoryIds) {
               flag.getTargetTown().getTerritories().remove(id);
               flag.getOwner().getTerritories().add(id);
            }

            // Moved ids stop counting as occupied, since the owner now owns them.
            flag.getOwner().getCapturedTerritories().removeIf(territoryIds::contains);
            String broadcastMsg = " "
               + flag.getOwner().getName()
               + " has captured the core of "
               + flag.getTargetTown().getName()
               + "! All captured territories have been annexed.";
            Bukkit.broadcast(
               Component.text()
                  .append(Messages.prefix())
                  .append(Component.text(broadcastMsg, NamedTextColor.RED, new TextDecoration[]{TextDecoration.BOLD}))
                  .build()
            );
         }

         // Saving and the minimap refresh happen only after a capture; a defended flag changes no
         // town data.
         this.plugin.getTownManager().save();
         MinimapManager minimapManager = this.plugin.getMinimapManager();
         minimapManager.refreshAll();
      } else {
         // A null breaker is shown as "decay", and a flag without a target town as "a warzone".
         String breakerName = breaker != null ? breaker.getName() : null;
         if (breakerName == null) {
            breakerName = "decay";
         }

         Town targetTown = flag.getTargetTown();
         String targetName = targetTown != null ? targetTown.getName() : null;
         if (targetName == null) {
            targetName = "a warzone";
         }

         String message = " " + targetName + " successfully defended territory #" + flag.getTerritoryId() + ". " + flag.getOwner().getName() + "'s flag was destroyed by " + breakerName + '.';
         Bukkit.broadcast(Component.text().append(Messages.prefix()).append(Component.text(message, NamedTextColor.YELLOW)).build());
      }
   }

   private final void updateFlags() {
      if (!this.flags.isEmpty()) {
         List<WarFlag> flagsToRemove = new ArrayList<>();

         for (WarFlag flag : this.flags.values()) {
            // Each run takes one second off. A 300 s flag reaches 0 on the 300th run after it was
            // added.
            flag.setRemainingSeconds(flag.getRemainingSeconds() - 1);
            // Progress is measured against the base duration, so 150 left out of 300 gives 0.5. A
            // warzone flag with a multiplier above 1 starts above 1.0, so the value is clamped to
            // the 0 to 1 range the bar accepts.
            double progress = (double)flag.getRemainingSeconds() / this.plugin.getConfigManager().getWarConfig().getFlagDurationSeconds();
            flag.getBossBar().setProgress(progress < 0.0 ? 0.0 : (progress > 1.0 ? 1.0 : progress));
            Location loc = flag.getLocation();
            String coords = "[" + loc.getBlockX() + ", " + loc.getBlockZ() + ']';
            flag.getBossBar().setTitle("War Flag at " + coords + " | " + flag.getRemainingSeconds() + "s remaining");
            // The viewers are the players within 50 blocks of the flag, recomputed on every run.
            Collection<Player> nearbyPlayers = flag.getLocation().getNearbyPlayers(50.0);

            // Show the bar only to players near the flag
            for (Player player : new ArrayList<>(flag.getBossBar().getPlayers())) {
               if (!nearbyPlayers.contains(player)) {
                  flag.getBossBar().removePlayer(player);
               }
            }

            for (Player player : nearbyPlayers) {
               if (!flag.getBossBar().getPlayers().contains(player)) {
                  flag.getBossBar().addPlayer(player);
               }
            }

            // Expired flags are only collected here. removeFlag deletes from the map, and changing
            // the HashMap while iterating its values would throw ConcurrentModificationException.
            if (flag.getRemainingSeconds() <= 0) {
               flagsToRemove.add(flag);
            }
         }

         // Each expired flag ends as a capture, with no breaker.
         for (WarFlag flag : flagsToRemove) {
            this.removeFlag(flag, null, true);
         }
      }
   }

   @Override
   public final void shutdown() {
      // Cancelling first stops any further countdown runs. Live flags are then dropped with no
      // capture or defence outcome: their bars are hidden, but their blocks stay in the world.
      this.task.cancel();

      for (WarFlag flag : this.flags.values()) {
         flag.getBossBar().removeAll();
      }

      this.flags.clear();
   }
}
