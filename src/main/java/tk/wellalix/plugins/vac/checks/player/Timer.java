/*
 * Flags a player whose movement checks arrive faster than allowed, through three separate tests
 * that each return a failing CheckResult tagged [1], [3] or [2]. Each call to runCheck first
 * passes players with the bypass permission and returns PASS while the timer check is switched
 * off. Tests [1] and [2] use the static maps below, keyed by player name and shared by every
 * instance. Test [3] keeps its counters in the player's Data from the UserManager. The first
 * failing test ends the call, so later tests neither count nor flag on that call.
 */
package tk.wellalix.plugins.vac.checks.player;

import java.util.HashMap;

import tk.wellalix.plugins.vac.WAC;
import tk.wellalix.plugins.vac.checks.CancelType;
import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.CheckType;
import tk.wellalix.plugins.vac.checks.MoveCheck;
import tk.wellalix.plugins.vac.emo.Data;
import tk.wellalix.plugins.vac.util.Distance;
import tk.wellalix.plugins.vac.util.Lag;
import tk.wellalix.plugins.vac.util.PermissionUtil;
import tk.wellalix.plugins.vac.util.SimpleMath;
import tk.wellalix.plugins.vac.util.User;

public class Timer extends MoveCheck {

	/**
	 * Shared result for every passing path, carrying an empty message.
	 */
	public static final CheckResult PASS = new CheckResult(false, CheckType.TIMER2, "");
	public static HashMap<String, Integer> count;
	public static HashMap<String, Integer> countB;
	public static HashMap<String, Integer> countC;
	
	static {
		count = new HashMap<String, Integer>();
		countB = new HashMap<String, Integer>();
		countC = new HashMap<String, Integer>();
	}
	
	public Timer() {
		super(CheckType.TIMER2);
		this.cancelType = CancelType.NOTHING;
	}

	@Override
	public CheckResult runCheck(User user, Distance distance) {
		if(PermissionUtil.hasBypassPermission(user)) return PASS;
		
		if(!WAC.timer) return PASS;
		
		if(count.containsKey(user.getPlayer().getName())){
			
			// v is the count before this call's increment, so the first call after the entry is
			// created sees 0.
			double v = count.get(user.getPlayer().getName());
			
			count.put(user.getPlayer().getName(), count.get(user.getPlayer().getName())+1);
			
			
			// maxtick is used only to scale the reported rate, e.g. v = 301 is reported as 301 /
			// 15 = 20.067 packets/sec.
			double maxtick = 15;
			double maxpackets = WAC.timer_maxpackets;
			
			// Nothing in this method lowers count, so once v passes 300 every later call for that
			// name fails here before the other tests run.
			if(v > 300){
				return new CheckResult(true, CheckType.TIMER2, "tried to send to many packets: "+SimpleMath.round(v/maxtick, 3)+" packets/sec (max "+maxpackets+")" + " [1]");
			}
		}else{
			count.put(user.getPlayer().getName(), 0);
		}
		
		// Data is looked up by UUID, not by name; with no registered Data, test [3] is skipped and
		// counts nothing.
		Data data = WAC.getInstance().getUserManager().getUser(user.getPlayer().getUniqueId());
		if (data != null) {
			Long currentTime = System.currentTimeMillis();
			Long fpsTime = currentTime - data.getPacketsMS();

			// if more than 1.5 seconds passed add 1 to Times.
			if (fpsTime > 1500 && data.getPackets() > 0) {
				data.setPacketsTimes(data.getPacketsTimes() + 1);
				data.resetPacketsMS();
			}
			// after more than 4 times check the average packets per time
			if (data.getPacketsTimes() > 4) {
				// Both values are Integer, so the division truncates before widening: 160 packets
				// over 5 windows gives 32 and flags, while 158 gives 31 and passes. The counters
				// are cleared before the comparison, so a flag starts the next average from zero.
				double cpackets = data.getPackets() / data.getPacketsTimes();
				data.setPackets(0);
				data.setPacketsTimes(0);
				if (cpackets > 31) {
					return new CheckResult(true, CheckType.TIMER2,
							"tried to send packets faster than possible: " + cpackets + " [3]");
				}
			}
			// add a packet.
			data.setPackets(data.getPackets() + 1);
		}

		if(countB.containsKey(user.getPlayer().getName())){
			double v = countB.get(user.getPlayer().getName());
			countB.put(user.getPlayer().getName(), countB.get(user.getPlayer().getName())+1);
			
			double maxpackets = (WAC.timer_maxpackets/100) - 0.05;
			// v is again the count before the increment, e.g. v = 14 gives 14 / 20 = 0.7.
			double packetRate = SimpleMath.round(v/20, 3);
			
			if(packetRate > maxpackets){
				// countC counts strikes: the first over-threshold call stores 0, then each adds 1
				// if the rate is exactly 0.2 and 2 otherwise, until it reaches 4. After that,
				// every over-threshold call runs the speed test.
				if(countC.containsKey(user.getPlayer().getName())){
					if(countC.get(user.getPlayer().getName()) < 4){
						if(packetRate == 0.2){
							countC.put(user.getPlayer().getName(), countC.get(user.getPlayer().getName())+1);
						}else{
							countC.put(user.getPlayer().getName(), countC.get(user.getPlayer().getName())+2);
						}
					}else{
						// The speed test runs only while the server reports at least 19 TPS and
						// the player's ping is 90 or less.
						if(Lag.getTPS() >= 19 && WAC.getPing(user.getPlayer()) <= 90){
							// For example, packetRate 0.7 gives 1 + 0.7 / 20.7 ≈ 1.034, which rounds
							// to 1.03 and flags.
							double speedChange = SimpleMath.round(1 + (packetRate / (20 + packetRate)), 2);
							// Rounding to two places reaches 1.03 once the raw value is at least
							// 1.025, which needs a packetRate of about 0.513 or more.
							if(speedChange >= 1.03){
								return new CheckResult(true, CheckType.TIMER2, "Timer Speed: "+speedChange + " [2]");
							}
						}
					}
				}else{
					countC.put(user.getPlayer().getName(), 0);
				}
			}
		}else{
			countB.put(user.getPlayer().getName(), 0);
		}
		
		return PASS;

	}

}
