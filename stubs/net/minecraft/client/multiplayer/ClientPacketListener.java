// Stand-in for the host (Minecraft): the client end of the connection to the server player it is joined as.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private final ServerPlayer serverPlayer;
    private final Connection connection = new Connection();

    public ClientPacketListener(Minecraft minecraft, ServerPlayer serverPlayer) {
        this.minecraft = minecraft;
        this.serverPlayer = serverPlayer;
    }

    /** The server side of this connection. */
    public ServerPlayer serverPlayer() { return serverPlayer; }

    public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
        BlockEntity be = minecraft.f_91073_.m_7702_(packet.getPos());
        if (be != null) be.onDataPacket(connection, packet);
    }

    /** A block from the server; its block entity, if any, is made from the update tag. */
    public void handleBlockUpdate(BlockPos pos, BlockState state, CompoundTag updateTag) {
        BlockEntity be = minecraft.f_91073_.setBlock(pos, state);
        if (be != null && updateTag != null) be.handleUpdateTag(updateTag);
    }
}
