// Stand-in for the host (Minecraft): an entity with a level and a position.
package net.minecraft.world.entity;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    protected Level level;
    /**
     * Starts at the center of block (0, 64, 0); host entities start at the origin.
     */
    private Vec3 position = Vec3.m_82512_(new net.minecraft.core.BlockPos(0, 64, 0));

    protected Entity(Level level) {
        this.level = level;
    }

    public Level m_9236_() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public MinecraftServer m_20194_() { return level == null ? null : level.getServer(); }

    public Vec3 position() { return position; }

    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }

    public double m_20238_(Vec3 to) { return position.distanceToSqr(to); }

    public boolean m_20310_(int level) { return false; }
}
