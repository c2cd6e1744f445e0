/*
 * Runs the whole plugin: onEnable builds every manager in dependency order, loads the saved data,
 * binds the commands and listeners, and starts the repeating tasks, while onDisable writes the
 * data back. The managers live in fields that other code reaches through getters that throw until
 * the field is set, and the running plugin itself is reachable statically through InstanceHolder.
 * The income, town upkeep, nation upkeep and nation tax timers store their next run time as epoch
 * milliseconds in the ServerDataStore state, so a restart continues the old schedule and runs a
 * missed payout at once. reloadPluginConfig rereads the config and rebuilds the timers, listeners
 * and config-dependent managers in place without touching loaded data.
 */
package org.bratemex.burlant;

import java.io.File;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import kotlin.jvm.internal.Intrinsics;
import org.bratemex.burlant.command.AdminCommand;
import org.bratemex.burlant.command.AdminTabCompleter;
import org.bratemex.burlant.data.ChatMode;
import org.bratemex.burlant.chat.ChatModeCommand;
import org.bratemex.burlant.chat.ChatManager;
import org.bratemex.burlant.chat.PlayerChatListener;
import org.bratemex.burlant.config.BackupConfig;
import org.bratemex.burlant.config.ConfigManager;
import org.bratemex.burlant.config.PowerDeficitReminderConfig;
import org.bratemex.burlant.config.UnclaimPenaltyConfig;
import org.bratemex.burlant.config.WebExportConfig;
import org.bratemex.burlant.persistence.ServerDataStore;
import org.bratemex.burlant.territory.TerritoryIndex;
import org.bratemex.burlant.territory.TerritoryInfoCommand;
import org.bratemex.burlant.territory.TerritoryTabCompleter;
import org.bratemex.burlant.territory.WorldDataStore;
import org.bratemex.burlant.war.WarManager;
import org.bratemex.burlant.war.WarzoneDataManager;
import org.bratemex.burlant.war.WarzoneManager;
import org.bratemex.burlant.minimap.MinimapManager;
import org.bratemex.burlant.minimap.PlayerJoinQuitListener;
import org.bratemex.burlant.minimap.PlayerListener;
import org.bratemex.burlant.player.PowerListener;
import org.bratemex.burlant.player.AfkManager;
import org.bratemex.burlant.player.PlayerManager;
import org.bratemex.burlant.player.command.PlayerCommand;
import org.bratemex.burlant.player.command.PlayerTabCompleter;
import org.bratemex.burlant.player.task.PowerTask;
import org.bratemex.burlant.player.listener.AfkListener;
import org.bratemex.burlant.town.IncomeGUIListener;
import org.bratemex.burlant.town.PlotDataManager;
import org.bratemex.burlant.town.PlotManager;
import org.bratemex.burlant.town.TownCommand;
import org.bratemex.burlant.town.TownDataManager;
import org.bratemex.burlant.town.TownManager;
import org.bratemex.burlant.town.TownTabCompleter;
import org.bratemex.burlant.town.upkeep.IncomeTask;
import org.bratemex.burlant.town.upkeep.PowerDeficitTask;
import org.bratemex.burlant.town.upkeep.TownUpkeepTask;
import org.bratemex.burlant.town.upkeep.UnclaimPenaltyTask;
import org.bratemex.burlant.world.BlockBreakHandler;
import org.bratemex.burlant.world.ConfigLookup;
import org.bratemex.burlant.world.GlitchDetector;
import org.bratemex.burlant.world.OreDeletionListener;
import org.bratemex.burlant.world.OreDeletionManager;
import org.bratemex.burlant.world.WorldProtectionListener;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.completion.NationCommand;
import org.bratemex.burlant.completion.NationDataManager;
import org.bratemex.burlant.completion.NationManager;
import org.bratemex.burlant.nation.NationTabCompleter;
import org.bratemex.burlant.nation.task.NationTaxTask;
import org.bratemex.burlant.nation.task.NationUpkeepTask;
import org.bratemex.burlant.port.PortCommand;
import org.bratemex.burlant.port.PortDataManager;
import org.bratemex.burlant.port.PortManager;
import org.bratemex.burlant.port.PortTabCompleter;
import org.bratemex.burlant.placeholder.BurlantPlaceholderExpansion;
import org.bratemex.burlant.guide.GuidePages;
import org.bratemex.burlant.command2.BurlanCommand;
import org.bratemex.burlant.command2.BurlanTabCompleter;
import org.bratemex.burlant.backup.BackupManager;
import org.bratemex.burlant.backup.BackupTask;
import org.bratemex.burlant.export.ExportTask;
import org.bratemex.burlant.export.WebMapExporter;

