/*
 * Checks natural regeneration: only satiation heals of at most 1 health reach Regen.runCheck, and
 * only when WAC.shouldCheck allows the REGEN check for that player.
 */
package tk.wellalix.plugins.vac.events;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityRegainHealthEvent;

import tk.wellalix.plugins.vac.WAC;
import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.CheckType;
import tk.wellalix.plugins.vac.checks.health.Regen;
import tk.wellalix.plugins.vac.util.User;

public class HealthListener implements Listener {
    @EventHandler
    public void onRegainHealth(EntityRegainHealthEvent e) {
        // Larger heals are left alone, e.g. an amount of 2 returns here before any check.
        if (e.getAmount() > 1) {
            return;
        }
        if (e.getRegainReason() != EntityRegainHealthEvent.RegainReason.SATIATED) {
            return;
        }
        if (e.getEntity() instanceof Player) {
            Player p = (Player) e.getEntity();
            User u = WAC.getUser(p);
            if (WAC.shouldCheck(u, CheckType.REGEN)) {
                CheckResult regen = Regen.runCheck(u);
                if (regen.failed()) {
                    PlayerViolationEvent event = new PlayerViolationEvent(u, regen);
                    Bukkit.getPluginManager().callEvent(event);
                    if (event.isCancelled()) {
                        return;
                    }
                    // Unless another listener cancelled the violation event, the heal is blocked
                    // and then logged; a cancelled violation leaves the heal untouched.
                    e.setCancelled(true);
                    WAC.log(u, regen);
                }
            }
        }
    }
}
