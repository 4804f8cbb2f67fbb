/*
 * Runs a fall-damage check for non-operator players: each fall damage event hands the player's
 * User and the cause to FakeFall.runCheck, and a failed result is announced as a
 * PlayerViolationEvent that other listeners may cancel before WAC.log records it.
 */
package tk.wellalix.plugins.vac.events;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

import tk.wellalix.plugins.vac.WAC;
import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.player.FakeFall;
import tk.wellalix.plugins.vac.util.User;

public class DamageListener implements Listener {
    @EventHandler
    public void onDamage(EntityDamageEvent e) {
        // Operators are never checked, so their damage skips everything below.
        if (e.getEntity().isOp()) {
            return;
        }
        if (e.getEntity() instanceof Player) {
            if (e.getCause() == EntityDamageEvent.DamageCause.FALL) {
                Player p = (Player) e.getEntity();
                User u = WAC.getUser(p);
                CheckResult dm = FakeFall.runCheck(u, e.getCause());
                if (dm.failed()) {
                    PlayerViolationEvent event = new PlayerViolationEvent(u, dm);
                    Bukkit.getPluginManager().callEvent(event);
                    // A cancelled violation event only suppresses logging; the damage event itself
                    // is never cancelled here.
                    if (event.isCancelled()) {
                        return;
                    }
                    WAC.log(u, dm);
                }
            }
        }

    }
}