public final class BurlanT extends JavaPlugin {
   /**
    * Holder object that gives static access to the running instance; the byte argument only
    * selects InstanceHolder's public constructor.
    */
   public static final InstanceHolder Companion = new InstanceHolder((byte)0);
   private TownDataManager townDataManager;
   private TownManager townManager;
   /**
    * Saved territory data; territoryManager is the index that this store fills in onEnable and
    * reloadWorldData.
    */
   private WorldDataStore territoryDataManager;
   private TerritoryIndex territoryManager;
   private ConfigLookup resourceManager;
   private MinimapManager minimapManager;
   private ConfigManager configManager;
   private NationDataManager nationDataManager;
   private NationManager nationManager;
   private ServerDataStore serverDataManager;
   private ChatManager chatManager;
   private PlotDataManager plotDataManager;
   private PlotManager plotManager;
   private WarManager warManager;
   private WarzoneDataManager warzoneDataManager;
   private WarzoneManager warzoneManager;
   private PlayerManager playerManager;
   private BlockBreakHandler miningManager;
   private GlitchDetector blockGlitchManager;
   private AfkManager afkManager;
   private BackupManager backupManager;
   private WebMapExporter dataExportManager;
   private GuidePages guideManager;
   private OreDeletionManager oreDeletionManager;
   private PortDataManager portDataManager;
   private PortManager portManager;
   /**
    * Each timed payout keeps two references: the BukkitTask handle, used to cancel the timer
    * before it is rescheduled, and the runnable itself, so a payout can also be started by hand
    * outside the timer.
    */
   private BukkitTask incomeTask;
   private IncomeTask incomeTaskInstance;
   private BukkitTask upkeepTask;
   private TownUpkeepTask upkeepTaskInstance;
   private BukkitTask nationUpkeepTask;
   private NationUpkeepTask nationUpkeepTaskInstance;
   private BukkitTask nationTaxTask;
   private NationTaxTask nationTaxTaskInstance;
   /**
    * Epoch milliseconds of the next timed run, copied into the server state whenever they change;
    * they stay zero until first set, and the getRemaining methods then report zero.
    */
   private long nextIncomeExecution;
   private long nextTownUpkeepExecution;
   private long nextNationUpkeepExecution;
   private long nextNationTaxExecution;
   private BukkitTask powerTask;
   private BukkitTask penaltyHealTask;
   private BukkitTask powerDeficitReminderTask;
   private BukkitTask backupTask;
   private BukkitTask dataExportTask;
   /**
    * Held as a plain Listener so reloadPluginConfig can unregister it; it is built even when ore
    * deletion is off, but only registered when the config enables it.
    */
   private Listener oreDeletionListener;
   private WorldProtectionListener worldProtectionListener;
   private AfkListener afkListener;
   /**
    * Set as the very first step of onEnable; InstanceHolder.getInstance reads it and throws while
    * it is still null.
    */
   private static BurlanT instance;

   // The getters below throw through Intrinsics.throwUninitializedPropertyAccessException when the field has not been initialised yet.
   public final TownDataManager getTownDataManager() {
      TownDataManager townDataManager = this.townDataManager;
      if (townDataManager != null) {
         return townDataManager;
      } else {
         // That call always throws, so the null return below it is never reached and is there only
         // because Java needs a return on this path; the same holds for every getter here.
         Intrinsics.throwUninitializedPropertyAccessException("");
         return null;
      }
   }

   public final TownManager getTownManager() {
      TownManager townManager = this.townManager;
      if (townManager != null) {
         return townManager;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("");
         return null;
      }
   }

   public final WorldDataStore getTerritoryDataManager() {
      WorldDataStore territoryDataManager = this.territoryDataManager;
      if (territoryDataManager != null) {
         return territoryDataManager;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("");
         return null;
      }
   }

   public final TerritoryIndex getTerritoryManager() {
      TerritoryIndex territoryManager = this.territoryManager;
      if (territoryManager != null) {
         return territoryManager;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("");
         return null;
      }
   }

   public final ConfigLookup getResourceManager() {
      ConfigLookup resourceManager = this.resourceManager;
      if (resourceManager != null) {
         return resourceManager;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("");
         return null;
      }
   }

   public final MinimapManager getMinimapManager() {
      MinimapManager minimapManager = this.minimapManager;
      if (minimapManager != null) {
         return minimapManager;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("");
         return null;
      }
   }

   public final ConfigManager getConfigManager() {
      ConfigManager configManager = this.configManager;
      if (configManager != null) {
         return configManager;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("");
         return null;
      }
   }

   public final NationDataManager getNationDataManager() {
      NationDataManager nationDataManager = this.nationDataManager;
      if (nationDataManager != null) {
         return nationDataManager;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("");
         return null;
      }
   }

   public final NationManager getNationManager() {
      NationManager nationManager = this.nationManager;
      if (nationManager != null) {
         return nationManager;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("");
         return null;
      }
   }

   public final ServerDataStore getServerDataManager() {
      ServerDataStore serverDataManager = this.serverDataManager;
      if (serverDataManager != null) {
         return serverDataManager;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("");
         return null;
      }
   }

   public final ChatManager getChatManager() {
      ChatManager chatManager = this.chatManager;
      if (chatManager != null) {
         return chatManager;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("");
         return null;
      }
   }

   public final PlotDataManager getPlotDataManager() {
      PlotDataManager plotDataManager = this.plotDataManager;
      if (plotDataManager != null) {
         return plotDataManager;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("");
         return null;
      }
   }

   public final PlotManager getPlotManager() {
      PlotManager plotManager = this.plotManager;
      if (plotManager != null) {
         return plotManager;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("");
         return null;
      }
   }

   public final WarManager getWarManager() {
      WarManager warManager = this.warManager;
      if (warManager != null) {
         return warManager;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("");
         return null;
      }
   }

   public final WarzoneDataManager getWarzoneDataManager() {
      WarzoneDataManager warzoneDataManager = this.warzoneDataManager;
      if (warzoneDataManager != null) {
         return warzoneDataManager;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("");
         return null;
      }
   }

   public final WarzoneManager getWarzoneManager() {
      WarzoneManager warzoneManager = this.warzoneManager;
      if (warzoneManager != null) {
         return warzoneManager;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("");
         return null;
      }
   }

   public final PlayerManager getPlayerManager() {
      PlayerManager playerManager = this.playerManager;
      if (playerManager != null) {
         return playerManager;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("");
         return null;
      }
   }

   public final BlockBreakHandler getMiningManager() {
      BlockBreakHandler miningManager = this.miningManager;
      if (miningManager != null) {
         return miningManager;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("");
         return null;
      }
   }

