/*
 * Checks each move of a player against a series of vertical-movement rules and returns the first
 * one that fails as a flagged CheckResult, or PASS if none do. While a move goes up, it advances
 * per-user counters on User (ticksUp, oldTicksUp, oldYModifier) and picks a YMap table by
 * jump-boost level. Any move that is not upward resets those counters, so the rules rely on being
 * called once per move, in order. The rules run in a fixed order: step, two air-jump forms,
 * vertical clip, long, survivalfly, climb, too high, stepping motion and invalid motion. Each is
 * gated by its own WAC switch, and the first air-jump form and the clip rule also raise
 * CheckManager's violation count.
 */
package tk.wellalix.plugins.vac.checks.movement;

import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import tk.wellalix.plugins.vac.WAC;
import tk.wellalix.plugins.vac.checks.CancelType;
import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.CheckType;
import tk.wellalix.plugins.vac.checks.MoveCheck;
import tk.wellalix.plugins.vac.events.CheckManager;
import tk.wellalix.plugins.vac.util.Distance;
import tk.wellalix.plugins.vac.util.MovementUtil;
import tk.wellalix.plugins.vac.util.PermissionUtil;
import tk.wellalix.plugins.vac.util.Settings;
import tk.wellalix.plugins.vac.util.SimpleMath;
import tk.wellalix.plugins.vac.util.User;
import tk.wellalix.plugins.vac.util.YMap;

public class NormalMovements extends MoveCheck
{
        /**
         * Shared non-flagging result; every flagged result is built fresh with its own reason
         * text.
         */
        public static final CheckResult PASS = new CheckResult(false, CheckType.NORMALMOVEMENTS, "");
        
        public NormalMovements()
        {
                super(CheckType.NORMALMOVEMENTS);
                this.cancelType = CancelType.EVENT;
        }
        
