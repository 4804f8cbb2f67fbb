/*
 * Predicts a player's vertical velocity from the move's Y difference and checks horizontal speed
 * against a limit, flagging mid-air moves that also rise more than 0.02. Per-player state lives in
 * the Data record from the user manager. Each call reads the prediction stored by the previous
 * call and then stores its own, so results depend on that player's earlier moves. Liquid nearby,
 * stepping, a glideable block, a block overhead, or a chest, ender chest or end portal frame
 * within 3 suppresses flagging but not the state update.
 */
package tk.wellalix.plugins.vac.checks.movement;

import net.minecraft.server.v1_8_R3.Vec3D;

import org.bukkit.Material;

import tk.wellalix.plugins.vac.WAC;
import tk.wellalix.plugins.vac.checks.CancelType;
import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.CheckType;
import tk.wellalix.plugins.vac.checks.MoveCheck;
import tk.wellalix.plugins.vac.emo.Data;
import tk.wellalix.plugins.vac.util.Distance;
import tk.wellalix.plugins.vac.util.MovementUtil;
import tk.wellalix.plugins.vac.util.PermissionUtil;
import tk.wellalix.plugins.vac.util.PlayerUtil;
import tk.wellalix.plugins.vac.util.SimpleMath;
import tk.wellalix.plugins.vac.util.User;

public class InvalidMotion extends MoveCheck {

    public static final CheckResult PASS = new CheckResult(false, CheckType.INVALIDMOTION, "");

    public InvalidMotion() {
        super(CheckType.INVALIDMOTION);
        this.cancelType = CancelType.PULLDOWN;
    }

    @Override
    public CheckResult runCheck(User user, Distance distance) {
        if (PermissionUtil.hasBypassPermission(user)) {
            return PASS;
        }

        // Without a Data record there is no earlier prediction to compare against, so the move
        // passes and nothing is stored.
        Data data = WAC.getInstance().getUserManager().getUser(user.getPlayer().getUniqueId());
        if (data == null) {
            return PASS;
        }
        boolean shouldNotCheck = MovementUtil.isLiquidSorruding(distance) || MovementUtil.isStepping(user.getPlayer().getLocation()) || MovementUtil.isMaterialGlideable(user.getPlayer().getLocation().getBlock().getType())
                || PlayerUtil.inUnderBlock(user.getPlayer())
                || MovementUtil.isMaterialSorround(distance, Material.CHEST, 3)
                || MovementUtil.isMaterialSorround(distance, Material.ENDER_CHEST, 3)
                || MovementUtil.isMaterialSorround(distance, Material.ENDER_PORTAL_FRAME, 3);

        float jumpVelocity = 0.42F;

        Vec3D clientVelocity = new Vec3D(distance.getXDifference(), distance.getYDifference(), distance.getZDifference());
        double calculatedYVelocity = 0;

        // A Y difference below 0.42 is taken as is. At or above it, the prediction stays 0 whether
        // or not the player is on ground. A positive rise is then snapped to 0.42 if within 0.01
        // of it, or else made absolute. A non-positive one gets gravity and drag: -0.2 becomes
        // (-0.2 - 0.08) * 0.98 = -0.2744.
        if (clientVelocity.b < jumpVelocity) {
            calculatedYVelocity = clientVelocity.b;
        } else if (PlayerUtil.isOnGround(user.getPlayer())) {
            calculatedYVelocity = 0;
        }
        if (clientVelocity.b > 0) {
            if (clientVelocity.b > jumpVelocity - 0.01 && clientVelocity.b < jumpVelocity + 0.01) {
                calculatedYVelocity = jumpVelocity;
            } else {
                calculatedYVelocity = Math.abs(calculatedYVelocity);
            }
        } else {
            calculatedYVelocity -= 0.08F;
            calculatedYVelocity *= 0.98F;
        }
        if (calculatedYVelocity >= 0 && calculatedYVelocity <= 0.01 && clientVelocity.b <= 0 && clientVelocity.b >= -0.106) {
            calculatedYVelocity = clientVelocity.b;
        }

        // The precision passed to SimpleMath.round is |10 - ticksUp|, floored at 7. For example,
        // ticksUp 0 gives 10, ticksUp 5 gives 7 and ticksUp 18 gives 8. Both velocities use the
        // same value, so they are compared alike.
        double serverVelocityY = SimpleMath.round(Math.abs(user.getPlayer().getVelocity().getY()), (Math.abs(10 - user.ticksUp) > 7 ? Math.abs(10 - user.ticksUp) : 7));
        double calculatedVelocityY = SimpleMath.round(data.getLastCalculatedVelocity(), (Math.abs(10 - user.ticksUp) > 7 ? Math.abs(10 - user.ticksUp) : 7));
        // Horizontal length of the move; the abs calls don't change the squared terms.
        float speed = (float) Math.sqrt(Math.abs(distance.getTo().getX() - distance.getFrom().getX()) * Math.abs(distance.getTo().getX() - distance.getFrom().getX()) + Math.abs(distance.getTo().getZ() - distance.getFrom().getZ()) * Math.abs(distance.getTo().getZ() - distance.getFrom().getZ()));
        // Within 1.5 of the ground the limit is 0.266 / |calc|^server, e.g. 0.5^0.5 ≈ 0.707 gives ≈
        // 0.376. Otherwise it is 0.55.
        double maxSpeed = (PlayerUtil.isOnGround(user.getPlayer(), 1.5) ? (0.266 / Math.pow(Math.abs(calculatedVelocityY), serverVelocityY)) : 0.55);
        // Stored before the flag test, so the next call compares against this move's prediction
        // even when this move flags or is exempt.
        data.setLastCalculatedVelocity((float) calculatedYVelocity);
        if (!shouldNotCheck && !PlayerUtil.isOnGround(user.getPlayer())) {
            // Flags when the rounded server Y velocity matches neither the rounded stored
            // prediction nor this move's unrounded prediction, or when speed exceeds the limit.
            if ((serverVelocityY != calculatedVelocityY && serverVelocityY != calculatedYVelocity) || (speed > maxSpeed)) {
                if (distance.getTo().getY() - distance.getFrom().getY() > 0.02) {
                    return new CheckResult(true, CheckType.INVALIDMOTION, "invalid (" + calculatedVelocityY + "/" + serverVelocityY + ")" + (speed > 0 ? " (" + SimpleMath.round(speed, 3) + " > " + SimpleMath.round(maxSpeed, 3) + ")" : ""));
                }
            }
        }
        return PASS;
    }
}