   public final GlitchDetector getBlockGlitchManager() {
      GlitchDetector blockGlitchManager = this.blockGlitchManager;
      if (blockGlitchManager != null) {
         return blockGlitchManager;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("");
         return null;
      }
   }

   public final AfkManager getAfkManager() {
      AfkManager afkManager = this.afkManager;
      if (afkManager != null) {
         return afkManager;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("");
         return null;
      }
   }

   public final BackupManager getBackupManager() {
      BackupManager backupManager = this.backupManager;
      if (backupManager != null) {
         return backupManager;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("");
         return null;
      }
   }

   public final WebMapExporter getDataExportManager() {
      WebMapExporter dataExportManager = this.dataExportManager;
      if (dataExportManager != null) {
         return dataExportManager;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("");
         return null;
      }
   }

   public final GuidePages getGuideManager() {
      GuidePages guideManager = this.guideManager;
      if (guideManager != null) {
         return guideManager;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("");
         return null;
      }
   }

   public final OreDeletionManager getOreDeletionManager() {
      OreDeletionManager oreDeletionManager = this.oreDeletionManager;
      if (oreDeletionManager != null) {
         return oreDeletionManager;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("");
         return null;
      }
   }

   public final PortDataManager getPortDataManager() {
      PortDataManager portDataManager = this.portDataManager;
      if (portDataManager != null) {
         return portDataManager;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("");
         return null;
      }
   }

   public final PortManager getPortManager() {
      PortManager portManager = this.portManager;
      if (portManager != null) {
         return portManager;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("");
         return null;
      }
   }

