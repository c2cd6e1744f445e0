/*
 * Routes the /nation command to a handler object chosen by the first argument, lowercased. The
 * full argument array goes to most handlers; delete and leave get only the sender. The constructor
 * builds all fifteen handlers once and gives each the same nation and town managers. Most of them
 * also get the config manager, so every subcommand works on shared state. An empty, unknown or
 * "help" argument prints a list of commands with hover text through GuideMessenger instead, and
 * every path reports the command as handled.
 */
package org.bratemex.burlant.completion;

import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.messaging.GuideMessenger;
import org.bratemex.burlant.config.ConfigManager;
import org.bratemex.burlant.nation.command.CreateNationCommand;
import org.bratemex.burlant.nation.command.DeleteNationCommand;
import org.bratemex.burlant.nation.command.DepositCommand;
import org.bratemex.burlant.nation.command.ListNationsCommand;
import org.bratemex.burlant.nation.command.LeaveNationCommand;
import org.bratemex.burlant.nation.command.NationInfoCommand;
import org.bratemex.burlant.nation.command.NationInviteCommand;
import org.bratemex.burlant.nation.command.NationKickCommand;
import org.bratemex.burlant.nation.command.NationLeaderCommand;
import org.bratemex.burlant.nation.command.NationRankCommand;
import org.bratemex.burlant.nation.command.NationRelationCommand;
import org.bratemex.burlant.nation.command.NationRenameCommand;
import org.bratemex.burlant.nation.command.NationTaxCommand;
import org.bratemex.burlant.nation.command.NationWithdrawCommand;
import org.bratemex.burlant.nation.command.SetColorCommand;
import org.bratemex.burlant.town.TownManager;

public final class NationCommand implements CommandExecutor {
   private final BurlanT plugin;
   /**
    * The nation and town managers are passed to every handler built below; in the code shown, this
    * class only forwards them.
    */
   private final NationManager nation;
   private final TownManager town;
   /**
    * Only the handlers that take configuration receive this; delete, rename, list, leave, leader
    * and rank are built without it.
    */
   private final ConfigManager storage;
   /**
    * Each handler is created once per executor and reused for every invocation, so every /nation
    * call goes through the same instances.
    */
   private final CreateNationCommand createCommand;
   private final DeleteNationCommand deleteCommand;
   private final NationRenameCommand renameCommand;
   private final NationInviteCommand inviteCommand;
   private final NationKickCommand kickCommand;
   private final NationInfoCommand infoCommand;
   private final ListNationsCommand listCommand;
   private final LeaveNationCommand leaveCommand;
   private final NationLeaderCommand leaderCommand;
   private final SetColorCommand colorCommand;
   private final DepositCommand depositCommand;
   private final NationWithdrawCommand withdrawCommand;
   private final NationTaxCommand taxCommand;
   private final NationRankCommand rankCommand;
   private final NationRelationCommand relationCommand;

   /**
    * Handlers take these references at construction, so the managers passed here are the ones
    * every subcommand uses for the executor's whole lifetime.
    */
   public NationCommand(BurlanT plugin, NationManager nation, TownManager town, ConfigManager storage) {
      this.plugin = plugin;
      this.nation = nation;
      this.town = town;
      this.storage = storage;
      this.createCommand = new CreateNationCommand(this.nation, this.town, this.storage);
      this.deleteCommand = new DeleteNationCommand(this.nation, this.town);
      this.renameCommand = new NationRenameCommand(this.nation, this.town);
      this.inviteCommand = new NationInviteCommand(this.nation, this.town, this.storage);
      this.kickCommand = new NationKickCommand(this.nation, this.town, this.storage);
      this.infoCommand = new NationInfoCommand(this.nation, this.town, this.storage);
      this.listCommand = new ListNationsCommand(this.nation, this.town);
      this.leaveCommand = new LeaveNationCommand(this.nation, this.town);
      this.leaderCommand = new NationLeaderCommand(this.nation, this.town);
      this.colorCommand = new SetColorCommand(this.nation, this.town, this.storage);
      this.depositCommand = new DepositCommand(this.nation, this.town, this.storage);
      this.withdrawCommand = new NationWithdrawCommand(this.nation, this.town, this.storage);
      this.taxCommand = new NationTaxCommand(this.nation, this.town, this.storage);
      this.rankCommand = new NationRankCommand(this.nation, this.town);
      this.relationCommand = new NationRelationCommand(this.nation, this.town, this.storage);
   }

