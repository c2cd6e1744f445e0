/*
 * Suggests territory ids for the first command argument. It turns every territory in the index
 * into its id string and keeps those that start with what the player typed, using
 * StringUtil.copyPartialMatches. Any other argument position gets an empty list.
 */
package org.bratemex.burlant.territory;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.util.StringUtil;

public final class TerritoryTabCompleter implements TabCompleter {
   private final TerritoryIndex index;

   public TerritoryTabCompleter(TerritoryIndex index) {
      super();
      this.index = index;
   }

   public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
      if (args.length == 1) {
         Iterable<Territory> territories = this.index.getAllTerritories();
         // Sizes the list to the collection's size, falling back to 10 only for an iterable whose
         // size is unknown.
         Collection<String> destination = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(territories, 10));

         for (Territory territory : territories) {
            destination.add(String.valueOf(territory.getId()));
         }

         List<String> ids = (List<String>)destination;
         // copyPartialMatches fills the fresh list passed in and returns it. For input "1", ids 1,
         // 12 and 3 give [1, 12].
         return StringUtil.copyPartialMatches(args[0], ids, new ArrayList<String>());
      } else {
         return (List)EmptyList.INSTANCE;
      }
   }
}
