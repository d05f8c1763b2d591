/*
 * Sent by a client to remove a published decal. The server checks the sender's management rights
 * and deletes the entry through WorldDecals. Only when something was removed does it resend the
 * catalogue to all players.
 */
package com.soldafen.network;

import com.soldafen.server.ServerDecalSync;
import com.soldafen.server.WorldDecals;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server: "unpublish this decal". Only honoured for senders allowed to manage decals;
 * on success the server rebroadcasts the catalogue.
 */
public class RemoveServerDecalPacket {
    private final String hash;

    public RemoveServerDecalPacket(String hash) {
        this.hash = hash;
    }

    public RemoveServerDecalPacket(FriendlyByteBuf buf) {
        this.hash = buf.m_130136_(64);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130072_(hash, 64);
    }

    public void handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            // Packets with no sender player, or from players that canManage rejects, are dropped
            // without a reply.
            if (sender == null || !ServerDecalSync.canManage(sender)) return;
            MinecraftServer server = sender.m_20194_();
            // remove returning false, as for an unknown hash, means no broadcast follows a removal
            // that changed nothing.
            if (server != null && WorldDecals.remove(hash)) {
                ServerDecalSync.broadcastManifest(server);
            }
        });
        ctx.setPacketHandled(true);
    }
}
