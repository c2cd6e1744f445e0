/*
 * Dispatches the /town command for Bukkit. The constructor builds one handler object per
 * subcommand from the shared managers. onCommand lower-cases the first argument and calls the
 * matching handler with the sender and, where the handler takes them, the arguments. The help
 * entries are built on each request from fixed text and sent as one titled list through Messages.
 * Apart from the final references to its handlers, this class keeps no state.
 */
package org.bratemex.burlant.town;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.minimap.MinimapManager;
import org.bratemex.burlant.territory.TerritoryIndex;
import org.bratemex.burlant.town.command.AnnexCommand;
import org.bratemex.burlant.town.command.ClaimCommand;
import org.bratemex.burlant.town.command.ColorCommand;
import org.bratemex.burlant.town.command.CreateCommand;
import org.bratemex.burlant.town.command.InviteCommand;
import org.bratemex.burlant.town.command.KickCommand;
import org.bratemex.burlant.town.command.LeaderCommand;
import org.bratemex.burlant.town.command.LeaveCommand;
import org.bratemex.burlant.town.command.ListCommand;
import org.bratemex.burlant.town.command.MinimapCommand;
import org.bratemex.burlant.town.command.PlotCommand;
import org.bratemex.burlant.town.command.PvpCommand;
import org.bratemex.burlant.town.command.RankCommand;
import org.bratemex.burlant.town.command.TownDeleteCommand;
import org.bratemex.burlant.town.command.TownDepositCommand;
import org.bratemex.burlant.town.command.TownIncomeCommand;
import org.bratemex.burlant.town.command.TownInfoCommand;
import org.bratemex.burlant.town.command.TownMapCommand;
import org.bratemex.burlant.town.command.TownPermissionsCommand;
import org.bratemex.burlant.town.command.TownRelationCommand;
import org.bratemex.burlant.town.command.TownRenameCommand;
import org.bratemex.burlant.town.command.TownSetSpawnCommand;
import org.bratemex.burlant.town.command.TownSpawnCommand;
import org.bratemex.burlant.town.command.TownUnclaimCommand;
import org.bratemex.burlant.town.command.TownWithdrawCommand;

/**
 * Routes "/town <sub>" to one handler per subcommand. Handlers get the full args, the subcommand
 * still at index 0, except pvp, which reads on/off from its first argument. Every path returns
 * true; no or an unknown subcommand gets the help list.
 */
public final class TownCommand implements CommandExecutor {
    /**
     * Each handler is created once in the constructor and reused for every use of the command, by
     * every player.
     */
    private final CreateCommand createCommand;
    private final ListCommand listCommand;
    private final TownInfoCommand infoCommand;
    private final TownMapCommand mapCommand;
    private final MinimapCommand minimapCommand;
    private final InviteCommand inviteCommand;
    private final LeaveCommand leaveCommand;
    private final TownSpawnCommand spawnCommand;
    private final TownDepositCommand depositCommand;
    private final TownWithdrawCommand withdrawCommand;
    private final TownDeleteCommand deleteCommand;
    private final KickCommand kickCommand;
    private final LeaderCommand leaderCommand;
    private final RankCommand rankCommand;
    private final ClaimCommand claimCommand;
    private final TownUnclaimCommand unclaimCommand;
    private final TownSetSpawnCommand setSpawnCommand;
    private final TownRenameCommand renameCommand;
    private final ColorCommand colorCommand;
    private final TownIncomeCommand incomeCommand;
    private final TownRelationCommand relationCommand;
    private final TownPermissionsCommand permissionsCommand;
    private final PlotCommand plotCommand;
    private final AnnexCommand annexCommand;
    private final PvpCommand pvpCommand;

