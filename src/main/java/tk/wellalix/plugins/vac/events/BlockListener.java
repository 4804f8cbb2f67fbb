/*
 * Tests block placements by players who are not operators, but only when the placed block has air
 * directly below it. If the EXPAND check applies, the third such placement within 1250 ms of the
 * first one runs Expand, fires a PlayerViolationEvent and logs a fixed message. Otherwise it
 * compares the player's distance to the placed block. Far placements raise a per-name verbose
 * count, close ones lower it, and above 5 a failing Expand result cancels the placement unless the
 * event was cancelled. All counters are static maps keyed by player name.
 */
package tk.wellalix.plugins.vac.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;

import tk.wellalix.plugins.vac.WAC;
import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.CheckType;
import tk.wellalix.plugins.vac.checks.movement.Expand;
import tk.wellalix.plugins.vac.util.User;

public class BlockListener implements Listener {
	public static HashMap<String, Integer> verbose;
	public static HashMap<String, Integer> blocks;
	public static HashMap<String, Long> timeSpan;
	static {
		verbose = new HashMap<String, Integer>();
		blocks = new HashMap<String, Integer>();
		timeSpan = new HashMap<String, Long>();

	}

	@EventHandler
	public void onPlace(BlockPlaceEvent e) {
		if (e.getPlayer().isOp()) {
			return;
		}
		if (e.getPlayer() instanceof Player) {
			Player player = e.getPlayer();
			User user = WAC.getUser(player);
			// A placed block's location has whole-number coordinates, so the int casts address the
			// block exactly one below it.
			boolean placedInAir = user.getPlayer().getWorld()
					.getBlockAt(
							(int) e.getBlockPlaced().getLocation().getX(),
							(int) e.getBlockPlaced().getLocation().getY() - 1,
							(int) e.getBlockPlaced().getLocation().getZ())
					.getType() == Material.AIR;
			if (placedInAir) {
				
				if(WAC.shouldCheck(user, CheckType.EXPAND)){
					// timeSpan holds the time of the first recorded air placement. A test that
					// finds it 1250 ms or more old starts counting again from that placement.
					if (timeSpan.containsKey(e.getPlayer().getName())) {
						// They have been here before...
						int block = blocks.get(e.getPlayer().getName());

						blocks.put(e.getPlayer().getName(), block + 1);

						// block is the value before this increment, so the first two placements
						// only count and the third is the first to test the time.
						if (block > 1) {
							// Check the time...
							long timeDifference = System.currentTimeMillis()
									- timeSpan.get(e.getPlayer().getName());

							if (timeDifference < 1250) {
								// They placed too many blocks in too little time...
								blocks.remove(e.getPlayer().getName());
								timeSpan.remove(e.getPlayer().getName());

								// On this path the event is fired with whatever Expand returns,
								// the fixed message is logged whatever the event's outcome, and
								// the placement is not cancelled.
								CheckResult ep = Expand.runCheck(user);

								PlayerViolationEvent event = new PlayerViolationEvent(
										user, ep);

								Bukkit.getPluginManager().callEvent(event);

								WAC.log(user,
										new CheckResult(true,
												CheckType.EXPAND,
												"tried to place blocks to fast"));

								return;

							}
							// A burst slower than 1250 ms restarts the window from this placement
							// with a count of 1.
							blocks.put(e.getPlayer().getName(), 1);
							timeSpan.put(e.getPlayer().getName(), System.currentTimeMillis());
						}
					} else {
						// They are new!
						blocks.put(e.getPlayer().getName(), 1);
						timeSpan.put(e.getPlayer().getName(),
								System.currentTimeMillis());
					}
				}
            	
                // Each pass overwrites bFaceBlock, so it ends as the type of the last block in the
                // list, the one at +1 on each axis from the player's block.
                Material bFaceBlock = null;
                for (Block b : getNearbyBlocks(player.getLocation(), 1)) {
                    bFaceBlock = b.getType();
                }
                int bFaceVL = 0;
                for (BlockFace blockface : BlockFace.values()) {
                    if (e.getBlockPlaced().getRelative(blockface).getType().equals(bFaceBlock)) {
                        bFaceVL++;
                    }
                }
                // When 15 or 16 faces match that type, the method returns before the distance
                // test, leaving verbose unchanged.
                if (bFaceVL == 15 || bFaceVL == 16) {
                    return;
                }
				// Math.round makes this true only for a distance of 1.5 or more.
				if (Math.round(player.getLocation().distance(e.getBlockPlaced().getLocation())) > 1) {

					if (verbose.containsKey(user.getPlayer().getName())) {
						int verb = verbose.get(user.getPlayer().getName());

						// verb must exceed 5, so the first far placement stores 0 and at least six
						// more far placements must follow before Expand is run.
						if (verb > 5) {
							CheckResult ep = Expand.runCheck(user);
							if (ep.failed()) {
								PlayerViolationEvent event = new PlayerViolationEvent(user, ep);
								Bukkit.getPluginManager().callEvent(event);
								if (event.isCancelled())
									return;
								e.setCancelled(true);
								WAC.log(user, ep);
								return;
							} else
								return;
						} else {
							// Add verb for blocks in air!

							if (user.getPlayer().getWorld()
									.getBlockAt((int) e.getBlockPlaced().getLocation().getX(), (int) e.getBlockPlaced().getLocation().getY() - 1, (int) e.getBlockPlaced().getLocation().getZ())
									.getType() == Material.AIR)
								verbose.put(user.getPlayer().getName(), verb + 1);

							return;

						}

					} else {
						verbose.put(user.getPlayer().getName(), 0);
						return;
					}
				} else {
					// Correct... Lower verb...
					if (verbose.containsKey(user.getPlayer().getName())) {
						int verb = verbose.get(user.getPlayer().getName());
						// The count decays by one per close placement and never goes below 0.
						if (verb > 0) {
							verbose.put(user.getPlayer().getName(), verb - 1);
						}
						return;
					} else {
						verbose.put(user.getPlayer().getName(), 0);
						return;
					}
				}
			}
		}
	}
	
    /**
     * Returns a cube of (2 * radius + 1)^3 blocks around the location's block, 27 for radius 1,
     * ordered with x outermost and z innermost.
     */
    public static List<Block> getNearbyBlocks(Location location, int radius) {
        List<Block> blocks = new ArrayList<Block>();
        for (int x = location.getBlockX() - radius; x <= location.getBlockX() + radius; x++) {
            for (int y = location.getBlockY() - radius; y <= location.getBlockY() + radius; y++) {
                for (int z = location.getBlockZ() - radius; z <= location.getBlockZ() + radius; z++) {
                    blocks.add(location.getWorld().getBlockAt(x, y, z));
                }
            }
        }
        return blocks;
    }

}
