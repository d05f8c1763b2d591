/*
 * Carries one decal's hash and art from server to client, where NetworkDecals.receive takes them;
 * RequestDecalPacket and UploadDecalPacket both send it.
 */
package com.soldafen.network;

import com.soldafen.client.NetworkDecals;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: a decal's hash and its art. */
public class DeliverDecalPacket {
    private final String hash;
    private final DecalArt art;

    public DeliverDecalPacket(String hash, DecalArt art) {
        this.hash = hash;
        this.art = art;
    }

    public DeliverDecalPacket(FriendlyByteBuf buf) {
        this.hash = buf.m_130136_(64);
        this.art = DecalArt.read(buf);
    }

    public void encode(FriendlyByteBuf buf) {
        // The hash is capped at 64 characters, the same limit the decoding constructor reads with.
        buf.m_130072_(hash, 64);
        art.write(buf);
    }

    public void handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // Runs on the main thread and only on a client dist, so a dedicated server never loads
        // NetworkDecals.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> NetworkDecals.receive(hash, art)));
        ctx.setPacketHandled(true);
    }
}