    /**
     * The plugin, town manager, minimap manager and territory index are passed to the handlers
     * that need them. The warzone and plot managers come from the BurlanT singleton instead, so
     * that instance must already be set up and its managers built when this constructor runs.
     */
    public TownCommand(JavaPlugin plugin, TownManager townManager, MinimapManager minimapManager, TerritoryIndex territoryIndex) {
        // Fetched once and used only for the map and plot handlers.
        BurlanT burlant = BurlanT.InstanceHolder.getInstance();
        this.createCommand = new CreateCommand(townManager, territoryIndex, minimapManager);
        this.listCommand = new ListCommand(townManager);
        this.infoCommand = new TownInfoCommand(townManager, territoryIndex);
        this.mapCommand = new TownMapCommand(townManager, territoryIndex, burlant.getWarzoneManager());
        this.minimapCommand = new MinimapCommand(minimapManager);
        this.inviteCommand = new InviteCommand(townManager);
        this.leaveCommand = new LeaveCommand(townManager);
        this.spawnCommand = new TownSpawnCommand(plugin, townManager);
        this.depositCommand = new TownDepositCommand(townManager);
        this.withdrawCommand = new TownWithdrawCommand(townManager);
        this.deleteCommand = new TownDeleteCommand(townManager);
        this.kickCommand = new KickCommand(townManager);
        this.leaderCommand = new LeaderCommand(townManager);
        this.rankCommand = new RankCommand(townManager);
        this.claimCommand = new ClaimCommand(townManager, territoryIndex, minimapManager);
        this.unclaimCommand = new TownUnclaimCommand(townManager, territoryIndex, minimapManager);
        this.setSpawnCommand = new TownSetSpawnCommand(townManager, territoryIndex);
        this.renameCommand = new TownRenameCommand(townManager);
        this.colorCommand = new ColorCommand(townManager);
        this.incomeCommand = new TownIncomeCommand(townManager);
        this.relationCommand = new TownRelationCommand(townManager);
        this.permissionsCommand = new TownPermissionsCommand(townManager);
        this.plotCommand = new PlotCommand(townManager, burlant.getPlotManager());
        this.annexCommand = new AnnexCommand(townManager);
        // PvpCommand takes a BurlanT, so the plugin passed in must be that class; any other
        // JavaPlugin makes this cast throw ClassCastException.
        this.pvpCommand = new PvpCommand((BurlanT) plugin, townManager);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // A bare "/town" shows help instead of reaching args[0], which would throw on an empty
        // array.
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }
        // Locale.ROOT keeps matching independent of the server locale.
        String sub = args[0].toLowerCase(Locale.ROOT);
        // Handlers differ in what they receive. map, minimap, leave, spawn, delete, claim,
        // unclaim, setspawn, income and annex take only the sender. pvp takes the arguments after
        // the subcommand. The rest take the whole array with the subcommand at index 0, so "/town
        // list 2" reaches the list handler as ["list", "2"]. For pvp, "/town pvp on" arrives as
        // ["pvp", "on"] and is passed on as ["on"]. A bare "/town pvp" passes an empty array;
        // copyOfRange allows this because args holds at least one element here.
        switch (sub) {
            case "create" -> this.createCommand.createTown(sender, args);
            case "list" -> this.listCommand.listTowns(sender, args);
            case "info" -> this.infoCommand.execute(sender, args);
            case "map" -> this.mapCommand.showMap(sender);
            case "minimap" -> this.minimapCommand.showMinimap(sender);
            case "invite" -> this.inviteCommand.handleInvite(sender, args);
            case "leave" -> this.leaveCommand.handleLeave(sender);
            // "home" is an alias for "spawn"; both reach the same handler.
            case "spawn", "home" -> this.spawnCommand.spawn(sender);
            case "deposit" -> this.depositCommand.execute(sender, args);
            case "withdraw" -> this.withdrawCommand.withdraw(sender, args);
            case "delete" -> this.deleteCommand.execute(sender);
            case "kick" -> this.kickCommand.handleKick(sender, args);
            case "leader" -> this.leaderCommand.handleLeader(sender, args);
            case "rank" -> this.rankCommand.execute(sender, args);
            case "claim" -> this.claimCommand.claim(sender);
            case "unclaim" -> this.unclaimCommand.unclaim(sender);
            case "setspawn" -> this.setSpawnCommand.setSpawn(sender);
            case "rename" -> this.renameCommand.rename(sender, args);
            case "color" -> this.colorCommand.setColor(sender, args);
            case "income" -> this.incomeCommand.execute(sender);
            case "relation" -> this.relationCommand.relation(sender, args);
            case "permissions" -> this.permissionsCommand.execute(sender, args);
            case "plot" -> this.plotCommand.execute(sender, args);
            case "annex" -> this.annexCommand.annex(sender);
            // PvpCommand reads on/off from its first argument, so the subcommand is dropped.
            case "pvp" -> this.pvpCommand.execute(sender, Arrays.copyOfRange(args, 1, args.length));
            // Any other word, including a misspelt subcommand, gets the help list instead of an
            // error.
            default -> sendHelp(sender);
        }
        return true;
    }

    /**
     * Builds one help entry: the command syntax in yellow, with its description shown in gray only
     * when the player hovers over it.
     */
    private static Component line(String command, String description) {
        return Component.text(command, NamedTextColor.YELLOW)
                .hoverEvent(HoverEvent.showText(Component.text(description, NamedTextColor.GRAY)));
    }

    /**
     * The command lines of the towns guide page; every sender sees every line.
     */
    private static void sendHelp(CommandSender sender) {
        // List.of gives an immutable list. The entries show in this order, and a new list is built
        // on every help request.
        List<Component> lines = List.of(
                line("/town create <name>", "Creates a new town with you as the leader."),
                line("/town delete", "Deletes the town that you are the leader of."),
                line("/town invite <player>", "Invites a player to join your town."),
                line("/town info [town]", "Shows information about a town."),
                line("/town list [page]", "Shows a list of all towns."),
                line("/town rename <NewName>", "Renames your town."),
                line("/town color <#hexcode>", "Changes your town's color (Leader only)."),
                line("/town income", "Opens the town bank."),
                line("/town leader <player>", "Transfers leadership to another player."),
                line("/town relation <town> <type>", "Manage relations with other towns."),
                line("/town deposit <amount>", "Deposits items into the upkeep bank."),
                line("/town withdraw <amount>", "Withdraws items from the upkeep bank."),
                line("/town leave", "Leaves your current town."),
                line("/town kick <player>", "Kicks a player from your town."),
                line("/town minimap", "Toggles the territory minimap."),
                line("/town map", "Shows a large territory map in chat with compass direction."),
                line("/town rank ...", "Manage town ranks."),
                line("/town claim", "Claims the territory you are standing in for your town."),
                line("/town unclaim", "Unclaims the territory you are standing in."),
                line("/town setspawn", "Sets the spawn point for your town."),
                line("/town spawn", "Teleports you to your town's spawn."),
                line("/town plot", "Manage town plots."),
                line("/town annex", "Annexes the occupied territory you are standing on."),
                line("/town pvp <on|off>", "Toggles PvP within your town's territories."));
        // Layout and delivery of the list, under the given heading, are left to the shared
        // Messages instance.
        Messages.INSTANCE.sendList(sender, "Town Commands", lines);
    }
}
