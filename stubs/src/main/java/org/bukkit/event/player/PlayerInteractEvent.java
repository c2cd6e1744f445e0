// Stand-in of the server API for this project.
package org.bukkit.event.player;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
    protected ItemStack item;
    protected Action action;
    protected Block blockClicked;
    private Event.Result useClickedBlock;
    private Event.Result useItemInHand;

    public PlayerInteractEvent(Player who, Action action, ItemStack item, Block clickedBlock) {
        super(who);
        this.action = action;
        this.item = item;
        this.blockClicked = clickedBlock;
        this.useItemInHand = Event.Result.DEFAULT;
        this.useClickedBlock = clickedBlock == null ? Event.Result.DENY : Event.Result.ALLOW;
    }

    public Action getAction() { return action; }
    public ItemStack getItem() { return item; }
    public Material getMaterial() { return item == null ? Material.AIR : item.getType(); }
    public boolean hasBlock() { return blockClicked != null; }
    public boolean hasItem() { return item != null; }
    public Block getClickedBlock() { return blockClicked; }
    public Event.Result useInteractedBlock() { return useClickedBlock; }
    public void setUseInteractedBlock(Event.Result r) { useClickedBlock = r; }
    public Event.Result useItemInHand() { return useItemInHand; }
    public void setUseItemInHand(Event.Result r) { useItemInHand = r; }

    @Override
    public boolean isCancelled() { return useInteractedBlock() == Event.Result.DENY; }

    @Override
    public void setCancelled(boolean cancel) {
        setUseInteractedBlock(cancel ? Event.Result.DENY : useInteractedBlock() == Event.Result.DENY ? Event.Result.DEFAULT : useInteractedBlock());
        setUseItemInHand(cancel ? Event.Result.DENY : useItemInHand() == Event.Result.DENY ? Event.Result.DEFAULT : useItemInHand());
    }

    private static final HandlerList HANDLERS = new HandlerList();

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
