// Stand-in for the host (Minecraft): where a player's aim landed.
package net.minecraft.world.phys;

public abstract class HitResult {
}
