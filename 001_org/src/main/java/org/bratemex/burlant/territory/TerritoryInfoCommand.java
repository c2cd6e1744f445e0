/*
 * Answers a command that shows one territory's details. It finds the territory from an id argument
 * or, when there is no argument, from the chunk the player stands in. It then finds the owning
 * town through TownManager and builds text lines with resource tooltips taken from ConfigLookup.
 * The lines go out through Messages.guide. Every path returns true, so Bukkit never prints the
 * command's usage text.
 */
package org.bratemex.burlant.territory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Chunk;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;
import org.bratemex.burlant.world.ConfigLookup;
import org.bratemex.burlant.world.Resource;

public final class TerritoryInfoCommand implements CommandExecutor {
   private final TerritoryIndex index;
   private final TownManager towns;
   private final ConfigLookup resources;
   /**
    * Header for error messages only. The success output uses "Territory Information" instead.
    */
   private final String title;

   public TerritoryInfoCommand(TerritoryIndex index, TownManager towns, ConfigLookup resources) {
      super();
      this.index = index;
      this.towns = towns;
      this.resources = resources;
      this.title = "Territory Info";
   }

   @Override
   public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
      Territory territory;
      if (!(args.length == 0)) {
         // Only the first argument is read. Text like "abc" stops here with an error, while a
         // number that matches no territory falls through to "Territory not found."
         Integer id = StringsKt.toIntOrNull(args[0]);
         if (id == null) {
            Messages.guide.sendError(sender, this.title, "Invalid territory ID.");
            return true;
         }

         territory = this.index.getTerritory(id.intValue());
      } else {
         // A console sender has no location, so it must pass an id.
         if (!(sender instanceof Player)) {
            Messages.guide.sendError(sender, this.title, "You must specify a territory ID.");
            return true;
         }

         Chunk chunk = ((Player)sender).getLocation().getChunk();
         // Chunks are keyed as "x,z"
         String chunkKey = chunk.getX() + "," + chunk.getZ();
         territory = this.index.getTerritoryByChunk(chunkKey);
      }

      if (territory == null) {
         // The message follows the lookup that failed: an explicit id, or the player's current
         // chunk.
         Messages.guide.sendError(sender, this.title, !(args.length == 0) ? "Territory not found." : "You are not standing in a known territory.");
         return true;
      }

      Town town = this.towns.getTownByTerritory(territory.getId());
      Set coreTerritories;
      boolean isCore;
      // A territory counts as core only when a town owns it and the territory's id is in that
      // town's core set, so unowned territories are never core.
      if (town != null && (coreTerritories = town.getCoreTerritories()) != null) {
         isCore = coreTerritories.contains(Integer.valueOf(territory.getId()));
      } else {
         isCore = false;
      }

      List<Component> lines = new ArrayList<>();
      Component idLine = Component.text("ID: ", NamedTextColor.GRAY).append(Component.text(territory.getId(), NamedTextColor.GOLD));
      lines.add(idLine);
      TextComponent ownerLabel = Component.text("Owner: ", NamedTextColor.GRAY);
      String ownerName;
      // An owning town with a null name also shows as Unclaimed, yet the Type line below still
      // appears because town is non-null.
      if (town == null || (ownerName = town.getName()) == null) {
         ownerName = "Unclaimed";
      }

      Component ownerLine = ownerLabel.append(Component.text(ownerName, NamedTextColor.GOLD));
      lines.add(ownerLine);
      if (town != null) {
         Component typeLine = Component.text("Type: ", NamedTextColor.GRAY).append(Component.text(isCore ? "Core" : "Normal", NamedTextColor.GOLD));
         lines.add(typeLine);
      }

      Component costLine = Component.text("Cost: ", NamedTextColor.GRAY).append(Component.text(territory.getCost(), NamedTextColor.GOLD));
      lines.add(costLine);
      if (!territory.getResources().isEmpty()) {
         TextComponent.Builder resourceBuilder = Component.text();
         // nextPosition counts resources in iteration order. The position it yields decides where
         // separators go, and the negative check catches int overflow of the counter.
         int nextPosition = 0;

         for (String resourceName : territory.getResources()) {
            int position = nextPosition++;
            if (position < 0) {
               throw new ArithmeticException("Index overflow has happened.");
            }

            Resource resource;
            if ((resource = this.resources.getResource(resourceName)) != null) {
               TextDecoration[] decorations = new TextDecoration[1];
               decorations[0] = TextDecoration.BOLD;
               TextComponent.Builder tooltipBuilder = Component.text().append(Component.text(resource.getName(), NamedTextColor.GOLD, decorations));
               // The tooltip holds the name in bold gold, then an Income heading and one " - key:
               // value" line per entry. Values print as doubles, so an income of 5 shows as "5.0".
               if (!resource.getIncome().isEmpty()) {
                  tooltipBuilder.append(Component.newline());
                  tooltipBuilder.append(Component.text("Income:", NamedTextColor.GRAY));

                  for (Map.Entry entry : resource.getIncome().entrySet()) {
                     String key = (String)entry.getKey();
                     double value = ((Number)entry.getValue()).doubleValue();
                     tooltipBuilder.append(Component.newline()).append(Component.text(" - " + key + ": " + value, NamedTextColor.WHITE));
                  }
               }

               if (!resource.getOre().isEmpty()) {
                  // When both sections are present, this extra newline leaves a blank line between
                  // Income and Ore.
                  if (!resource.getIncome().isEmpty()) {
                     tooltipBuilder.append(Component.newline());
                  }

                  tooltipBuilder.append(Component.newline());
                  tooltipBuilder.append(Component.text("Ore:", NamedTextColor.GRAY));

                  for (Map.Entry entry : resource.getOre().entrySet()) {
                     String key = (String)entry.getKey();
                     double value = ((Number)entry.getValue()).doubleValue();
                     tooltipBuilder.append(Component.newline()).append(Component.text(" - " + key + ": " + value, NamedTextColor.WHITE));
                  }
               }

               resourceBuilder.append(Component.text(resourceName, NamedTextColor.AQUA).hoverEvent(HoverEvent.showText(tooltipBuilder.build())));
            } else {
               // Resources without a definition are shown in red
               resourceBuilder.append(Component.text(resourceName, NamedTextColor.RED));
            }

            // A separator follows every entry but the last. With three resources, positions 0 and
            // 1 get ", " and position 2 gets none.
            if (position < territory.getResources().size() - 1) {
               resourceBuilder.append(Component.text(", ", NamedTextColor.GRAY));
            }
         }

         Component resourcesLine = Component.text("Resources: ", NamedTextColor.GRAY).append(resourceBuilder.build());
         lines.add(resourcesLine);
      }

      if (!territory.getNeighbors().isEmpty()) {
         // Limit -1 means no limit, so every neighbor is joined with ", " and the "..." marker is
         // never added.
         Component neighborsLine = Component.text("Neighbors: ", NamedTextColor.GRAY).append(Component.text(CollectionsKt.joinToString(territory.getNeighbors(), ", ", "", "", -1, "...", null), NamedTextColor.GOLD));
         lines.add(neighborsLine);
      }

      // The lines list always holds at least ID, Owner and Cost. Type, Resources and Neighbors
      // appear only when they apply.
      Messages.guide.sendDetails(sender, "Territory Information", lines);
      return true;
   }
}