   public final void onEnable() {
      // Assigned before anything else so InstanceHolder.getInstance already works for any code
      // that runs from this point on.
      instance = this;
      this.configManager = new ConfigManager((JavaPlugin)this);
      // Config is loaded first because later steps read it: the chat prefix, the AFK timeout, the
      // ore deletion switch and every task interval.
      this.getConfigManager().reload();
      // The prefix text uses ampersand colour codes, which the legacy serializer turns into a
      // Component for all plugin messages.
      TextComponent prefix = LegacyComponentSerializer.legacyAmpersand().deserialize(this.getConfigManager().getChatPrefix());
      Messages.setPrefix((Component)prefix);
      this.serverDataManager = new ServerDataStore(this);
      // Server state must be loaded before the schedule methods run, because they read the stored
      // next-run times from it to decide between catching up and waiting.
      this.getServerDataManager().load();
      File townDataFolder = this.getDataFolder();
      this.townDataManager = new TownDataManager(townDataFolder);
      // Every data manager receives the same plugin data folder and loads right away, before the
      // manager that works on its data is built.
      this.getTownDataManager().load();
      this.townManager = new TownManager(this.getTownDataManager(), this.getConfigManager());
      File plotDataFolder = this.getDataFolder();
      this.plotDataManager = new PlotDataManager(plotDataFolder);
      this.getPlotDataManager().load();
      this.plotManager = new PlotManager(this.getPlotDataManager());
      File territoryDataFolder = this.getDataFolder();
      this.territoryDataManager = new WorldDataStore(territoryDataFolder);
      // The index is built before load because the store's load call fills this index; reversing
      // the two lines leaves nothing to fill.
      this.territoryManager = new TerritoryIndex(this.getTerritoryDataManager());
      this.getTerritoryDataManager().load(this.getTerritoryManager());
      this.resourceManager = new ConfigLookup(this.getTerritoryDataManager());
      File warzoneDataFolder = this.getDataFolder();
      this.warzoneDataManager = new WarzoneDataManager(warzoneDataFolder);
      this.getWarzoneDataManager().load();
      this.warzoneManager = new WarzoneManager(this.getWarzoneDataManager());
      // The minimap needs towns, territories and warzones, so it comes after all three; it is then
      // set as the town manager's map listener.
      this.minimapManager = new MinimapManager(this.getTownManager(), this.getTerritoryManager(), this.getWarzoneManager());
      this.getTownManager().setMapListener(this.getMinimapManager());
      File nationDataFolder = this.getDataFolder();
      this.nationDataManager = new NationDataManager(nationDataFolder);
      this.getNationDataManager().load();
      // Nations are set up after towns because NationManager is given the TownManager.
      this.nationManager = new NationManager(this.getNationDataManager(), this.getTownManager(), this.getConfigManager());
      this.chatManager = new ChatManager();
      this.warManager = new WarManager(this);
      this.playerManager = new PlayerManager(this);
      this.miningManager = new BlockBreakHandler(this);
      this.blockGlitchManager = new GlitchDetector(this);
      // The AFK timeout comes from the unclaim penalty section of the town power config;
      // reloadPluginConfig builds a new AfkManager from the same value.
      this.afkManager = new AfkManager(this.getConfigManager().getTownConfig().getPower().getUnclaimPenalty().getAfkTimeoutSeconds());
      this.backupManager = new BackupManager(this);
      this.dataExportManager = new WebMapExporter(this);
      this.guideManager = new GuidePages(this);
      this.oreDeletionManager = new OreDeletionManager(this);
      File portDataFolder = this.getDataFolder();
      this.portDataManager = new PortDataManager(portDataFolder);
      this.getPortDataManager().load();
      // Ports come last among the data stores; WorldProtectionListener below needs this
      // PortManager.
      this.portManager = new PortManager(this, this.getPortDataManager());
      // getCommand returns null for a command name that plugin.yml does not declare; each binding
      // is then skipped quietly instead of failing the whole enable.
      PluginCommand townCommand = this.getCommand("town");
      if (townCommand != null) {
         townCommand.setExecutor((CommandExecutor)(new TownCommand((JavaPlugin)this, this.getTownManager(), this.getMinimapManager(), this.getTerritoryManager())));
      }

      // The executor and the tab completer are looked up and set separately, so a command can end
      // up with one but not the other only if the lookups differ.
      PluginCommand command = this.getCommand("town");
      if (command != null) {
         command.setTabCompleter((TabCompleter)(new TownTabCompleter(this.getTownManager())));
      }

      command = this.getCommand("nation");
      if (command != null) {
         command.setExecutor((CommandExecutor)(new NationCommand(this, this.getNationManager(), this.getTownManager(), this.getConfigManager())));
      }

      command = this.getCommand("nation");
      if (command != null) {
         command.setTabCompleter((TabCompleter)(new NationTabCompleter(this.getNationManager(), this.getTownManager())));
      }

      command = this.getCommand("player");
      if (command != null) {
         command.setExecutor((CommandExecutor)(new PlayerCommand(this)));
      }

      command = this.getCommand("player");
      if (command != null) {
         command.setTabCompleter((TabCompleter)(new PlayerTabCompleter()));
      }

      // The admin command is built once and captured by the lambda below, so every /badmin call
      // shares one AdminCommand.
      final AdminCommand adminCommand = new AdminCommand(this, this.getTownManager(), this.getTerritoryManager(), this.getMinimapManager());
      command = this.getCommand("badmin");
      if (command != null) {
         // The lambda always returns true, so Bukkit never prints the plugin.yml usage text for
         // /badmin, whatever the arguments.
         command.setExecutor((sender, executedCommand, label, args) -> {
            adminCommand.execute(sender, args);
            return true;
         });
      }

      command = this.getCommand("badmin");
      if (command != null) {
         command.setTabCompleter((TabCompleter)(new AdminTabCompleter(this, this.getTownManager(), this.getTerritoryManager())));
      }

      command = this.getCommand("territory");
      if (command != null) {
         command.setExecutor((CommandExecutor)(new TerritoryInfoCommand(this.getTerritoryManager(), this.getTownManager(), this.getResourceManager())));
      }

      command = this.getCommand("territory");
      if (command != null) {
         command.setTabCompleter((TabCompleter)(new TerritoryTabCompleter(this.getTerritoryManager())));
      }

      PluginCommand pluginCommand = this.getCommand("burlan");
      if (pluginCommand != null) {
         pluginCommand.setExecutor((CommandExecutor)(new BurlanCommand(this)));
      }

      pluginCommand = this.getCommand("burlan");
      if (pluginCommand != null) {
         pluginCommand.setTabCompleter((TabCompleter)(new BurlanTabCompleter(this)));
      }

      pluginCommand = this.getCommand("ports");
      if (pluginCommand != null) {
         pluginCommand.setExecutor((CommandExecutor)(new PortCommand(this)));
      }

      pluginCommand = this.getCommand("ports");
      if (pluginCommand != null) {
         pluginCommand.setTabCompleter((TabCompleter)(new PortTabCompleter(this)));
      }

      pluginCommand = this.getCommand("townchat");
      if (pluginCommand != null) {
         // Each chat command shares the one ChatManager and only differs by the fixed ChatMode it
         // switches the sender to.
         pluginCommand.setExecutor((CommandExecutor)(new ChatModeCommand(this.getChatManager(), ChatMode.TOWN)));
      }

      pluginCommand = this.getCommand("allychat");
      if (pluginCommand != null) {
         pluginCommand.setExecutor((CommandExecutor)(new ChatModeCommand(this.getChatManager(), ChatMode.ALLY)));
      }

      pluginCommand = this.getCommand("nationchat");
      if (pluginCommand != null) {
         pluginCommand.setExecutor((CommandExecutor)(new ChatModeCommand(this.getChatManager(), ChatMode.NATION)));
      }

      pluginCommand = this.getCommand("localchat");
      if (pluginCommand != null) {
         pluginCommand.setExecutor((CommandExecutor)(new ChatModeCommand(this.getChatManager(), ChatMode.LOCAL)));
      }

      pluginCommand = this.getCommand("globalchat");
      if (pluginCommand != null) {
         pluginCommand.setExecutor((CommandExecutor)(new ChatModeCommand(this.getChatManager(), ChatMode.GLOBAL)));
      }

      // Listeners kept in local expressions are never unregistered; only the three stored in
      // fields are replaced during a config reload.
      this.getServer().getPluginManager().registerEvents((Listener)(new PlayerListener(this, this.getMinimapManager())), this);
      this.getServer().getPluginManager().registerEvents((Listener)(new PlayerJoinQuitListener(this, this.getMinimapManager())), this);
      this.getServer().getPluginManager().registerEvents((Listener)(new IncomeGUIListener(this.getTownManager())), this);
      this.getServer().getPluginManager().registerEvents((Listener)(new PlayerChatListener(this.getChatManager(), this.getTownManager(), this.getNationManager(), this.getConfigManager())), this);
      // Kept in the field so that reloadPluginConfig can unregister it.
      this.worldProtectionListener = new WorldProtectionListener(this, this.getTownManager(), this.getTerritoryManager(), this.getConfigManager(), this.getPlotManager(), this.getMiningManager(), this.getBlockGlitchManager(), this.getOreDeletionManager(), this.getPortManager());
      this.getServer().getPluginManager().registerEvents((Listener)this.worldProtectionListener, this);
      this.getServer().getPluginManager().registerEvents((Listener)(new PowerListener(this)), this);
      // Stored like the protection listener so a reload can swap it for one bound to the new
      // AfkManager.
      this.afkListener = new AfkListener(this.getAfkManager());
      this.getServer().getPluginManager().registerEvents((Listener)this.afkListener, this);
      this.oreDeletionListener = (Listener)(new OreDeletionListener(this));
      // The ore deletion listener is only registered when the feature is on; if it is off at
      // start, it stays off until a reload turns it on.
      if (this.getConfigManager().getOreDeletionConfig().getEnabled()) {
         this.getServer().getPluginManager().registerEvents(this.oreDeletionListener, this);
      }

      // Scheduling comes after every manager exists, because a missed payout can run right away
      // inside these calls.
      this.scheduleIncomeTask();
      this.scheduleUpkeepTask();
      this.scheduleNationUpkeepTask();
      this.scheduleNationTaxTask();
      this.schedulePowerTask();
      this.schedulePenaltyHealTask();
      this.schedulePowerDeficitReminderTask();
      this.scheduleBackupTask();
      this.scheduleDataExportTask();
      // The placeholder expansion is registered only when PlaceholderAPI is enabled, so the plugin
      // also starts without it.
      if (this.getServer().getPluginManager().isPluginEnabled("PlaceholderAPI")) {
         new BurlantPlaceholderExpansion(this).register();
      }

      this.getLogger().info("BurlanT has been enabled!");
   }

