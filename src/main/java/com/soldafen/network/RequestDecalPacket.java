/*
 * Asks the server for the art of one decal hash; the server looks it up in WorldDecals and replies
 * with a DeliverDecalPacket to the requesting player alone.
 */
package com.soldafen.network;

import com.soldafen.server.WorldDecals;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** Client → server: "I need the art for {@link #hash}". The server answers with a {@link DeliverDecalPacket}. */
public class RequestDecalPacket {
    private final String hash;

    public RequestDecalPacket(String hash) {
        this.hash = hash;
    }

    public RequestDecalPacket(FriendlyByteBuf buf) {
        // Reads at most 64 characters, the same cap encode writes with.
        this.hash = buf.m_130136_(64);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130072_(hash, 64);
    }

    public void handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            // A packet with no sender player gets no reply.
            if (sender == null) return;
            DecalArt art = WorldDecals.read(hash);
            // An unknown hash is ignored silently.
            if (art == null) return;
            // The reply is addressed only to the sender, not broadcast.
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sender), new DeliverDecalPacket(hash, art));
        });
        ctx.setPacketHandled(true);
    }
}
