/*
 * Wires a Bukkit town-and-nation plugin together: it builds the managers, registers listeners,
 * commands and placeholder expansions, and runs periodic and delayed tasks. Most managers are
 * created in the init block when the plugin object is instantiated, while TownManager is created
 * only in onEnable. onEnable loads config, hooks events and commands, starts the power task and
 * then calls each manager's initialize. onDisable saves towns first, then stops tasks and
 * managers. Other classes reach the managers through the public properties, whose setters stay
 * private.
 */
package org.bratemex.burlant

import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.world.WorldLoadEvent
import org.bukkit.plugin.java.JavaPlugin
import org.bukkit.scheduler.BukkitRunnable
import org.bratemex.burlant.commands.AdminCommand
import org.bratemex.burlant.commands.AdminTabCompleter
import org.bratemex.burlant.commands.AllyChatCommand
import org.bratemex.burlant.commands.BFlagsCommand
import org.bratemex.burlant.commands.GlobalChatCommand
import org.bratemex.burlant.commands.LocalChatCommand
import org.bratemex.burlant.commands.MapCommand
import org.bratemex.burlant.commands.NationChatCommand
import org.bratemex.burlant.commands.NationCommand
import org.bratemex.burlant.commands.NationTabCompleter
import org.bratemex.burlant.commands.PlayerCommand
import org.bratemex.burlant.commands.PlotsCommand
import org.bratemex.burlant.commands.PlotsTabCompleter
import org.bratemex.burlant.commands.TerritoryCommand
import org.bratemex.burlant.commands.TownChatCommand
import org.bratemex.burlant.commands.TownCommand
import org.bratemex.burlant.commands.TownTabCompleter
import org.bratemex.burlant.data.Town
import org.bratemex.burlant.libs.bstats.bukkit.Metrics
import org.bratemex.burlant.listeners.BFlagsListener
import org.bratemex.burlant.listeners.IncomeListener
import org.bratemex.burlant.listeners.NametagListener
import org.bratemex.burlant.listeners.PlayerListener
import org.bratemex.burlant.listeners.TownProtectionListener
import org.bratemex.burlant.listeners.WarListener
import org.bratemex.burlant.managers.BFlagsManager
import org.bratemex.burlant.managers.BackupManager
import org.bratemex.burlant.managers.ChatManager
import org.bratemex.burlant.managers.ConfigManager
import org.bratemex.burlant.managers.IncomeManager
import org.bratemex.burlant.managers.InviteManager
import org.bratemex.burlant.managers.NametagManager
import org.bratemex.burlant.managers.NationManager
import org.bratemex.burlant.managers.PlayerManager
import org.bratemex.burlant.managers.PlotsSystem
import org.bratemex.burlant.managers.RelationManager
import org.bratemex.burlant.managers.TerritoryManager
import org.bratemex.burlant.managers.TownManager
import org.bratemex.burlant.managers.UpkeepManager
import org.bratemex.burlant.managers.WarManager
import org.bratemex.burlant.placeholders.NationPlaceholderExpansion
import org.bratemex.burlant.placeholders.TownPlaceholderExpansion

class BurlanT : JavaPlugin() {

    /**
     * Set in onEnable rather than in init, so it is the one public manager still unset while init
     * runs; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var townManager: TownManager
        private set
    lateinit var territoryManager: TerritoryManager
        private set
    lateinit var configManager: ConfigManager
        private set
    lateinit var nationManager: NationManager
        private set
    lateinit var playerManager: PlayerManager
        private set
    /**
     * Not exposed; this class hands it to TownCommand when registering the town command.
     */
    private lateinit var inviteManager: InviteManager
    lateinit var relationManager: RelationManager
        private set
    /**
     * Bukkit task id of the repeating power task; -1 means not scheduled, which onDisable checks
     * before cancelling.
     */
    private var powerUpdateTask: Int = -1

