// Stand-in for the host (Minecraft): one side's world: blocks, block entities, light, and the sounds played.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds blocks, block entities and light in maps, and keeps played sounds in a list instead of
 * playing them; unset positions read as air.
 */
public abstract class Level implements BlockGetter {
    public final boolean f_46443_;
    private final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    /** Block and sky light per cell; unset cells have block light 0 and sky light 15. */
    private final Map<BlockPos, int[]> light = new HashMap<>();
    public final List<PlayedSound> sounds = new ArrayList<>();

    public record PlayedSound(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    protected Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.AIR.m_49966_();
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }

    /** Whether the position lies within the build height. */
    public boolean m_46805_(BlockPos pos) { return pos.m_123342_() >= -64 && pos.m_123342_() < 320; }

    /**
     * The except argument is ignored, and every call is kept in sounds whatever its position.
     */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new PlayedSound(pos.immutable(), sound, source, volume, pitch));
    }

    /**
     * Does nothing here, whereas Minecraft passes the change on to clients or the renderer.
     */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    public MinecraftServer getServer() { return null; }

    public Map<BlockPos, BlockState> blocks() { return Collections.unmodifiableMap(blocks); }

    public Collection<BlockEntity> blockEntities() { return Collections.unmodifiableCollection(blockEntities.values()); }

    /**
     * Sets a block; an entity block gets a fresh block entity when its type lists the block. Returns the
     * new block entity, or null.
     */
    public BlockEntity setBlock(BlockPos pos, BlockState state) {
        pos = pos.immutable();
        blockEntities.remove(pos);
        if (state.isAir()) {
            blocks.remove(pos);
            return null;
        }
        blocks.put(pos, state);
        if (state.m_60734_() instanceof EntityBlock block) {
            BlockEntity be = block.m_142194_(pos, state);
            if (be != null && be.m_58903_().m_155262_(state)) {
                setBlockEntity(be);
                return be;
            }
        }
        return null;
    }

    public void setBlockEntity(BlockEntity be) {
        be.m_142339_(this);
        blockEntities.put(be.m_58899_(), be);
    }

    public void setLight(BlockPos pos, int blockLight, int skyLight) { light.put(pos.immutable(), new int[]{blockLight, skyLight}); }

    public int getBlockLight(BlockPos pos) { return light.getOrDefault(pos, new int[]{0, 15})[0]; }

    public int getSkyLight(BlockPos pos) { return light.getOrDefault(pos, new int[]{0, 15})[1]; }
}
