/*
 * Checks inventory clicks of non-operators with two checks in order, INVENTORYCLICK then
 * INVENTORYWALK, each gated by WAC.shouldCheck and each reporting failures through a cancellable
 * PlayerViolationEvent before acting on the click.
 */
package tk.wellalix.plugins.vac.events;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

import tk.wellalix.plugins.vac.WAC;
import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.CheckType;
import tk.wellalix.plugins.vac.checks.player.IntentoryClick;
import tk.wellalix.plugins.vac.checks.player.InventoryWalk;
import tk.wellalix.plugins.vac.util.User;

public class InventoryListener implements Listener {
    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (e.getWhoClicked().isOp()) {
            return;
        }
        Player p = (Player) e.getWhoClicked();
        User u = WAC.getUser(p);
        if (WAC.shouldCheck(u, CheckType.INVENTORYCLICK)) {
            CheckResult ic = IntentoryClick.runCheck(u, e.getWhoClicked());
            if (ic.failed()) {
                PlayerViolationEvent event = new PlayerViolationEvent(u, ic);
                Bukkit.getPluginManager().callEvent(event);
                // A cancelled violation returns at once, skipping both the click's cancellation
                // and the walk check.
                if (event.isCancelled()) {
                    return;
                }
                WAC.log(u, ic);
                e.setCancelled(true);
                // After a click-check failure is acted on, handling ends so the walk check does
                // not also run on the same click.
                return;
            }
        }
        if (WAC.shouldCheck(u, CheckType.INVENTORYWALK)) {
            CheckResult im = InventoryWalk.runCheck(u, e.getWhoClicked());
            if (im.failed()) {
                PlayerViolationEvent event = new PlayerViolationEvent(u, im);
                Bukkit.getPluginManager().callEvent(event);
                if (event.isCancelled()) {
                    return;
                }
                // A walk failure cancels the click and also closes the open inventory before
                // logging.
                e.setCancelled(true);
                e.getWhoClicked().closeInventory();
                WAC.log(u, im);
            }
        }
    }
}