    private fun startPowerUpdateTask() {
        // Multiplies by 20 to turn seconds into ticks at 20 ticks per second: an interval of 60
        // gives 1200 ticks, used as both the first delay and the period.
        val interval = configManager.getPowerGainInterval() * 20L
        powerUpdateTask = server.scheduler.scheduleSyncRepeatingTask(this, Runnable {
            // A set, so when getTownByMember returns the same town for several online members it
            // is collected once and its power recalculated once per run rather than once per
            // member.
            val updatedTowns = mutableSetOf<Town>()
            
            for (player in server.onlinePlayers) {
                playerManager.updatePlayerPower(player)
                
                val town = townManager.getTownByMember(player.name)
                if (town != null) {
                    updatedTowns.add(town)
                }
            }
            
            // Runs after the loop above, so each town update happens after every online player's
            // power has been updated in this pass.
            for (town in updatedTowns) {
                townManager.updateTownPower(town)
            }
        }, interval, interval)
    }

    lateinit var upkeepManager: UpkeepManager
        private set

    lateinit var incomeManager: IncomeManager
        private set
    
    lateinit var warManager: WarManager
        private set
    
    lateinit var chatManager: ChatManager
        private set
    
    lateinit var nametagManager: NametagManager
        private set
    
    lateinit var backupManager: BackupManager
        private set
    
    lateinit var plotsSystem: PlotsSystem
        private set
    
    lateinit var bFlagsManager: BFlagsManager
        private set

    private lateinit var mapCommand: MapCommand

    /**
     * Runs when the server instantiates the plugin, before onEnable, so these managers exist
     * before any config is saved or reloaded; territories are loaded here as well, before the town
     * manager exists.
     */
    init {
        configManager = ConfigManager(this)
        playerManager = PlayerManager(this)
        territoryManager = TerritoryManager(this)
        inviteManager = InviteManager()
        relationManager = RelationManager()
        nationManager = NationManager(this)
        upkeepManager = UpkeepManager(this)
        incomeManager = IncomeManager(this)
        warManager = WarManager(this)
        chatManager = ChatManager(this)
        nametagManager = NametagManager(this)
        backupManager = BackupManager(this)
        plotsSystem = PlotsSystem(this)
        bFlagsManager = BFlagsManager(this)
        territoryManager.loadTerritories()
    }