        @SuppressWarnings("deprecation")
        @Override
        public CheckResult runCheck(User user, Distance distance)
        {
        	// Bypassing players return before any counter is touched, so their rise counters are
        	// neither advanced nor reset.
        	if(PermissionUtil.hasBypassPermission(user)) return PASS;
        	
            // Only a move that rises by a non-zero amount enters the rules; every other move falls
            // through to the reset at the end.
            if(distance.isGoingUp() && distance.getYDifference() != 0.0)
            {
            	user.wasGoingUp = true;
            	// ticks spent going up before this move
            	int ticksUp = user.ticksUp;
            	// oldTicksUp gets the count before the increment, so it equals the local ticksUp
            	// while user.ticksUp includes this move; on the third rising move the local value
            	// is 2 and user.ticksUp is 3.
            	user.oldTicksUp = user.ticksUp++;
            	
            	double y = Settings.round(distance.getYDifference());
            	int yModifier = this.getYModifier(user);
            	
            	// oldYModifier only rises during a climb, so losing jump boost mid-rise keeps the
            	// higher table until the player stops going up.
            	if(yModifier > user.oldYModifier) user.oldYModifier = yModifier;
            	
            	yModifier = user.oldYModifier;
            	
            	// m can be null for a modifier with no table; that is checked only after the step,
            	// air-jump and clip rules, which do not use it.
            	YMap m = YMap.get(yModifier);
            	
            	if(distance.isGoingUp() && distance.isMovingHorizontally())
            	{
            		// A step at either end of the move decides the outcome here: the method
            		// returns at once and none of the later rules run.
            		boolean isSteppingStair = MovementUtil.isStepping(distance.getFrom()) || MovementUtil.isStepping(distance.getTo());
            		
            		if(isSteppingStair)
            		{
                        if(y > 0.5D && WAC.normalmovements_step)
                        {
                                return new CheckResult(true, CheckType.NORMALMOVEMENTS, "reason: step, type: " + (y > 0.5D ? "high" : "low") + ", y: " + y);
                        }
                        return PASS;
            		}
            	}
            	
                // block is the block one below the player's current position; it feeds the
                // air-jump test and the water and lava exemptions further down.
                final Location location = user.getPlayer().getLocation().clone().subtract(0, 1, 0);
                final Block block = location.getBlock();
                final double yVelocity = user.getPlayer().getVelocity().getY();

                
                // Air jump a needs air below, a rise over 0.17, and a vertical velocity equal to
                // one of the listed exact values (one of them only after more than five rising
                // ticks) or below -0.7.
                if ((block.getType() == Material.AIR) && ((distance.getTo().getY() - distance.getFrom().getY()) > 0.17D) && ((yVelocity == -0.41999998688697815D) || ((yVelocity == 0.24813599859094576D) && ticksUp > 5) || (yVelocity==0.16477328182606651D) || yVelocity < -0.7) && WAC.normalmovements_airjump)
                {
                        // Adds 1 to the stored violation count seven times, so this rule raises it
                        // by 7 in total.
                        for (int i = 1; i < 8; i++)
                        {
                                CheckManager.registervl(user.getPlayer().getName(), 1+CheckManager.vl.get(user.getPlayer().getName()));
                        }

                        return new CheckResult(true, CheckType.NORMALMOVEMENTS, "AirJump (type: a)");
                }
                
                // Air jump b is a rise over 0.35 while the velocity points down faster than -0.2,
                // unless the player stands at a step.
                if (distance.getYDifference() > 0.35D && user.getPlayer().getVelocity().getY() < -0.200 && WAC.normalmovements_airjump && 
                		!MovementUtil.isStepping(user.getPlayer().getLocation()))
                {
                        return new CheckResult(true, CheckType.NORMALMOVEMENTS, "AirJump (type: b)");
                }
                
                // The allowed rise grows with jump boost: 0.5 with none, and 0.5 + 2/1.7 ≈ 1.68
                // when getYModifier returns 2; this uses the current modifier, not oldYModifier.
                double maxclip = .5D + getYModifier(user)/1.7D;	
                // A rise of exactly 0.5625 is exempt even though it exceeds the unboosted limit of
                // 0.5.
                if(((distance.getTo().getY() - distance.getFrom().getY()) > maxclip) && (distance.getTo().getY() - distance.getFrom().getY() != 0.5625) && WAC.normalmovements_vclip)
                {
                	// A clip raises the violation count by 15 before flagging.
                	CheckManager.registervl(user.getPlayer().getName(), 15+CheckManager.vl.get(user.getPlayer().getName()));
                	return new CheckResult(true, CheckType.NORMALMOVEMENTS, "moved to quickly vertically: "+SimpleMath.round((distance.getTo().getY() - distance.getFrom().getY()), 3)+" blocks/tick (max >= "+maxclip+")");
                }

            	
            	if(m == null)
            	{
            		Bukkit.getLogger().warning("Modifier '" + yModifier + "' has no contents!");
            		return PASS;
            	}
                
                // material is the block at the player's feet and block the one below; the
                // following rules test both against water and lava.
                Material material = user.getPlayer().getLocation().getBlock().getType();

                // Long flags mainly when m has no speed for the ticks already spent rising and the
                // player is not on a ladder or vine and has no water or lava at the feet or below;
                // the whole rule is skipped when liquid surrounds the move.
                if((((!(m.hasSpeed(ticksUp)) &&
                	(((user.getPlayer().getLocation().getBlock().getType() != Material.LADDER &&
                	  user.getPlayer().getLocation().getBlock().getType() != Material.VINE) &&
                	  material != Material.STATIONARY_WATER && material != Material.WATER && block.getType() != Material.WATER && block.getType() != Material.STATIONARY_WATER &&
                	  block.getType() != Material.LAVA && block.getType() != Material.STATIONARY_LAVA && !(user.getPlayer().getLocation().getBlock().getRelative(BlockFace.DOWN).isLiquid()))) ||
                              ((user.oldTicksUp < 5) && user.ticksUp == 0) && (!MovementUtil.shouldNotFlag(user.getPlayer().getLocation()) && !MovementUtil.isStepping(user.getPlayer().getLocation())
    	)) && WAC.normalmovements_long) && (!MovementUtil.isLiquidSorruding(distance))))
                {
                	return new CheckResult(true, CheckType.NORMALMOVEMENTS, "reason: long, s: " + ticksUp + ", m: " + m.size());
                }
                
                // yOffset is the height above the block boundary, in [0, 1); standing at Y 64.3
                // gives about 0.3.
                double yOffset = user.getPlayer().getLocation().getY() - user.getPlayer().getLocation().getBlockY();
                // Survivalfly needs more than two rising ticks, an offset above 0.169, a non-air
                // block below, and no ladder, water, lava or snow; one listed offset is exempt at
                // exactly ticksUp 4.
                if((yOffset > 0.169 && (yOffset != 0.29110926093821377 || ticksUp != 4) &&
                		ticksUp > 2 && !MovementUtil.shouldNotFlag(user.getPlayer().getLocation()) &&
                            (user.getPlayer().getLocation().getBlock()
                            .getType() != Material.LADDER) && material != Material.STATIONARY_WATER && material != Material.WATER && block.getType() != Material.WATER &&
                            block.getType() != Material.STATIONARY_WATER && block.getType() != Material.LAVA && block.getType() != Material.STATIONARY_LAVA &&
                            user.getPlayer().getLocation().subtract(0, 1, 0).getBlock().getType() != Material.AIR) && WAC.normalmovements_survivalfly &&
                user.getPlayer().getLocation().getBlock().getRelative(BlockFace.DOWN).getType() != Material.SNOW)
                {
                	return new CheckResult(true, CheckType.NORMALMOVEMENTS, "survivalfly: " + ticksUp + ", y: " + yOffset);
                }
                // Climb flags a low offset (between 0.0015 and 0.166) while moving sideways after
                // more than two rising ticks, or a fall distance over 0.0783 with downward
                // velocity; several exact offsets, user.ticksUp 5, and snow or carpet below are
                // exempt.
                if((yOffset < 0.166 && !(yOffset < 0.0015D) && ticksUp > 2 && !MovementUtil.shouldNotFlag(user.getPlayer().getLocation()) &&
                        	distance.isMovingHorizontally() &&
                            (user.getPlayer().getLocation().getBlock()
                            .getType() != Material.LADDER) && material != Material.STATIONARY_WATER && material != Material.WATER && block.getType() != Material.WATER &&
                            block.getType() != Material.STATIONARY_WATER && block.getType() != Material.LAVA && block.getType() != Material.STATIONARY_LAVA || (user.getPlayer().getFallDistance() > 0.0783) && user.getPlayer().getVelocity().getY() < -0.1 && (yOffset != 0.11270999847413066) && user.ticksUp > 3) && 
                            WAC.normalmovements_climb && yOffset!=0.12633597911214167 && yOffset != 0.041109260938213765 && user.ticksUp != 5 &&
                            user.getPlayer().getLocation().getBlock().getRelative(BlockFace.DOWN).getType() != Material.SNOW && user.getPlayer().getLocation().getBlock().getRelative(BlockFace.DOWN).getType() != Material.CARPET)
                {
                	return new CheckResult(true, CheckType.NORMALMOVEMENTS, "climb: " + ticksUp + ", y: " + yOffset + ", ticks:" + user.ticksUp);
                }
                
                // Too high fires once the rising ticks reach the table's size; the only exemption
                // is a boosted, horizontal move at ticksUp equal to that size whose rounded Y
                // change equals the table's value there.
                if(m.size() <= ticksUp)
                {
                	if(!(yModifier != 0 && distance.isMovingHorizontally() && m.size() == ticksUp && y == m.getSpeed(ticksUp)) && WAC.normalmovements_toohigh)
                	{
                		return new CheckResult(true, CheckType.NORMALMOVEMENTS, "reason: too high (ticksUp: " + ticksUp + ", max: " + (m.size()-1));
                	}
                }
                
                // A step position after more than five rising ticks counts as invalid motion.
                if(MovementUtil.isStepping(user.getPlayer().getLocation()) && user.ticksUp > 5 && WAC.normalmovements_invalidmotion)
                {
            		return new CheckResult(true, CheckType.NORMALMOVEMENTS, "invalid motion stepping, y(" + distance.getXDifference() + " >= " + user.oldYModifier + ")");
                }
                
                // Invalid motion requires the Y change on rising ticks 2 to 5 to equal the listed
                // values, with tick 1 only needing to reach its value; counts over 10 fail, as
                // does a count below its previous value with no fall distance. The move must also
                // have an X or Z difference above 0, a Y change other than 0.015625, and no exempt
                // spot, step, water or lava.
                if(((((((user.ticksUp == 1 && distance.getYDifference() < 0.41999998688697815) || (user.ticksUp == 2 && distance.getYDifference() != 0.33319999363422426)
                	|| (user.ticksUp == 3 && distance.getYDifference() != 0.24813599859093927) || (user.ticksUp == 4 && distance.getYDifference() != 0.1647732818260721) ||
                	(user.ticksUp == 5 && distance.getYDifference() != 0.08307781780646906) || user.ticksUp > 10) ||

                  (MovementUtil.isStepping(user.getPlayer().getLocation()) && user.ticksUp > 5) || (user.ticksUp < user.oldTicksUp && user.getPlayer().getFallDistance() == 0)) && 
                  (!MovementUtil.shouldNotFlag(user.getPlayer().getLocation()) && !MovementUtil.isStepping(user.getPlayer().getLocation()))) && (distance.getXDifference() > 0 || distance.getZDifference() > 0) &&
                        (distance.getYDifference() != 0.015625)) && WAC.normalmovements_invalidmotion &&
                        	material != Material.STATIONARY_WATER && material != Material.WATER && block.getType() != Material.WATER && block.getType() != Material.STATIONARY_WATER &&
                            block.getType() != Material.LAVA && block.getType() != Material.STATIONARY_LAVA))
                {

                    return new CheckResult(true, CheckType.NORMALMOVEMENTS, "invalid motion, y(" + distance.getXDifference() + " >= ticks " + user.ticksUp + ")");
                }
                return PASS;
            }
            // A move that is not upward ends the rise: zeroing the counters makes the next jump
            // start at tick 1 with a fresh modifier.
            user.wasGoingUp = false;
            user.oldYModifier = 0;
            user.ticksUp = 0;
            return PASS;
        }
        
        public int getYModifier(final User user)
		{
			if(user.getPlayer().hasPotionEffect(PotionEffectType.JUMP))
			{
				for(PotionEffect e : user.getPlayer().getActivePotionEffects())
					if(e.getType().equals(PotionEffectType.JUMP)) return e.getAmplifier() + 1;
			}
			return 0;
		}
}
