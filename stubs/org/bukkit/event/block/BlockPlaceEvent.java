// Stand-in for the Bukkit 1.8.8 API type, for running the plug-in without a server.
// Simplified: extends Event directly (no BlockEvent), and the constructor takes only the placed
// block, the block placed against and the player, since only the stand-in server creates it.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class BlockPlaceEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private boolean cancel;
    private final Block placed, against;
    private final Player player;

    public BlockPlaceEvent(Block placedBlock, Block placedAgainst, Player thePlayer) {
        placed = placedBlock;
        against = placedAgainst;
        player = thePlayer;
    }

    public Block getBlockPlaced() {
        return placed;
    }

    public Block getBlockAgainst() {
        return against;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isCancelled() {
        return cancel;
    }

    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }
}
