/*
 * Measures how often a player sends position packets within a window and flags when the average
 * gap between them is too short. The per-player Data from the user manager supplies the window
 * start (getLookMS) and the packet count. Once WAC.moveAnalysisTime has elapsed, the average is
 * compared with the configured thresholds and the window restarts. The check is skipped when
 * WAC.move is off or no Data exists.
 */
package tk.wellalix.plugins.vac.checks.player;

import tk.wellalix.plugins.vac.WAC;
import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.CheckType;
import tk.wellalix.plugins.vac.emo.Data;
import tk.wellalix.plugins.vac.util.MathUtils;
import tk.wellalix.plugins.vac.util.PermissionUtil;
import tk.wellalix.plugins.vac.util.User;

public class Move {
    private static final CheckResult PASS = new CheckResult(false, CheckType.MOVE, "");
    public static CheckResult runCheck(User user) {
        if(PermissionUtil.hasBypassPermission(user)){
            return PASS;
        }else{
            if(!WAC.move)
                return PASS;
            Data data = WAC.getInstance().getUserManager().getUser(user.getPlayer().getUniqueId());
            if(data != null) {
                Long elapsed = MathUtils.elapsed(data.getLookMS());
                Integer minPacketVerbose = WAC.moveVerbose;
                Long analysisTime = WAC.moveAnalysisTime;
                Integer packetRetrivalTime = WAC.movePacketRetrivalTime;
                Integer verbosePacketRetrivalTime = WAC.moveVerbosePacketRetrivalTime;
                if(MathUtils.elapsed(data.getLookMS()) >= analysisTime){
                        if(data.getPosPackets() > 0) {
                            // Integer division of the elapsed ms by the packet count: 1000 ms over
                            // 50 packets gives 20 ms.
                            Long avg = elapsed / data.getPosPackets();
                            if(avg < verbosePacketRetrivalTime){
                                data.setPacketVerbose(data.getPacketVerbose() + 1);
                                // The verbose counter grows on each short average and flags at
                                // moveVerbose. An average below movePacketRetrivalTime flags at
                                // once. An average at or above the verbose threshold clears the
                                // counter.
                                if((avg < verbosePacketRetrivalTime && data.getPacketVerbose() >= minPacketVerbose) || avg < packetRetrivalTime) {
                                    return new CheckResult(true, CheckType.MOVE, "tried to send 1 packet in ~" + avg + "ms");
                                }
                            }else{
                                data.setPacketVerbose(0);
                            }
                        }
                    // A flagged call returns before these lines, so the window and the packet
                    // count keep running until a call that does not flag.
                    data.setLastLook();
                    data.setPosPackets(0);

                }
            }
        }
        return PASS;
    }
}
