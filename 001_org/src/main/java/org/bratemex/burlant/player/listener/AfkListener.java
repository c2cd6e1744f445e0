/*
 * Turns player events into AfkManager calls: most handlers record activity unconditionally. The
 * move handler first drops events that stay inside one block without turning the head. Quitting
 * removes the player's entry, and the next join records it again.
 */
package org.bratemex.burlant.player.listener;

import io.papermc.paper.event.player.AsyncChatEvent;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bratemex.burlant.player.AfkManager;

/**
 * Feeds the AfkManager: joining, moving to another block or turning the head, chatting, typing a
 * command and interacting count as activity; quitting forgets the player.
 */
public final class AfkListener implements Listener {
    private final AfkManager afkManager;

    public AfkListener(AfkManager afkManager) {
        this.afkManager = afkManager;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        this.afkManager.updateActivity(event.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        // Comparing block coordinates ignores movement inside a block. For example, going from x
        // 10.2 to 10.8 stays in block 10 and counts as activity only if yaw or pitch also changed.
        Location from = event.getFrom();
        Location to = event.getTo();
        boolean changedBlock = from.getBlockX() != to.getBlockX() || from.getBlockY() != to.getBlockY() || from.getBlockZ() != to.getBlockZ();
        boolean changedLook = from.getYaw() != to.getYaw() || from.getPitch() != to.getPitch();
        if (changedBlock || changedLook) {
            this.afkManager.updateActivity(event.getPlayer().getUniqueId());
        }
    }

    @EventHandler
    public void onChat(AsyncChatEvent event) {
        // This handler can run off the main thread, so it should touch nothing but the AfkManager.
        this.afkManager.updateActivity(event.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent event) {
        this.afkManager.updateActivity(event.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        this.afkManager.updateActivity(event.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // With no recorded activity left, isAfk reports false for the departed player.
        this.afkManager.removePlayer(event.getPlayer().getUniqueId());
    }
}