   public final void onDisable() {
      // Every data store is saved before the minimap is cleared and the war manager shut down, so
      // state changes those two make while stopping are not written.
      this.getTownDataManager().save();
      this.getNationDataManager().save();
      this.getPlotDataManager().save();
      this.getPortDataManager().save();
      this.getWarzoneDataManager().save();
      // Player data is saved through the PlayerManager's storage rather than a data manager field
      // of this class.
      this.getPlayerManager().getStorage().save();
      this.getServerDataManager().save();
      this.getMinimapManager().clear();
      this.getWarManager().shutdown();
      this.getLogger().info("BurlanT has been disabled!");
   }

   /**
    * Whole seconds until the next income run, rounded down; e.g. a target 90,500 ms ahead gives
    * 90, and a passed or unset (zero) target gives 0.
    */
   public final long getRemainingIncomeTimeSeconds() {
      long remaining;
      return (remaining = this.nextIncomeExecution - System.currentTimeMillis()) > 0L ? remaining / 1000L : 0L;
   }

   public final long getRemainingUpkeepTimeSeconds() {
      long remaining;
      return (remaining = this.nextTownUpkeepExecution - System.currentTimeMillis()) > 0L ? remaining / 1000L : 0L;
   }

   public final long getRemainingNationUpkeepTimeSeconds() {
      long remaining;
      return (remaining = this.nextNationUpkeepExecution - System.currentTimeMillis()) > 0L ? remaining / 1000L : 0L;
   }

   public final long getRemainingNationTaxTimeSeconds() {
      long remaining;
      return (remaining = this.nextNationTaxExecution - System.currentTimeMillis()) > 0L ? remaining / 1000L : 0L;
   }

   /**
    * The interval is minutes × 60 × 1000, e.g. 30 minutes gives 1,800,000 ms, so the next run is
    * now plus that; the value also goes into the server state, which onDisable saves.
    */
   public final void updateNextIncomeTime() {
      long intervalMillis;
      // An interval of zero or less changes nothing, so the field and the stored state keep their
      // previous values.
      if ((intervalMillis = (long)(this.getConfigManager().getTownConfig().getIncomeIntervalMinutes() * 60) * 1000L) > 0L) {
         this.nextIncomeExecution = System.currentTimeMillis() + intervalMillis;
         this.getServerDataManager().getState().setNextIncomeExecution(this.nextIncomeExecution);
      }

   }

   /**
    * Same rule as the income update but with the town upkeep interval; a zero interval leaves the
    * old target in place.
    */
   public final void updateNextUpkeepTime() {
      long intervalMillis;
      if ((intervalMillis = (long)(this.getConfigManager().getTownConfig().getUpkeep().getIntervalMinutes() * 60) * 1000L) > 0L) {
         this.nextTownUpkeepExecution = System.currentTimeMillis() + intervalMillis;
         this.getServerDataManager().getState().setNextTownUpkeepExecution(this.nextTownUpkeepExecution);
      }

   }

   /**
    * Same rule with the nation upkeep interval from the nation config.
    */
   public final void updateNextNationUpkeepTime() {
      long intervalMillis;
      if ((intervalMillis = (long)(this.getConfigManager().getNationConfig().getUpkeep().getIntervalMinutes() * 60) * 1000L) > 0L) {
         this.nextNationUpkeepExecution = System.currentTimeMillis() + intervalMillis;
         this.getServerDataManager().getState().setNextNationUpkeepExecution(this.nextNationUpkeepExecution);
      }

   }

   /**
    * Same rule with the nation tax interval; the stored value is what scheduleNationTaxTask
    * compares against on the next start.
    */
   public final void updateNextNationTaxTime() {
      long intervalMillis;
      if ((intervalMillis = (long)(this.getConfigManager().getNationConfig().getTaxes().getIntervalMinutes() * 60) * 1000L) > 0L) {
         this.nextNationTaxExecution = System.currentTimeMillis() + intervalMillis;
         this.getServerDataManager().getState().setNextNationTaxExecution(this.nextNationTaxExecution);
      }

   }

   /**
    * Does nothing when no IncomeTask exists, which happens when the income interval was zero or
    * less at every scheduling so far.
    */
   public final void triggerIncomePayout() {
      IncomeTask task = this.incomeTaskInstance;
      if (task != null) {
         task.collectIncome(false);
      }

   }

