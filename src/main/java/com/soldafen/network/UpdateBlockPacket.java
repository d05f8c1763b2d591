/*
 * Sends a wall's full face colours and decal list from client to server, which then replaces the
 * block entity's contents. The handler runs on the main thread and checks the sender, the loaded
 * chunk, the distance and the block type, in that order, before calling setColors and setDecals.
 */
package com.soldafen.network;

import com.soldafen.block.ColoredWallBlock;
import com.soldafen.blockentity.ColoredBlockEntity;
import com.soldafen.decal.DecalInstance;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server: new contents for a wall block.
 * Carries the complete face color array and the full decal list.
 */
public class UpdateBlockPacket {
    /**
     * This is a squared distance, so the reach is 8 blocks from the block centre: a player 7
     * blocks away gives 49 and passes, while 9 blocks gives 81 and is refused.
     */
    private static final double MAX_DISTANCE_SQR = 64.0;

    private final BlockPos pos;
    private final int[] colors;
    private final List<DecalInstance> decals;

    public UpdateBlockPacket(BlockPos pos, int[] colors, List<DecalInstance> decals) {
        this.pos = pos;
        this.colors = colors;
        this.decals = decals;
    }

    public UpdateBlockPacket(FriendlyByteBuf buf) {
        this.pos = buf.m_130135_();
        // Colors are read with a limit of ZONE_COUNT (40).
        this.colors = buf.m_130116_(ColoredBlockEntity.ZONE_COUNT);
        this.decals = DecalInstance.readList(buf);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
        buf.m_130089_(colors);
        DecalInstance.writeList(buf, decals);
    }

    public void handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender == null) return;

            Level level = sender.m_9236_();
            // Checked first so that the state and block entity are read only for a loaded
            // position.
            if (!level.m_46805_(pos)) return;
            if (sender.m_20238_(Vec3.m_82512_(pos)) > MAX_DISTANCE_SQR) return;

            BlockState current = level.m_8055_(pos);
            // Anything but a ColoredWallBlock at pos is left unchanged.
            if (!(current.m_60734_() instanceof ColoredWallBlock)) return;

            BlockEntity blockEntity = level.m_7702_(pos);
            // If the block entity is missing or of another type, nothing changes, and the packet
            // is still marked handled.
            if (blockEntity instanceof ColoredBlockEntity be) {
                be.setColors(colors);
                be.setDecals(decals);
            }
        });
        ctx.setPacketHandled(true);
    }
}
