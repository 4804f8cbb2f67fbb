/*
 * Compares, per player name, the milliseconds since the previous call with the ping that
 * WAC.getPing reports, and flags after repeated large mismatches. delay holds the time of the
 * previous call and verbose a mismatch counter. Every path restamps delay, so each measurement
 * spans one call to the next. The check runs only while WAC.pingspoof is on.
 */
package tk.wellalix.plugins.vac.checks.player;

import java.util.HashMap;

import net.minecraft.server.v1_8_R3.EntityPlayer;

import org.bukkit.event.Listener;

import tk.wellalix.plugins.vac.WAC;
import tk.wellalix.plugins.vac.checks.CancelType;
import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.CheckType;
import tk.wellalix.plugins.vac.checks.MoveCheck;
import tk.wellalix.plugins.vac.util.Distance;
import tk.wellalix.plugins.vac.util.PermissionUtil;
import tk.wellalix.plugins.vac.util.User;

public class PingSpoof extends MoveCheck implements Listener {

    public static HashMap<String, Long> delay = new HashMap<String, Long>();
    public static HashMap<String, Integer> verbose = new HashMap<String, Integer>();
    public PingSpoof() {
        super(CheckType.PINGSPOOF);
        cancelType = CancelType.EVENT;
    }
    public static final CheckResult PASS = new CheckResult(false, CheckType.PINGSPOOF, "");

    @Override
    public CheckResult runCheck(User user, Distance distance) {
        if(PermissionUtil.hasBypassPermission(user))
            return PASS;
        if(!WAC.pingspoof){
            return PASS;
        }
        if(delay.containsKey(user.getPlayer().getName())){
            double packetTime = System.currentTimeMillis() - delay.get(user.getPlayer().getName());
            double serverPing = WAC.getPing(user.getPlayer());
            double diff = Math.abs(packetTime - serverPing);
            // A small difference is passed over like an exact match. Only a diff above
            // WAC.pingspoof_difference counts; 120 ms between calls with a ping of 40 gives a diff
            // of 80.
            if(packetTime != serverPing) {
                if(diff > WAC.pingspoof_difference) {
                    delay.put(user.getPlayer().getName(), System.currentTimeMillis());
                    if(verbose.containsKey(user.getPlayer().getName())){
                        // vb is the count before this increment. With a limit of 3, the first
                        // mismatch stores 1 and the fifth mismatch flags. The counter is not
                        // lowered on matching calls here, so each later mismatch flags as well.
                        int vb = verbose.get(user.getPlayer().getName());
                        final int minVerbose = WAC.pingspoof_verbose;
                        verbose.put(user.getPlayer().getName(), vb + 1);
                        if(vb > minVerbose) {
                            return new CheckResult(true, CheckType.PINGSPOOF, "r:" + packetTime + " s:" + serverPing + " diff:" + diff);
                        }
                    }else{
                        verbose.put(user.getPlayer().getName(), 1);
                    }
                }else{
                   delay.put(user.getPlayer().getName(), System.currentTimeMillis());
                }
            }else{
                delay.put(user.getPlayer().getName(), System.currentTimeMillis());
            }
        }else{
            delay.put(user.getPlayer().getName(), System.currentTimeMillis());
        }

        return PASS;
    }

    public static EntityPlayer entity;

}
