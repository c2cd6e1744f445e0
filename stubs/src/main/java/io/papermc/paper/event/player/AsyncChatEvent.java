// Stand-in of the server API for this project.
package io.papermc.paper.event.player;

import java.util.Set;
import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public class AsyncChatEvent extends PlayerEvent implements Cancellable {
    private final Set<Audience> viewers;
    private final Component originalMessage;
    private Component message;

    /**
     * Takes and keeps no chat renderer, unlike Paper's chat event, which also carries a renderer
     * that formats the message for each viewer.
     */
    public AsyncChatEvent(boolean async, Player player, Set<Audience> viewers, Component message, Component originalMessage) {
        super(player, async);
        this.viewers = viewers;
        this.message = message;
        this.originalMessage = originalMessage;
    }

    /** The mutable set of audiences that will receive the message. */
    public Set<Audience> viewers() { return viewers; }
    public Component message() { return message; }
    public void message(Component message) { this.message = message; }
    public Component originalMessage() { return originalMessage; }

    private boolean cancelled;

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }

    private static final HandlerList HANDLERS = new HandlerList();

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
