/*
 * Suggests completions for each argument of a nation admin command. The first argument is chosen
 * from nine sub-commands, and the sender only sees those their permission nodes allow. For every
 * later argument, the method first builds fresh lists of all nation names and all town names from
 * the two managers. It then branches on the lowercased sub-command, and for some sub-commands on a
 * second action word, to pick the candidates for the position being typed. Each candidate list is
 * filtered by prefix against the partial word with StringUtil.copyPartialMatches. Any combination
 * with no branch returns an empty list.
 */
package org.bratemex.burlant.command;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.util.StringUtil;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.completion.Nation;
import org.bratemex.burlant.completion.NationManager;
import org.bratemex.burlant.completion.NationPermission;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

/**
 * Keeps no completion state between calls. Every suggestion is computed from the managers' current
 * contents when the sender presses tab, so newly created or renamed nations and towns show up at
 * once.
 */
public final class NationTabCompleter implements TabCompleter {
   /**
    * Supplies nation lookups by name, the nation a town belongs to, member town ids and custom
    * rank names.
    */
   private final NationManager nationManager;
   /**
    * Supplies the town list and lookups of towns by name or id, used to turn member ids back into
    * names.
    */
   private final TownManager townManager;

   /**
    * Fetches both managers once, here. Every later completion works with these same two references
    * rather than asking the plugin again.
    */
   public NationTabCompleter(BurlanT plugin) {
      // Throws at once if plugin is null, before either getter is called on it.
      Intrinsics.checkNotNullParameter(plugin, "");
      this.nationManager = plugin.getNationManager();
      this.townManager = plugin.getTownManager();
   }

   /**
    * args holds the words typed after the alias, and the last element is the partial word being
    * completed. The args length therefore selects which argument position gets suggestions. For
    * example, "/nation tax set Fo" gives args ["tax","set","Fo"], so the length is 3 and nation
    * names starting with "Fo" are offered.
    */
   public final List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
      Intrinsics.checkNotNullParameter(sender, "");
      Intrinsics.checkNotNullParameter(command, "");
      Intrinsics.checkNotNullParameter(alias, "");
      Intrinsics.checkNotNullParameter(args, "");
      Iterable source;
      // Without even a partial first word there is nothing to complete.
      if (args.length == 0) {
         return CollectionsKt.emptyList();
      } else if (args.length == 1) {
         // Each top-level sub-command, in the order it is offered.
         source = CollectionsKt.listOf(new String[]{"create", "delete", "relation", "member", "leader", "color", "rename", "tax", "rank"});
         Collection destination = new ArrayList();
         Iterator iterator = source.iterator();

         while(iterator.hasNext()) {
            Object element = iterator.next();
            String option = (String)element;
            // The permission node is built by appending the option, so "tax" is checked against
            // "burlant.admin.nation.tax". A sub-command the sender lacks is never suggested. It
            // may still be typed by hand, and the later branches do not check permission again.
            String permission = "burlant.admin.nation." + option;
            if (sender.hasPermission(permission)) {
               destination.add(element);
            }
         }

         List permittedSubCommands = (List)destination;
         // Keeps only the permitted options that start with the typed text, ignoring case. For
         // example, "RE" matches both "relation" and "rename" if both are permitted, and an empty
         // first word matches every permitted option.
         Collection matches = StringUtil.copyPartialMatches(args[0], permittedSubCommands, new ArrayList());
         // Asserts that the library call returned the list rather than null before it is cast and
         // returned.
         Intrinsics.checkNotNullExpressionValue(matches, "");
         return (List)matches;
      } else {
         // Nation names are gathered for every call with two or more arguments, even when the
         // chosen branch ends up not using them.
         source = this.nationManager.getAllNations();
         // Presizes the list to the source's size when it is a Collection, and falls back to 10
         // for other iterables.
         Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(source, 10));
         Iterator iterator = source.iterator();

         while(iterator.hasNext()) {
            Object item = iterator.next();
            Nation listedNation = (Nation)item;
            destination.add(listedNation.getName());
         }