    override fun onEnable() {
        // Created first in onEnable so the config steps and everything below can reach it.
        townManager = TownManager(this)
        // saveDefaultConfig writes the bundled config only when none exists on disk; reloadConfig
        // then reads the disk copy before ConfigManager reloads its own values.
        saveDefaultConfig()
        reloadConfig()
        configManager.reloadConfig()
        configManager.updateTownPvPStates()
        if (::chatManager.isInitialized) {
            chatManager.cleanup()
        }

        val pluginId = 23915
        // Starts bStats metrics for this plugin id; the returned object is not kept.
        Metrics(this, pluginId)

        // One MapCommand instance serves as event listener, /map executor and a dependency of
        // TownCommand, so any state it holds is shared by all three.
        mapCommand = MapCommand(this)
        server.pluginManager.registerEvents(mapCommand, this)
        server.pluginManager.registerEvents(TownProtectionListener(this), this)
        server.pluginManager.registerEvents(PlayerListener(this), this)
        server.pluginManager.registerEvents(IncomeListener(this), this)
        server.pluginManager.registerEvents(WarListener(this), this)
        server.pluginManager.registerEvents(NametagListener(this), this)
        server.pluginManager.registerEvents(BFlagsListener(this), this)
        // Re-reads spawn points whenever a world loads, in addition to the initial pass and the
        // delayed reload below.
        server.pluginManager.registerEvents(object : Listener {
            @EventHandler
            fun onWorldLoad(event: WorldLoadEvent) {
                townManager.reloadSpawnPoints()
            }
        }, this)
        townManager.initializeSpawnPoints()
        // A second reload 100 ticks (5 seconds) after enabling.
        server.scheduler.runTaskLater(this, Runnable {
            townManager.reloadSpawnPoints()
        }, 100L)
        // getCommand returns null for a command missing from plugin.yml, and the ?. call then
        // skips its setup without error.
        getCommand("town")?.setExecutor(TownCommand(this, inviteManager, mapCommand))
        getCommand("town")?.setTabCompleter(TownTabCompleter(this))
        getCommand("nation")?.setExecutor(NationCommand(this))
        getCommand("nation")?.setTabCompleter(NationTabCompleter(this))
        getCommand("burlanop")?.setExecutor(AdminCommand(this))
        getCommand("burlanop")?.setTabCompleter(AdminTabCompleter(this))
        getCommand("map")?.setExecutor(mapCommand)
        getCommand("territory")?.setExecutor(TerritoryCommand(this))
        getCommand("player")?.setExecutor(PlayerCommand(this))
        getCommand("tc")?.setExecutor(TownChatCommand(this))
        getCommand("nc")?.setExecutor(NationChatCommand(this))
        getCommand("ac")?.setExecutor(AllyChatCommand(this))
        getCommand("lc")?.setExecutor(LocalChatCommand(this))
        getCommand("gc")?.setExecutor(GlobalChatCommand(this))
        getCommand("plots")?.setExecutor(PlotsCommand(this))
        getCommand("plots")?.setTabCompleter(PlotsTabCompleter(this))
        // /plot gets its own PlotsCommand and completer instances, separate from those of /plots.
        getCommand("plot")?.setExecutor(PlotsCommand(this))
        getCommand("plot")?.setTabCompleter(PlotsTabCompleter(this))
        getCommand("bflags")?.setExecutor(BFlagsCommand(this))
        // Started after commands are registered; its id is kept for cancelling in onDisable.
        startPowerUpdateTask()
        // Expansions are registered only when PlaceholderAPI is loaded, so the plugin still
        // enables without it.
        if (server.pluginManager.getPlugin("PlaceholderAPI") != null) {
            TownPlaceholderExpansion(this).register()
            NationPlaceholderExpansion(this).register()
            logger.info("PlaceholderAPI expansions registered!")
        }
        // Refreshes all nametags 40 ticks (2 seconds) later, after the direct per-player update at
        // the end of this method.
        object : BukkitRunnable() {
            override fun run() {
                nametagManager.refreshAllNametags()
            }
        }.runTaskLater(this, 40L)
        // Managers are initialized only after listeners and commands are registered and the power
        // task is scheduled.
        playerManager.initialize()
        upkeepManager.initialize()
        incomeManager.initialize()
        chatManager.initialize()
        backupManager.initialize()
        plotsSystem.initialize()
        townManager.startPenaltyRegrowScheduler()
        logger.info("  _                _             ")
        logger.info(" | |              | |            ")
        logger.info(" | |__  _   _ _ __| | __ _ _ __ ")
        logger.info(" | '_ \\| | | | '__| |/ _` | '_ \\ ")
        logger.info(" | |_) | |_| | |  | | (_| | | | |")
        logger.info(" |_.__/ \\__,_|_|  |_|\\__,_|_| |_|")
        logger.info("")
        logger.info("=== Burlan Information ===")
        logger.info("Territories loaded: ${territoryManager.getAllTerritories().size}")
        logger.info("Towns loaded: ${townManager.getAllTowns().size}")
        logger.info("Nations loaded: ${nationManager.getAllNations().size}")
        logger.info("============================")
        logger.info("By Example Studio")
        logger.info("============================")
        // Updates nametags right away for players already online when the plugin enables.
        server.onlinePlayers.forEach { player ->
            nametagManager.updatePlayerNametag(player)
        }
    }

    override fun onDisable() {
        // Towns are saved before any task or manager is stopped.
        townManager.saveTowns()
        // Cancels the power task only if a valid task id was stored.
        if (powerUpdateTask != -1) {
            server.scheduler.cancelTask(powerUpdateTask)
        }
        upkeepManager.shutdown()
        incomeManager.shutdown()
        playerManager.shutdown()
        if (::warManager.isInitialized) warManager.shutdown()
        if (::backupManager.isInitialized) backupManager.shutdown()
        if (::plotsSystem.isInitialized) plotsSystem.shutdown()
        logger.info("Burlan Towny has been disabled!")
    }
}
