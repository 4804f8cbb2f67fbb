/*
 * Runs a short probe when a player hits an entity: three fake players (NPC) are spawned around the
 * attacker, moved every tick to points worked out from the attacker's view, and removed after
 * checkTimeTicks ticks. Static maps hold the per-player state: the NPCs in check, a packet reader
 * that is injected on join and uninjected on quit in packets, a hit count in hits, and the
 * repeating task id in taskID. Membership in checked stops a second probe from starting while one
 * is still running. A delayed task clears that membership and cancels the movement task through
 * endTask.
 */
package tk.wellalix.plugins.vac.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.util.Vector;

import tk.wellalix.plugins.vac.WAC;
import tk.wellalix.plugins.vac.util.NPC;
import tk.wellalix.plugins.vac.util.PacketReader;
import tk.wellalix.plugins.vac.util.PermissionUtil;

public class KillAura implements Listener{

	/**
	 * Hit counts per attacker name; each probe resets the count to 0, and it is removed on quit.
	 */
	public static HashMap<String, Integer> hits = new HashMap<>();
	/**
	 * Attackers whose probe is still running.
	 */
	public static ArrayList<Player> checked = new ArrayList<>();


    public static HashMap<Player, List<NPC>> check = new HashMap<>();
	public static HashMap<Player, PacketReader> packets = new HashMap<>();
	public static Map<String, Integer> taskID = new HashMap<>();
	/**
	 * Length of a probe in server ticks; at the nominal 20 ticks per second, 25 ticks is 1.25
	 * seconds.
	 */
	public static int checkTimeTicks = 25;
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		final Player p = e.getPlayer();
		final PacketReader reader = new PacketReader(p);
		reader.inject();
		packets.put(p, reader);

	}
	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		// hits is cleared only inside this branch, so a player with no stored reader keeps their
		// hit count.
		final Player p = e.getPlayer();
		if(packets.containsKey(p)) {
			PacketReader reader = packets.get(p);
			reader.uninject();
			packets.remove(p);
			hits.remove(p.getName());
		}
	}
	@EventHandler
	public void onDamage(EntityDamageByEntityEvent e) {
		if(e.getDamager() instanceof Player) {
			final Player p = (Player) e.getDamager();
			if (PermissionUtil.hasBypassPermission(WAC.getUser(p))) return;
			// A hit while the player is already in checked starts no new probe, which gives at
			// most one probe per player at a time.
			if(!checked.contains(p)) {
				hits.put(p.getName(), 0);
				checked.add(p);
				performCheck(p);
				 // After checkTimeTicks, this frees the player for a new probe and stops the NPC
				 // teleport task.
				 Bukkit.getScheduler().scheduleSyncDelayedTask(WAC.getInstance(), new Runnable() {
				        @Override
				        public void run() {
				        	checked.remove(p);
                            endTask(p);
				        }
				    }, checkTimeTicks);
			}
		}

	}

    /**
     * Cancels the repeating task stored for the player and drops its id; if no id is stored,
     * nothing happens.
     */
    public void endTask(Player p) {
        if(taskID.containsKey(p.getName())) {
            int tid = taskID.get(p.getName());
            Bukkit.getServer().getScheduler().cancelTask(tid);
            taskID.remove(p.getName());
            return;
        }
    }

    /**
     * Random head angles are yaw 0–359 and pitch 0–89. The repeating task starts at once and runs
     * every tick. A separate delayed task despawns the NPCs after the same checkTimeTicks that
     * onDamage waits, so the NPCs disappear at about the time the teleport task is cancelled.
     */
    public static void performCheck(final Player p) {
		final NPC npc1 = spawn(p, BlockFace.NORTH);
		final NPC npc2 = spawn(p, BlockFace.WEST);
		final NPC npc3 = spawn(p, BlockFace.WEST);
		Random r = new Random();
		npc1.headRotation(p, r.nextInt(360), r.nextInt(90));
		npc2.headRotation(p, r.nextInt(360), r.nextInt(90));
		npc3.headRotation(p, r.nextInt(360), r.nextInt(90));

		int tid = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(WAC.getInstance(), new Runnable() {
			public void run() { 
					  npc1.teleport(p, getBlockBehind(p));

					   npc2.teleport(p, getBlockBehindYAXIS(p));

					   npc3.teleport(p, getBlockUnder(p));
				}
		}, 0L, 1L); 
		taskID.put(p.getName(), tid);
		
		Bukkit.getScheduler().scheduleSyncDelayedTask(WAC.getInstance(), new Runnable() {
	        @Override
	        public void run() {
	        	despawn(p, npc1);
	        	despawn(p, npc2);
	        	despawn(p, npc3);
	        }
	    }, checkTimeTicks);
	}


	/**
	 * The player's NPC list is created on first use. Each new NPC gets a random name, starts at a
	 * getBlockBehind point and is shown to p alone through npc.spawn(p).
	 */
	public static NPC spawn(Player p, BlockFace direction) {
		if(!check.containsKey(p)) {
		check.put(p, new ArrayList<NPC>());
		}
		NPC npc = new NPC(getRandomName(), getBlockBehind(p));
		npc.spawn(p);
	    List<NPC> npcs = check.get(p);
		npcs.add(npc);
        check.put(p, npcs);
	return  npc;
	}

	public static Location getBlockBehind(Player p) {
		Location loc = p.getLocation();
		Random r = new Random();
		// randomValue lies in [0.4, 1.8).
		double randomValue = 0.4 + (1.4)* r.nextDouble();
		Vector vec = loc.getDirection().multiply(randomValue);

		// Pitch below 20 covers level and upward views. Java % keeps the sign, so pitch % 2 is in
		// (-2, 2). For example, with pitch 0 and randomValue 1.0 the direction is scaled by -4.5,
		// which puts the point 4.5 blocks behind the view and 1 below the feet.
		if(p.getLocation().getPitch() < 20) {

			vec = loc.getDirection().multiply(-(p.getLocation().getPitch() % 2 + 2.5) - randomValue - 1);
			vec.setY(-(p.getLocation().getPitch() % 2) - 1)
			;

			
		} else {
			// Pitch of 20 or more means looking down. For example, with pitch 45 (45 % 2 = 1) and
			// randomValue 1.0, the multiplier is -(1 + 1.7) - 1 = -3.7, and Y is then set to 1 +
			// 1.25 = 2.25 above the feet.
			vec = loc.getDirection().multiply(-(p.getLocation().getPitch() % 2 + 1.7) - randomValue);
			vec.setY(p.getLocation().getPitch() % 2 + 1.25);
			
		}

		return loc.add(vec);
	}
	public static Location getBlockBehindYAXIS(Player p) {
		Location loc = p.getLocation();
		// Uses the shifted yaw from getYaw. For example, with yaw 90 (shifted to 0) and pitch 0,
		// the direction is scaled by -1.8, and Y becomes 0 - 0 + 4.2 = 4.2, so the point is 1.8
		// blocks back and 4.2 blocks up.
		Vector vec = loc.getDirection().multiply((getYaw(p.getLocation()) / 200 )+ p.getLocation().getPitch() / 9 - 1.8);

		vec.setY(p.getLocation().getPitch() / 16 - getYaw(p.getLocation()) / 170 + 4.2);
		return loc.add(vec);
	}

	public static Location getBlockUnder(Player p) {
		Location loc = p.getLocation();
		// With pitch 0 the point is 2 blocks behind and 1.8 below the feet. With pitch 30 it is 3
		// blocks behind, and since 30 > 15, Y is fixed at 3.
		Vector vec = loc.getDirection().multiply(-(p.getLocation().getPitch() / 30) - 2);

		if(p.getLocation().getPitch() > 15) {
			vec.setY(3);
		} else {
			vec.setY(- (p.getLocation().getPitch() / 75) - 1.8);
		}

		return loc.add(vec);
	}


    /**
     * In Bukkit a positive pitch means looking below the horizon; in that case the point 2 blocks
     * back is raised to 2.4 blocks, otherwise it stays at feet height.
     */
    public static Location getBlockBehindClose(Player p) {
        Location loc = p.getLocation();
        Vector vec = loc.getDirection().multiply(-2);

        if(p.getLocation().getPitch() > 0) {
            vec.setY(2.4);
        } else {
            vec.setY(0);
        }

        return loc.add(vec);
    }

	/**
	 * For example, with pitch 45 the direction is scaled by -(45 / 5) - 3 = -12, and Y becomes -1
	 * + 3.5 = 2.5.
	 */
	public static Location getBlockBehindUpToDown(Player p) {
		Location loc = p.getLocation();
		Vector vec = loc.getDirection().multiply(-(p.getLocation().getPitch() / 5) - 3);

		vec.setY(-(p.getLocation().getPitch() / 45) + 3.5);

		return loc.add(vec);
	}


	/**
	 * Shifts yaw by -90 and wraps it into [0, 360). Java's % keeps the sign, so negatives need the
	 * +360: yaw -30 gives -120 % 360 = -120, then 240.
	 */
	public static float getYaw(final Location location) {
		float f = (location.getYaw() - 90.0f) % 360.0f;
		if (f < 0.0f) {
			f += 360.0f;
		}
		return f;
	}

	public static Location  getLocation(Block b, BlockFace direction) {
		Block bx = b.getRelative(direction);
		return bx.getLocation();
	}
	public static String getRandomName() {
		return randomName();
	}
	private static String[] Beginning = {"black", "lil", "XXX","Kr", "Ca", "Ra", "Mrok", "Cru",
			"Ray", "Bre", "Zed", "Drak", "Mor", "Jag", "Mer", "Jar", "Mjol",
			"Zork", "Mad", "Cry", "Zur", "Creo", "Azak", "Azur", "Rei", "Cro",
			"Mar", "Luk", "Pro", "Haq" };
	private static String[] Middle = { "air", "ir", "mi", "sor", "mee", "clo",
			"red", "cra", "ark", "arc", "miri", "lori", "cres", "mur", "zer",
			"marac", "zoir", "slamar", "salmar", "urak" };
	private static String[] End = {"d", "ed", "ark", "arc", "es", "er", "der",
			"tron", "med", "ure", "zur", "cred", "mur", "PvP" };
	private static Random rand = new Random();
	/**
	 * Builds a name from one part of each array plus a number from 0 to 99, such as "Kr" + "air" +
	 * "d" + "7".
	 */
	public static String randomName() {
		String name = "";
		name = name + Beginning[rand.nextInt(Beginning.length)];
		name = name + Middle[rand.nextInt(Middle.length)];
		name = name + End[rand.nextInt(End.length)];
		name = name + rand.nextInt(100);

		return name;
	}
	/**
	 * When the player has no NPC list, the NPC is neither removed nor destroyed.
	 */
	public static void despawn(Player p, NPC npc) {
		if(check.containsKey(p)) {
			List<NPC> npcs = check.get(p);
			npcs.remove(npc);
			 check.put(p, npcs);
				npc.destroy(p);

		}

    }
}
