/*
 * Records moments that excuse a player from movement checks. Every non-fall damage, join, respawn,
 * teleport and slime contact stamps the current time under the player's name through
 * WorkEvent.dmg, and timeSinceLastDamageMS reports how long ago that stamp was. Separately, move
 * events keep the static falling list holding the UUIDs of players currently in a fast fall.
 */
package tk.wellalix.plugins.vac.events;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

import tk.wellalix.plugins.vac.util.MovementUtil;
import tk.wellalix.plugins.vac.util.User;

public class ExemptionEvent implements Listener {
    public static List<UUID> falling = new ArrayList<UUID>();

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        if (event.getPlayer() instanceof Player) {
            // All three must hold: at least 3 blocks fallen, more than 0.17 downward in this move
            // (70.0 to 69.7 gives 0.3), and vertical velocity below -0.6; any move failing one
            // removes the player.
            if (event.getPlayer().getFallDistance() >= 3f
                    && (event.getFrom().getY() - event.getTo().getY()) > 0.17
                    && event.getPlayer().getVelocity().getY() < -0.6) {
                if (!falling.contains(event.getPlayer().getUniqueId())) {
                    falling.add(event.getPlayer().getUniqueId());
                }
            } else if (falling.contains(event.getPlayer().getUniqueId())) {
                falling.remove(event.getPlayer().getUniqueId());
            }

        }
    }

    @EventHandler
    public void onDamage(EntityDamageEvent e) {
        if (e.getEntity() instanceof Player) {
            // Fall damage is excluded so it does not refresh the stamp.
            if (e.getCause() != EntityDamageEvent.DamageCause.FALL) {
                setLastDamagePlayer(e.getEntity());
            }
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        setLastDamagePlayer(e.getPlayer());
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent e) {
        setLastDamagePlayer(e.getPlayer());
    }

    @EventHandler
    public void onTeleport(PlayerTeleportEvent e) {
        setLastDamagePlayer(e.getPlayer());
    }

    @EventHandler
    public void onSlimeBlock(PlayerMoveEvent e) {
        if (e.getPlayer().getLocation().getBlock().getRelative(BlockFace.DOWN)
                .getType() == Material.SLIME_BLOCK
                || MovementUtil.onSlime(e)) {
            setLastDamagePlayer(e.getPlayer());
        }
    }

    public void setLastDamagePlayer(Entity entity) {
        WorkEvent.dmg(entity.getName(), System.currentTimeMillis());
    }

    /**
     * Elapsed milliseconds since the stored stamp, e.g. stamped at 1000 and read at 1500 gives
     * 500; a player with no stamp gets 9999999, far beyond any recent window.
     */
    public static long timeSinceLastDamageMS(User u) {
        if (WorkEvent.dmg.containsKey(u.getPlayer().getName())) {
            return System.currentTimeMillis() - WorkEvent.dmg.get(u.getPlayer().getName());
        }
        return 9999999;
    }

}
