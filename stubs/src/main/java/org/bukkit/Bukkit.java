// Stand-in of the server API for this project.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;
import net.kyori.adventure.text.Component;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
    private static volatile Server server;

    private Bukkit() {}

    public static Server getServer() { return server; }

    /** Sets the server; replacing it is allowed so that tests can start several servers one after another. */
    public static void setServer(Server s) { server = s; }

    /**
     * Every delegating method passes through this check and throws IllegalStateException when no
     * server is set, where Bukkit dereferences its field directly and fails with a
     * NullPointerException; Bukkit's setServer also refuses a second server.
     */
    private static Server s() {
        if (server == null) throw new IllegalStateException("No server set (Bukkit.setServer)");
        return server;
    }

    public static String getName() { return s().getName(); }
    public static String getVersion() { return s().getVersion(); }
    public static Logger getLogger() { return s().getLogger(); }
    public static Collection<? extends Player> getOnlinePlayers() { return s().getOnlinePlayers(); }
    public static Player getPlayer(String name) { return s().getPlayer(name); }
    public static Player getPlayer(UUID id) { return s().getPlayer(id); }
    public static Player getPlayerExact(String name) { return s().getPlayerExact(name); }
    public static OfflinePlayer getOfflinePlayer(String name) { return s().getOfflinePlayer(name); }
    public static OfflinePlayer getOfflinePlayer(UUID id) { return s().getOfflinePlayer(id); }
    public static World getWorld(String name) { return s().getWorld(name); }
    public static List<World> getWorlds() { return s().getWorlds(); }
    public static ConsoleCommandSender getConsoleSender() { return s().getConsoleSender(); }
    public static PluginManager getPluginManager() { return s().getPluginManager(); }
    public static BukkitScheduler getScheduler() { return s().getScheduler(); }
    public static ScoreboardManager getScoreboardManager() { return s().getScoreboardManager(); }
    public static BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        return s().createBossBar(title, color, style, flags);
    }
    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        return s().createInventory(owner, size, title);
    }
    public static Inventory createInventory(InventoryHolder owner, int size, Component title) {
        return s().createInventory(owner, size, title);
    }
    public static int broadcast(Component message) { return s().broadcast(message); }
    public static int broadcastMessage(String message) { return s().broadcastMessage(message); }
    public static boolean dispatchCommand(org.bukkit.command.CommandSender sender, String commandLine) {
        return s().dispatchCommand(sender, commandLine);
    }
}