   /**
    * Returning true on every path means Bukkit never falls back to printing the command's
    * registered usage text, so bad input is answered by the help list instead.
    */
   @Override
   public final boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
      // With no subcommand there is nothing to dispatch, and reading args[0] below would throw, so
      // help is shown first.
      if (args.length == 0) {
         sendHelp(sender);
         return true;
      } else {
         // Locale.ROOT makes matching case-insensitive without locale-specific rules; for example,
         // "INFO" still becomes "info" under a Turkish default locale, where the dotted and
         // dotless i would otherwise break the match.
         String sub = args[0].toLowerCase(Locale.ROOT);
         // Dispatch first narrows by the String.hashCode of the lowercased word and then confirms
         // with equals, because different strings can share a hash; each case value is the hash of
         // the literal that case checks.
         switch (sub.hashCode()) {
            case -1352294148:
               // Handlers receive the untrimmed args, so args[0] is still the subcommand word when
               // they read it.
               if (sub.equals("create")) {
                  this.createCommand.execute(sender, args);
                  return true;
               }
               // A matching hash with a different word breaks out to the help fallback rather than
               // trying another case.
               break;
            case -1335458389:
               if (sub.equals("delete")) {
                  // Delete takes no arguments, so only the sender is passed and any extra words
                  // after it are ignored.
                  this.deleteCommand.execute(sender);
                  return true;
               }
               break;
            case -1183699191:
               if (sub.equals("invite")) {
                  this.inviteCommand.execute(sender, args);
                  return true;
               }
               break;
            case -1106754295:
               if (sub.equals("leader")) {
                  this.leaderCommand.execute(sender, args);
                  return true;
               }
               break;
            case -940242166:
               if (sub.equals("withdraw")) {
                  this.withdrawCommand.execute(sender, args);
                  return true;
               }
               break;
            case -934594754:
               if (sub.equals("rename")) {
                  this.renameCommand.execute(sender, args);
                  return true;
               }
               break;
            case -554436100:
               if (sub.equals("relation")) {
                  this.relationCommand.execute(sender, args);
                  return true;
               }
               break;
            case 114603:
               if (sub.equals("tax")) {
                  this.taxCommand.execute(sender, args);
                  return true;
               }
               break;
            case 3198785:
               // Help goes through the same switch as the other subcommands but is answered here,
               // with no handler object.
               if (sub.equals("help")) {
                  sendHelp(sender);
                  return true;
               }
               break;
            case 3237038:
               if (sub.equals("info")) {
                  this.infoCommand.execute(sender, args);
                  return true;
               }
               break;
            case 3291718:
               if (sub.equals("kick")) {
                  this.kickCommand.execute(sender, args);
                  return true;
               }
               break;
            case 3322014:
               if (sub.equals("list")) {
                  // List is reached through its own entry method rather than execute; args carries
                  // the optional page that the help text documents.
                  this.listCommand.listNations(sender, args);
                  return true;
               }
               break;
            case 3492908:
               if (sub.equals("rank")) {
                  this.rankCommand.execute(sender, args);
                  return true;
               }
               break;
            case 94842723:
               if (sub.equals("color")) {
                  this.colorCommand.execute(sender, args);
                  return true;
               }
               break;
            case 102846135:
               if (sub.equals("leave")) {
                  // Like delete, leave receives only the sender.
                  this.leaveCommand.leaveNation(sender);
                  return true;
               }
               break;
            case 1554454174:
               if (sub.equals("deposit")) {
                  this.depositCommand.execute(sender, args);
                  return true;
               }
         }

         // Unknown words, and hash matches whose equals check failed, end up here and get the help
         // list.
         sendHelp(sender);
         return true;
      }
   }

   /**
    * This method is static because it uses no instance state, and it takes any CommandSender, so
    * the console gets the same list as players.
    */
   private static void sendHelp(CommandSender sender) {
      // The list has fifteen entries, one per subcommand except help, in a fixed order that
      // differs from the dispatch order; each shows its syntax in yellow and a gray description on
      // hover.
      Component[] components = new TextComponent[]{Component.text("/nation create <name>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Creates a new nation with your town as the capital.", NamedTextColor.GRAY))), Component.text("/nation delete", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Deletes the nation you are the leader of.", NamedTextColor.GRAY))), Component.text("/nation rename <NewName>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Renames your nation.", NamedTextColor.GRAY))), Component.text("/nation invite <townName>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Invites a town to join your nation.", NamedTextColor.GRAY))), Component.text("/nation kick <townName>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Kicks a town from your nation.", NamedTextColor.GRAY))), Component.text("/nation leader <townName>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Transfers nation leadership to another town's leader.", NamedTextColor.GRAY))), Component.text("/nation color <#hexcode>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Changes your nation's color.", NamedTextColor.GRAY))), Component.text("/nation deposit <amount|all>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Deposits upkeep items into the nation bank.", NamedTextColor.GRAY))), Component.text("/nation withdraw <amount>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Withdraws upkeep items from the nation bank.", NamedTextColor.GRAY))), Component.text("/nation tax ...", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Manages nation taxes.", NamedTextColor.GRAY))), Component.text("/nation rank ...", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Manages nation ranks.", NamedTextColor.GRAY))), Component.text("/nation relation <nation> <type>", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Manage relations with other nations.", NamedTextColor.GRAY))), Component.text("/nation leave", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Leaves the nation.", NamedTextColor.GRAY))), Component.text("/nation info [nation]", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Shows information about a nation.", NamedTextColor.GRAY))), Component.text("/nation list [page]", NamedTextColor.YELLOW).hoverEvent(HoverEvent.showText(Component.text("Shows a list of all nations.", NamedTextColor.GRAY)))};
      // Kotlin's listOf turns the array into the List that GuideMessenger.send takes.
      List lines = CollectionsKt.listOf(components);
      // GuideMessenger is a Kotlin object reached through INSTANCE; the title and lines are handed
      // to it to render for the sender.
      GuideMessenger.INSTANCE.send(sender, "Nation Commands", lines);
   }
}
