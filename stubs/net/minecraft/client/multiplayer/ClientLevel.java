// Stand-in for the host (Minecraft): the client's copy of the world; block updates it is asked for are
// recorded as re-renders.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    /** Positions whose re-render was requested, in order. */
    public final List<BlockPos> rerendered = new ArrayList<>();

    public ClientLevel() {
        super(true);
    }

    @Override
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        rerendered.add(pos.immutable());
    }
}