   /**
    * Collects immediately on the calling thread. Like a timed run it moves nextNationTaxExecution one
    * interval ahead; the running timer keeps its schedule.
    */
   public final void triggerNationTaxPayout() {
      NationTaxTask task = this.nationTaxTaskInstance;
      if (task != null) {
         task.run();
      }

   }

   /**
    * The next payout is set one full interval from now before rescheduling, so the new timer
    * restarts from now.
    */
   public final void resetIncomeTimer() {
      // Because the new target is a full interval ahead, scheduleIncomeTask takes its waiting
      // branch and sets a first delay of about one full period.
      this.updateNextIncomeTime();
      this.scheduleIncomeTask();
   }

   /**
    * Reloads configuration only: saved towns, nations, plots and ports are not reloaded, and the
    * managers that hold them are kept.
    */
   public final void reloadPluginConfig() {
      this.getConfigManager().reload();
      TextComponent prefix = LegacyComponentSerializer.legacyAmpersand().deserialize(this.getConfigManager().getChatPrefix());
      Messages.setPrefix((Component)prefix);
      // All four targets are first moved to now plus their new interval, so the schedule calls
      // below always take the waiting branch and no catch-up payout fires during a reload; e.g.
      // with a 60 minute interval, the next income is 60 minutes after the reload.
      this.updateNextIncomeTime();
      this.updateNextUpkeepTime();
      this.updateNextNationUpkeepTime();
      this.updateNextNationTaxTime();
      this.scheduleIncomeTask();
      this.scheduleUpkeepTask();
      this.scheduleNationUpkeepTask();
      this.scheduleNationTaxTask();
      // A new BackupManager is built so the backup settings just reloaded apply before the backup
      // timer is restarted.
      this.backupManager = new BackupManager(this);
      this.scheduleBackupTask();
      this.schedulePowerDeficitReminderTask();
      this.getWarManager().reload();
      // Old listeners are unregistered before new ones are registered; otherwise both copies would
      // handle each event.
      Listener oldOreListener = this.oreDeletionListener;
      if (oldOreListener != null) {
         HandlerList.unregisterAll(oldOreListener);
      }

      WorldProtectionListener oldProtectionListener = this.worldProtectionListener;
      if (oldProtectionListener != null) {
         HandlerList.unregisterAll((Listener)oldProtectionListener);
      }

      AfkListener oldAfkListener = this.afkListener;
      if (oldAfkListener != null) {
         HandlerList.unregisterAll((Listener)oldAfkListener);
      }

      this.afkManager = new AfkManager(this.getConfigManager().getTownConfig().getPower().getUnclaimPenalty().getAfkTimeoutSeconds());
      // The old ore manager is kept in a local because the field is replaced next, and its
      // per-player tracking is stopped in the loop below.
      OreDeletionManager oldOreManager = this.getOreDeletionManager();
      this.oreDeletionManager = new OreDeletionManager(this);
      // The PortManager is rebuilt over the same PortDataManager, so port data stays loaded while
      // config-dependent behaviour is renewed.
      this.portManager = new PortManager(this, this.getPortDataManager());
      this.oreDeletionListener = (Listener)(new OreDeletionListener(this));
      if (this.getConfigManager().getOreDeletionConfig().getEnabled()) {
         this.getServer().getPluginManager().registerEvents(this.oreDeletionListener, this);
      }

      // Built only after the new ore deletion and port managers exist, because this listener is
      // given those instances.
      this.worldProtectionListener = new WorldProtectionListener(this, this.getTownManager(), this.getTerritoryManager(), this.getConfigManager(), this.getPlotManager(), this.getMiningManager(), this.getBlockGlitchManager(), this.getOreDeletionManager(), this.getPortManager());
      this.getServer().getPluginManager().registerEvents((Listener)this.worldProtectionListener, this);
      this.afkListener = new AfkListener(this.getAfkManager());
      this.getServer().getPluginManager().registerEvents((Listener)this.afkListener, this);

      // Every online player's tracking on the old ore manager is stopped. Ore deletion is
      // reapplied on the new one only when it is still enabled.
      for (Player player : this.getServer().getOnlinePlayers()) {
         oldOreManager.stopTracking(player);
         if (this.getConfigManager().getOreDeletionConfig().getEnabled()) {
            this.getOreDeletionManager().startTracking(player);
         }
      }

   }

   /**
    * Each schedule method cancels its previous timer first, so repeated calls never leave two
    * copies of a task running.
    */
   private final void schedulePowerDeficitReminderTask() {
      BukkitTask previousTask = this.powerDeficitReminderTask;
      if (previousTask != null) {
         previousTask.cancel();
      }

      PowerDeficitReminderConfig reminderConfig;
      // The reminder runs only when it is enabled and has a positive interval; otherwise the field
      // keeps the handle of the timer just cancelled and nothing new starts.
      if ((reminderConfig = this.getConfigManager().getTownConfig().getPower().getReminder()).getEnabled() && reminderConfig.getIntervalMinutes() > 0) {
         // minutes to server ticks
         long ticks = reminderConfig.getIntervalMinutes() * 20 * 60L;
         this.powerDeficitReminderTask = new PowerDeficitTask(this).runTaskTimer(this, ticks, ticks);
      }
   }

