// Stand-in for the Bukkit 1.8.8 API type, for running the plug-in without a server.
package org.bukkit.entity;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public interface LivingEntity extends Entity, Damageable {
    Location getEyeLocation();

    /** Blocks along the view up to maxDistance, ending with the first non-transparent one (null: only air is). */
    List<Block> getLineOfSight(Set<Material> transparent, int maxDistance);

    boolean hasLineOfSight(Entity other);

    boolean hasPotionEffect(PotionEffectType type);

    Collection<PotionEffect> getActivePotionEffects();
}
