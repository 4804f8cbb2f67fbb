// Stand-in for the CraftBukkit (v1_8_R3) type, for running the plug-in without a server.
// Simplified: players are the only real entities, so CraftPlayer extends this directly.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import org.bukkit.entity.Entity;

public abstract class CraftEntity implements Entity {
    /** The NMS entity behind this one. */
    public abstract net.minecraft.server.v1_8_R3.Entity getHandle();
}
