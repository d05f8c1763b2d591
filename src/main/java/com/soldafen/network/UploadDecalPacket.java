package com.soldafen.network;

import com.soldafen.server.ServerDecalSync;
import com.soldafen.server.WorldDecals;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Client → server: a new decal's art, to make server-known and available to every player with the
 * mod. The server stores it ({@link WorldDecals#addIfNew}), and if it is new to that server,
 * sends it to the other clients as a {@link DeliverDecalPacket} plus an updated manifest.
 *
 * <p>Any player on a server may add a decal there.
 */
public class UploadDecalPacket {
    private final DecalArt art;

    public UploadDecalPacket(DecalArt art) {
        this.art = art;
    }

    public UploadDecalPacket(FriendlyByteBuf buf) {
        this.art = DecalArt.read(buf);
    }

    public void encode(FriendlyByteBuf buf) {
        art.write(buf);
    }

    public void handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender == null) return;
            // addIfNew returns a hash only for art not stored before, so repeat uploads of the
            // same art broadcast nothing.
            String hash = WorldDecals.addIfNew(art);
            if (hash == null) return; // nothing new was stored

            MinecraftServer server = sender.m_20194_();
            if (server == null) return;

            // Push the art to every other player, then the updated catalogue to everyone.
            DeliverDecalPacket deliver = new DeliverDecalPacket(hash, art);
            // The sender is skipped because it already holds the art. The same DeliverDecalPacket
            // instance goes to every other player.
            for (ServerPlayer player : server.m_6846_().m_11314_()) {
                if (player != sender) {
                    ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), deliver);
                }
            }
            // The manifest goes to everyone, sender included, so every client sees the new entry.
            ServerDecalSync.broadcastManifest(server);
        });
        ctx.setPacketHandled(true);
    }
}