   private final void scheduleBackupTask() {
      BukkitTask previousTask = this.backupTask;
      if (previousTask != null) {
         previousTask.cancel();
      }

      BackupConfig backupConfig;
      if ((backupConfig = this.getConfigManager().getBackupConfig()).getEnabled() && backupConfig.getIntervalMinutes() > 0) {
         // Backups run off the main thread via the asynchronous timer; e.g. 120 minutes gives 120
         // × 20 × 60 = 144,000 ticks for both the first delay and the period.
         long ticks = backupConfig.getIntervalMinutes() * 20 * 60L;
         this.backupTask = new BackupTask(this).runTaskTimerAsynchronously(this, ticks, ticks);
      }
   }

   private final void scheduleDataExportTask() {
      BukkitTask previousTask = this.dataExportTask;
      if (previousTask != null) {
         previousTask.cancel();
      }

      WebExportConfig exportConfig;
      if ((exportConfig = this.getConfigManager().getWebExportConfig()).getEnabled() && exportConfig.getIntervalMinutes() > 0) {
         long ticks = exportConfig.getIntervalMinutes() * 20 * 60L;
         // The web export also runs asynchronously, first after one full interval; this method is
         // only called from onEnable.
         this.dataExportTask = new ExportTask(this).runTaskTimerAsynchronously(this, ticks, ticks);
      }
   }

   private final void schedulePenaltyHealTask() {
      BukkitTask previousTask = this.penaltyHealTask;
      if (previousTask != null) {
         previousTask.cancel();
      }

      UnclaimPenaltyConfig penaltyConfig;
      // The heal timer needs the penalty enabled, a positive heal interval and a heal amount above
      // zero; any one failing leaves the heal timer stopped.
      if ((penaltyConfig = this.getConfigManager().getTownConfig().getPower().getUnclaimPenalty()).getEnabled() && penaltyConfig.getHealIntervalMinutes() > 0 && !(penaltyConfig.getHealAmountPerInterval() <= 0.0)) {
         long ticks = penaltyConfig.getHealIntervalMinutes() * 20 * 60L;
         this.penaltyHealTask = new UnclaimPenaltyTask(this).runTaskTimer(this, ticks, ticks);
      }
   }

   private final void schedulePowerTask() {
      BukkitTask previousTask = this.powerTask;
      if (previousTask != null) {
         previousTask.cancel();
      }

      int intervalMinutes;
      // A minutes-per-power of zero or less turns power gain off; the previous timer was already
      // cancelled above, so none stays running.
      if ((intervalMinutes = this.getConfigManager().getPowerConfig().getPlayer().getMinutesPerPower()) <= 0) {
         return;
      }

      // One power interval in ticks; e.g. 5 minutes gives 5 × 20 × 60 = 6000 ticks, used as both
      // the first delay and the period.
      long ticks = intervalMinutes * 20 * 60L;
      this.powerTask = new PowerTask(this).runTaskTimer(this, ticks, ticks);
   }

   private final void scheduleIncomeTask() {
      BukkitTask previousTask = this.incomeTask;
      if (previousTask != null) {
         previousTask.cancel();
      }

      long intervalTicks;
      // A non-positive income interval stops here, after the old timer was cancelled, leaving
      // income off and incomeTaskInstance as it was.
      if ((intervalTicks = this.getConfigManager().getTownConfig().getIncomeIntervalMinutes() * 20 * 60L) <= 0L) {
         return;
      }

      // Assigned before the stored target is checked because the catch-up branch runs the payout
      // through triggerIncomePayout, which reads this field.
      this.incomeTaskInstance = new IncomeTask(this);
      long period = this.getConfigManager().getTownConfig().getIncomeIntervalMinutes() * 20 * 60L;
      long now = System.currentTimeMillis();
      long nextExecution = this.getServerDataManager().getState().getNextIncomeExecution();
      long delay = period;
      // A stored target of zero means no income schedule was ever saved, so the first run is set
      // one full period away.
      if (nextExecution > 0L) {
         if (now < nextExecution) {
            long remainingMillis;
            // 50 ms per server tick
            delay = (remainingMillis = nextExecution - now) / 50L;
            this.nextIncomeExecution = nextExecution;
         } else {
            // When the stored target has passed, the payout runs at once and the target moves a
            // full interval ahead, so the timer keeps delay equal to the period.
            this.getLogger().info("Missed income payout detected. Running now.");
            this.triggerIncomePayout();
            this.updateNextIncomeTime();
         }
      } else {
         this.updateNextIncomeTime();
      }

      this.incomeTask = this.incomeTaskInstance.runTaskTimer(this, delay, period);
   }

   private final void scheduleUpkeepTask() {
      // With town upkeep disabled the method returns before any cancel or rebuild; disabled upkeep
      // never starts a timer.
      if (!this.getConfigManager().getTownConfig().getUpkeep().getEnabled()) {
         return;
      }

      BukkitTask previousTask = this.upkeepTask;
      if (previousTask != null) {
         previousTask.cancel();
      }

      // The instance exists before the period check, so a non-positive interval leaves a task
      // object without a timer.
      this.upkeepTaskInstance = new TownUpkeepTask(this);
      long period;
      if ((period = this.getConfigManager().getTownConfig().getUpkeep().getIntervalMinutes() * 20 * 60L) <= 0L) {
         return;
      }

      long now = System.currentTimeMillis();
      long nextExecution = this.getServerDataManager().getState().getNextTownUpkeepExecution();
      long delay = period;
      if (nextExecution > 0L) {
         // A stored target at or before now counts as missed: upkeep is charged once on the spot
         // and the next target is set one interval away.
         if (now >= nextExecution) {
            this.getLogger().info("Missed town upkeep payment detected. Running now.");
            TownUpkeepTask task = this.upkeepTaskInstance;
            if (task != null) {
               task.run();
            }

            this.updateNextUpkeepTime();
         } else {
            long remainingMillis;
            // Same conversion as for income: remaining milliseconds divided by 50 ms per tick
            // gives the first delay.
            delay = (remainingMillis = nextExecution - now) / 50L;
            this.nextTownUpkeepExecution = nextExecution;
         }
      } else {
         this.updateNextUpkeepTime();
      }

      this.upkeepTask = this.upkeepTaskInstance.runTaskTimer(this, delay, period);
   }