         List nationNames = (List)destination;
         // Town names are gathered the same way. Several branches narrow this list further by
         // checking each town's nation.
         source = this.townManager.getAllTowns();
         destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(source, 10));
         iterator = source.iterator();

         while(iterator.hasNext()) {
            Object item = iterator.next();
            Town listedTown = (Town)item;
            destination.add(listedTown.getName());
         }

         List townNames = (List)destination;
         // Lowercasing with Locale.ROOT keeps the match independent of the server's default
         // locale. A locale-specific rule such as the Turkish dotted and dotless i could otherwise
         // stop "DELETE" from matching "delete". The top-level suggestions above are matched
         // ignoring case, so typing in any case still reaches these branches.
         String subCommand = args[0].toLowerCase(Locale.ROOT);
         Intrinsics.checkNotNullExpressionValue(subCommand, "");
         List filtered;
         Nation nation;
         Collection matches;
         String action;
         // Switches on the string's hash, and each case then confirms the exact word with equals,
         // because unrelated strings can share a hash. A matching hash with a different word falls
         // through to break and the empty result.
         switch(subCommand.hashCode()) {
         case -1352294148:
            if (subCommand.equals("create")) {
               if (args.length == 2) {
                  // Only a placeholder is offered for a name that does not exist yet. It shows
                  // only while the typed text is a prefix of "[NationName]", such as "" or "[N".
                  matches = StringUtil.copyPartialMatches(args[1], CollectionsKt.listOf("[NationName]"), new ArrayList());
                  Intrinsics.checkNotNullExpressionValue(matches, "");
                  return (List)matches;
               }

               // The third argument of create offers only towns that belong to no nation.
               if (args.length == 3) {
                  source = townNames;
                  destination = new ArrayList();
                  iterator = source.iterator();

                  while(iterator.hasNext()) {
                     Object element = iterator.next();
                     String townName = (String)element;
                     // Each name is looked up again to reach its Town. A name that no longer
                     // resolves is treated as not eligible and dropped rather than suggested.
                     Town town = this.townManager.getTownByName(townName);
                     boolean withoutNation;
                     if (town != null) {
                        withoutNation = this.nationManager.getNationOfTown(town) == null;
                     } else {
                        withoutNation = false;
                     }

                     if (withoutNation) {
                        destination.add(element);
                     }
                  }

                  filtered = (List)destination;
                  matches = StringUtil.copyPartialMatches(args[2], filtered, new ArrayList());
                  Intrinsics.checkNotNullExpressionValue(matches, "");
                  return (List)matches;
               }
            }
            break;
         case -1335458389:
            // Only the nation to delete is completed, and any later argument gets nothing.
            if (subCommand.equals("delete") && args.length == 2) {
               matches = StringUtil.copyPartialMatches(args[1], nationNames, new ArrayList());
               Intrinsics.checkNotNullExpressionValue(matches, "");
               return (List)matches;
            }
            break;
         case -1106754295:
            if (subCommand.equals("leader")) {
               // The first argument after leader is the nation.
               if (args.length == 2) {
                  matches = StringUtil.copyPartialMatches(args[1], nationNames, new ArrayList());
                  Intrinsics.checkNotNullExpressionValue(matches, "");
                  return (List)matches;
               }

               if (args.length == 3) {
                  // The nation is resolved by the exact text of args[1]. If no nation has that
                  // name, no town is suggested and the branch ends in the empty list.
                  nation = this.nationManager.getNationByName(args[1]);
                  if (nation != null) {
                     source = townNames;
                     destination = new ArrayList();
                     iterator = source.iterator();

                     // towns without a nation or already in this nation
                     while(iterator.hasNext()) {
                        Object element = iterator.next();
                        String townName = (String)element;
                        Town town = this.townManager.getTownByName(townName);
                        boolean eligible;
                        if (town != null) {
                           // The nation of the town is queried a second time after the null test,
                           // and that second result is null-checked again before use.
                           if (this.nationManager.getNationOfTown(town) != null) {
                              Nation townNation = this.nationManager.getNationOfTown(town);
                              if (townNation != null) {
                                 // Nations are compared by id rather than by object, so a
                                 // different instance of the same nation still counts as a match.
                                 eligible = townNation.getId() == nation.getId();
                              } else {
                                 eligible = false;
                              }
                           } else {
                              eligible = true;
                           }
                        } else {
                           eligible = false;
                        }

                        if (eligible) {
                           destination.add(element);
                        }
                     }

                     filtered = (List)destination;
                     matches = StringUtil.copyPartialMatches(args[2], filtered, new ArrayList());
                     Intrinsics.checkNotNullExpressionValue(matches, "");
                     return (List)matches;
                  }
               }
            }
            break;
         case -1077769574:
            if (subCommand.equals("member")) {
               // The second argument of member chooses add or remove.
               if (args.length == 2) {
                  source = CollectionsKt.listOf(new String[]{"add", "remove"});
                  destination = new ArrayList();
                  iterator = source.iterator();

                  while(iterator.hasNext()) {
                     Object element = iterator.next();
                     String option = (String)element;
                     // Each action is gated by its own node, such as
                     // "burlant.admin.nation.member.remove".
                     String permission = "burlant.admin.nation.member." + option;
                     if (sender.hasPermission(permission)) {
                        destination.add(element);
                     }
                  }

                  filtered = (List)destination;
                  matches = StringUtil.copyPartialMatches(args[1], filtered, new ArrayList());
                  Intrinsics.checkNotNullExpressionValue(matches, "");
                  return (List)matches;
               }

               // By this point args has at least three elements, so args[1] is a complete action
               // word and the position being typed is args[2] or later.
               action = args[1].toLowerCase(Locale.ROOT);
               Intrinsics.checkNotNullExpressionValue(action, "");
               if (Intrinsics.areEqual(action, "add")) {
                  // For add, the third argument is a town that has no nation yet, using the same
                  // filter as create.
                  if (args.length == 3) {
                     source = townNames;
                     destination = new ArrayList();
                     iterator = source.iterator();

                     while(iterator.hasNext()) {
                        Object element = iterator.next();
                        String townName = (String)element;
                        Town town = this.townManager.getTownByName(townName);
                        boolean withoutNation;
                        if (town != null) {
                           withoutNation = this.nationManager.getNationOfTown(town) == null;
                        } else {
                           withoutNation = false;
                        }

                        if (withoutNation) {
                           destination.add(element);
                        }
                     }

                     filtered = (List)destination;
                     matches = StringUtil.copyPartialMatches(args[2], filtered, new ArrayList());
                     Intrinsics.checkNotNullExpressionValue(matches, "");
                     return (List)matches;
                  }

                  if (args.length == 4) {
                     // The fourth argument of add is the nation the town should join.
                     matches = StringUtil.copyPartialMatches(args[3], nationNames, new ArrayList());
                     Intrinsics.checkNotNullExpressionValue(matches, "");
                     return (List)matches;
                  }
               } else if (Intrinsics.areEqual(action, "remove") && args.length == 3) {
                  source = this.nationManager.getAllNations();
                  destination = new ArrayList();
                  iterator = source.iterator();

                  while(iterator.hasNext()) {
                     Object element = iterator.next();
                     Nation memberNation = (Nation)element;
                     // Appends the member town ids of each nation, which makes one flat list
                     // across all nations.
                     CollectionsKt.addAll(destination, memberNation.getAllMemberTowns());
                  }

                  filtered = (List)destination;
                  // Turning the id list into a set removes duplicates, keeping first-seen order. A
                  // town id listed by two nations therefore yields its name only once.
                  source = CollectionsKt.toSet(filtered);
                  destination = new ArrayList();
                  iterator = source.iterator();

                  while(iterator.hasNext()) {
                     Object element = iterator.next();
                     // Elements are read as Numbers and narrowed to int ids for the lookup.
                     int id = ((Number)element).intValue();
                     // An id with no matching town gives a null name and is skipped instead of
                     // being offered.
                     Town town = this.townManager.findTownById(id);
                     String townName = town != null ? town.getName() : null;
                     if (townName != null) {
                        destination.add(townName);
                     }
                  }

                  filtered = (List)destination;
                  matches = StringUtil.copyPartialMatches(args[2], filtered, new ArrayList());
                  Intrinsics.checkNotNullExpressionValue(matches, "");
                  return (List)matches;
               }
            }
            break;
         case -934594754:
            if (subCommand.equals("rename")) {
               // Rename takes the existing nation name, then a placeholder for the new one.
               if (args.length == 2) {
                  matches = StringUtil.copyPartialMatches(args[1], nationNames, new ArrayList());
                  Intrinsics.checkNotNullExpressionValue(matches, "");
                  return (List)matches;
               }

               if (args.length == 3) {
                  matches = StringUtil.copyPartialMatches(args[2], CollectionsKt.listOf("[NewName]"), new ArrayList());
                  Intrinsics.checkNotNullExpressionValue(matches, "");
                  return (List)matches;
               }
            }
            break;
         case -554436100:
            if (subCommand.equals("relation")) {
               // A relation takes two nations, at positions 2 and 3, and then a relation kind at
               // position 4.
               if (args.length != 2 && args.length != 3) {
                  if (args.length == 4) {
                     matches = StringUtil.copyPartialMatches(args[3], CollectionsKt.listOf(new String[]{"ally", "enemy", "neutral"}), new ArrayList());
                     Intrinsics.checkNotNullExpressionValue(matches, "");
                     return (List)matches;
                  }
               } else {
                  // args.length - 1 picks whichever nation slot is being typed. For example, with
                  // ["relation","A","B"] it completes "B" against all nation names.
                  matches = StringUtil.copyPartialMatches(args[args.length - 1], nationNames, new ArrayList());
                  Intrinsics.checkNotNullExpressionValue(matches, "");
                  return (List)matches;
               }
            }
            break;
         case 114603:
            if (subCommand.equals("tax")) {
               if (args.length == 2) {
                  // The second argument of tax is one of six actions, each gated by
                  // "burlant.admin.nation.tax." plus the action.
                  source = CollectionsKt.listOf(new String[]{"toggle", "set", "setincome", "settown", "settownincome", "trigger"});
                  destination = new ArrayList();
                  iterator = source.iterator();

                  while(iterator.hasNext()) {
                     Object element = iterator.next();
                     String option = (String)element;
                     String permission = "burlant.admin.nation.tax." + option;
                     if (sender.hasPermission(permission)) {
                        destination.add(element);
                     }
                  }

                  filtered = (List)destination;
                  matches = StringUtil.copyPartialMatches(args[1], filtered, new ArrayList());
                  Intrinsics.checkNotNullExpressionValue(matches, "");
                  return (List)matches;
               }

               action = args[1].toLowerCase(Locale.ROOT);
               Intrinsics.checkNotNullExpressionValue(action, "");
               // The tax action is dispatched the same way, by hash first and then confirmed with
               // equals.
               switch(action.hashCode()) {
               case -868304044:
                  if (action.equals("toggle")) {
                     // Toggle takes a nation and then on or off.
                     if (args.length == 3) {
                        matches = StringUtil.copyPartialMatches(args[2], nationNames, new ArrayList());
                        Intrinsics.checkNotNullExpressionValue(matches, "");
                        return (List)matches;
                     }

                     if (args.length == 4) {
                        matches = StringUtil.copyPartialMatches(args[3], CollectionsKt.listOf(new String[]{"on", "off"}), new ArrayList());
                        Intrinsics.checkNotNullExpressionValue(matches, "");
                        return (List)matches;
                     }
                  }
                  break;
               case 113762:
               // These two hash values share one block. The equals test then admits only the words
               // set and setincome.
               case 1213271179:
                  // nation-wide rates
                  if (action.equals("set") || action.equals("setincome")) {
                     if (args.length == 3) {
                        matches = StringUtil.copyPartialMatches(args[2], nationNames, new ArrayList());
                        Intrinsics.checkNotNullExpressionValue(matches, "");
                        return (List)matches;
                     }

                     if (args.length == 4) {
                        // The rate is free input, so only a "<rate>" hint is shown, and only while
                        // the typed text is one of its prefixes.
                        matches = StringUtil.copyPartialMatches(args[3], CollectionsKt.listOf("<rate>"), new ArrayList());
                        Intrinsics.checkNotNullExpressionValue(matches, "");
                        return (List)matches;
                     }
                  }
                  break;
               case 1586069661:
               case 1985947124:
                  // per-town rates
                  if (action.equals("settownincome") || action.equals("settown")) {
                     if (args.length == 3) {
                        matches = StringUtil.copyPartialMatches(args[2], townNames, new ArrayList());
                        Intrinsics.checkNotNullExpressionValue(matches, "");
                        return (List)matches;
                     }

                     if (args.length == 4) {
                        matches = StringUtil.copyPartialMatches(args[3], CollectionsKt.listOf("<rate>"), new ArrayList());
                        Intrinsics.checkNotNullExpressionValue(matches, "");
                        return (List)matches;
                     }
                  }
                  break;
               }
            }
            break;
         case 3492908:
            if (subCommand.equals("rank")) {
               if (args.length == 2) {
                  // Rank has seven actions, each gated by "burlant.admin.nation.rank." plus the
                  // action.
                  source = CollectionsKt.listOf(new String[]{"create", "delete", "assign", "unassign", "permission", "property", "color"});
                  destination = new ArrayList();
                  iterator = source.iterator();

                  while(iterator.hasNext()) {
                     Object element = iterator.next();
                     String option = (String)element;
                     String permission = "burlant.admin.nation.rank." + option;
                     if (sender.hasPermission(permission)) {
                        destination.add(element);
                     }
                  }

                  filtered = (List)destination;
                  matches = StringUtil.copyPartialMatches(args[1], filtered, new ArrayList());
                  Intrinsics.checkNotNullExpressionValue(matches, "");
                  return (List)matches;
               }

               action = args[1].toLowerCase(Locale.ROOT);
               Intrinsics.checkNotNullExpressionValue(action, "");
               // assign and unassign take the nation after the town
               String nationArg = Intrinsics.areEqual(action, "assign") ? (args.length >= 4 ? args[3] : null)
                  : (Intrinsics.areEqual(action, "unassign") ? (args.length >= 4 ? args[3] : null)
                  : (args.length >= 3 ? args[2] : null));
               // For actions other than assign and unassign, the nation is args[2]. For example,
               // "rank delete Foo Lead" resolves "Foo". When that slot is the word still being
               // typed, the lookup usually fails and nation stays null, which only blocks the
               // branches that need it.
               if (nationArg != null) {
                  nation = this.nationManager.getNationByName(nationArg);
               } else {
                  nation = null;
               }

               // Holds the same lowercased action word as above, and is used only to select the
               // case.
               String rankAction = args[1].toLowerCase(Locale.ROOT);
               Intrinsics.checkNotNullExpressionValue(rankAction, "");
               switch(rankAction.hashCode()) {
               case -1408204561:
                  if (rankAction.equals("assign")) {
                     // Assign takes a town, then a nation, then a rank.
                     if (args.length == 3) {
                        matches = StringUtil.copyPartialMatches(args[2], townNames, new ArrayList());
                        Intrinsics.checkNotNullExpressionValue(matches, "");
                        return (List)matches;
                     }

                     if (args.length == 4) {
                        matches = StringUtil.copyPartialMatches(args[3], nationNames, new ArrayList());
                        Intrinsics.checkNotNullExpressionValue(matches, "");
                        return (List)matches;
                     }

                     // The rank slot is filled only when the nation typed at args[3] resolves.
                     // Otherwise the branch falls through to the empty list.
                     if (nation != null && args.length == 5) {
                        // Builds a new list with the built-in "Officer" first, followed by the
                        // nation's custom rank names.
                        filtered = CollectionsKt.plus((Collection)CollectionsKt.listOf("Officer"), (Iterable)nation.getCustomRanks().keySet());
                        matches = StringUtil.copyPartialMatches(args[4], filtered, new ArrayList());
                        Intrinsics.checkNotNullExpressionValue(matches, "");
                        return (List)matches;
                     }
                  }
                  break;
               case -1352294148:
                  if (rankAction.equals("create")) {
                     if (args.length == 3) {
                        matches = StringUtil.copyPartialMatches(args[2], nationNames, new ArrayList());
                        Intrinsics.checkNotNullExpressionValue(matches, "");
                        return (List)matches;
                     }

                     if (args.length == 4) {
                        matches = StringUtil.copyPartialMatches(args[3], CollectionsKt.listOf("[RankName]"), new ArrayList());
                        Intrinsics.checkNotNullExpressionValue(matches, "");
                        return (List)matches;
                     }
                  }
                  break;
               case -1335458389:
               case -993141291:
               case -517618225:
                  // These three actions share their first two slots: a nation, then one of that
                  // nation's custom ranks. "Officer" is not offered here.
                  if (rankAction.equals("delete") || rankAction.equals("property") || rankAction.equals("permission")) {
                     if (args.length == 3) {
                        matches = StringUtil.copyPartialMatches(args[2], nationNames, new ArrayList());
                        Intrinsics.checkNotNullExpressionValue(matches, "");
                        return (List)matches;
                     }

                     if (nation != null && args.length == 4) {
                        // The rank names are the keys of the nation's custom rank map.
                        matches = StringUtil.copyPartialMatches(args[3], nation.getCustomRanks().keySet(), new ArrayList());
                        Intrinsics.checkNotNullExpressionValue(matches, "");
                        return (List)matches;
                     }

                     // The action is recomputed from args[1] before each test below. It gives the
                     // same word each time, so the order of the tests only matters in that each
                     // pairs one action with one length.
                     action = args[1].toLowerCase(Locale.ROOT);
                     Intrinsics.checkNotNullExpressionValue(action, "");
                     if (Intrinsics.areEqual(action, "permission") && args.length == 5) {
                        // One entry is produced for every NationPermission constant, using its
                        // lowercased enum name.
                        NationPermission[] permissions = NationPermission.values();
                        destination = new ArrayList(permissions.length);

                        for(NationPermission permission : permissions) {
                           String permissionName = permission.name().toLowerCase(Locale.ROOT);
                           Intrinsics.checkNotNullExpressionValue(permissionName, "");
                           destination.add(permissionName);
                        }

                        filtered = (List)destination;
                        matches = StringUtil.copyPartialMatches(args[4], filtered, new ArrayList());
                        Intrinsics.checkNotNullExpressionValue(matches, "");
                        return (List)matches;
                     }

                     action = args[1].toLowerCase(Locale.ROOT);
                     Intrinsics.checkNotNullExpressionValue(action, "");
                     if (Intrinsics.areEqual(action, "permission") && args.length == 6) {
                        // The sixth argument of a rank permission is whether that permission is
                        // allowed or denied.
                        matches = StringUtil.copyPartialMatches(args[5], CollectionsKt.listOf(new String[]{"allow", "deny"}), new ArrayList());
                        Intrinsics.checkNotNullExpressionValue(matches, "");
                        return (List)matches;
                     }

                     action = args[1].toLowerCase(Locale.ROOT);
                     Intrinsics.checkNotNullExpressionValue(action, "");
                     if (Intrinsics.areEqual(action, "property") && args.length == 5) {
                        // "canAssign" is the only property offered, and its value slot accepts
                        // true or false.
                        matches = StringUtil.copyPartialMatches(args[4], CollectionsKt.listOf("canAssign"), new ArrayList());
                        Intrinsics.checkNotNullExpressionValue(matches, "");
                        return (List)matches;
                     }

                     action = args[1].toLowerCase(Locale.ROOT);
                     Intrinsics.checkNotNullExpressionValue(action, "");
                     if (Intrinsics.areEqual(action, "property") && args.length == 6) {
                        matches = StringUtil.copyPartialMatches(args[5], CollectionsKt.listOf(new String[]{"true", "false"}), new ArrayList());
                        Intrinsics.checkNotNullExpressionValue(matches, "");
                        return (List)matches;
                     }
                  }
                  break;
               case -521701176:
                  if (rankAction.equals("unassign")) {
                     // Unassign takes a town and then a nation, and no rank is completed after
                     // them.
                     if (args.length == 3) {
                        matches = StringUtil.copyPartialMatches(args[2], townNames, new ArrayList());
                        Intrinsics.checkNotNullExpressionValue(matches, "");
                        return (List)matches;
                     }

                     if (args.length == 4) {
                        matches = StringUtil.copyPartialMatches(args[3], nationNames, new ArrayList());
                        Intrinsics.checkNotNullExpressionValue(matches, "");
                        return (List)matches;
                     }
                  }
                  break;
               case 94842723:
                  if (rankAction.equals("color")) {
                     if (args.length == 3) {
                        matches = StringUtil.copyPartialMatches(args[2], nationNames, new ArrayList());
                        Intrinsics.checkNotNullExpressionValue(matches, "");
                        return (List)matches;
                     }

                     if (nation != null && args.length == 4) {
                        // A rank color first names the nation, then one of its custom ranks when
                        // the nation resolves.
                        matches = StringUtil.copyPartialMatches(args[3], nation.getCustomRanks().keySet(), new ArrayList());
                        Intrinsics.checkNotNullExpressionValue(matches, "");
                        return (List)matches;
                     }

                     if (args.length == 5) {
                        // The color itself is free text, so only a lone "#" is offered as a
                        // starting hint.
                        matches = StringUtil.copyPartialMatches(args[4], CollectionsKt.listOf("#"), new ArrayList());
                        Intrinsics.checkNotNullExpressionValue(matches, "");
                        return (List)matches;
                     }
                  }
                  break;
               }
            }
            break;
         case 94842723:
            if (subCommand.equals("color")) {
               // The nation color takes a nation and then a "#" hint for the color value.
               if (args.length == 2) {
                  matches = StringUtil.copyPartialMatches(args[1], nationNames, new ArrayList());
                  Intrinsics.checkNotNullExpressionValue(matches, "");
                  return (List)matches;
               }

               if (args.length == 3) {
                  matches = StringUtil.copyPartialMatches(args[2], CollectionsKt.listOf("#"), new ArrayList());
                  Intrinsics.checkNotNullExpressionValue(matches, "");
                  return (List)matches;
               }
            }
            break;
         }

         // Reached for an unrecognised sub-command, an action that matches no case, an argument
         // position no branch handles, or a nation name that did not resolve.
         return CollectionsKt.emptyList();
      }
   }
}