   private final void scheduleNationUpkeepTask() {
      // Nation upkeep follows the town upkeep scheme with the nation config's upkeep section and
      // its own stored target.
      if (!this.getConfigManager().getNationConfig().getUpkeep().getEnabled()) {
         return;
      }

      BukkitTask previousTask = this.nationUpkeepTask;
      if (previousTask != null) {
         previousTask.cancel();
      }

      this.nationUpkeepTaskInstance = new NationUpkeepTask(this);
      long period;
      if ((period = this.getConfigManager().getNationConfig().getUpkeep().getIntervalMinutes() * 20 * 60L) <= 0L) {
         return;
      }

      long now = System.currentTimeMillis();
      long nextExecution = this.getServerDataManager().getState().getNextNationUpkeepExecution();
      long delay = period;
      if (nextExecution > 0L) {
         // Catch-up for nation upkeep: one immediate run, then the next target is set a full
         // interval ahead, and the timer starts after one period.
         if (now >= nextExecution) {
            this.getLogger().info("Missed nation upkeep payment detected. Running now.");
            NationUpkeepTask task = this.nationUpkeepTaskInstance;
            if (task != null) {
               task.run();
            }

            this.updateNextNationUpkeepTime();
         } else {
            long remainingMillis;
            delay = (remainingMillis = nextExecution - now) / 50L;
            this.nextNationUpkeepExecution = nextExecution;
         }
      } else {
         this.updateNextNationUpkeepTime();
      }

      this.nationUpkeepTask = this.nationUpkeepTaskInstance.runTaskTimer(this, delay, period);
   }

   private final void scheduleNationTaxTask() {
      // Nation tax follows the same scheme; the instance field below is also what
      // triggerNationTaxPayout runs.
      if (!this.getConfigManager().getNationConfig().getTaxes().getEnabled()) {
         return;
      }

      BukkitTask previousTask = this.nationTaxTask;
      if (previousTask != null) {
         previousTask.cancel();
      }

      // Assigned before the period check, so triggerNationTaxPayout can still run a collection
      // when the interval is zero or less and no timer starts.
      this.nationTaxTaskInstance = new NationTaxTask(this);
      long period;
      if ((period = this.getConfigManager().getNationConfig().getTaxes().getIntervalMinutes() * 20 * 60L) <= 0L) {
         return;
      }

      long now = System.currentTimeMillis();
      long nextExecution = this.getServerDataManager().getState().getNextNationTaxExecution();
      long delay = period;
      if (nextExecution > 0L) {
         if (now >= nextExecution) {
            this.getLogger().info("Missed nation tax collection detected. Running now.");
            NationTaxTask task = this.nationTaxTaskInstance;
            if (task != null) {
               task.run();
            }

            this.updateNextNationTaxTime();
         } else {
            long remainingMillis;
            // The stored target is kept as the in-memory value so getRemainingNationTaxTimeSeconds
            // agrees with the timer's first delay.
            delay = (remainingMillis = nextExecution - now) / 50L;
            this.nextNationTaxExecution = nextExecution;
         }
      } else {
         this.updateNextNationTaxTime();
      }

      this.nationTaxTask = this.nationTaxTaskInstance.runTaskTimer(this, delay, period);
   }

   public final void reloadTowns() {
      // Views with that title show town data; closing them before the reload keeps players from
      // acting on a view built from the old data.
      for (Player player : Bukkit.getOnlinePlayers()) {
         String title = PlainTextComponentSerializer.plainText().serialize(player.getOpenInventory().title());
         // Close open town bank views before the town data is reloaded.
         if (kotlin.text.StringsKt.startsWith(title, "Town Bank: ", false)) {
            player.closeInventory();
         }
      }

      // After the town data is reloaded, the minimap is redrawn so it shows the reloaded towns.
      this.getTownDataManager().load();
      this.getMinimapManager().refreshAll();
   }

   public final void reloadNations() {
      // Nation data is reloaded in place, then the minimap is redrawn from the current data.
      this.getNationDataManager().load();
      this.getMinimapManager().refreshAll();
   }

   public final void reloadWorldData() {
      // The existing index is passed to load again, so it is refilled from disk instead of
      // replaced by a new one.
      this.getTerritoryDataManager().load(this.getTerritoryManager());
      this.getMinimapManager().refreshAll();
   }

   public final void reloadPorts() {
      // Only the port data is reloaded; unlike the other reload methods, nothing on the minimap is
      // redrawn afterwards.
      this.getPortDataManager().load();
   }

   /**
    * Static access point for the running plugin, reached through the Companion field or by calling
    * getInstance directly.
    */
   public static final class InstanceHolder {
      private InstanceHolder() {
      }

      /**
       * Throws through Intrinsics.throwUninitializedPropertyAccessException when called before onEnable has set the instance.
       */
      public static BurlanT getInstance() {
         BurlanT plugin = BurlanT.instance;
         if (plugin != null) {
            return plugin;
         } else {
            Intrinsics.throwUninitializedPropertyAccessException("");
            return null;
         }
      }

      /**
       * The only public way to build the holder; the byte argument is ignored, and the class uses
       * it once to create Companion.
       */
      public InstanceHolder(byte marker) {
         this();
      }
   }
}
