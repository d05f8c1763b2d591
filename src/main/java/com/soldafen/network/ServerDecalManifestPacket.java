package com.soldafen.network;

import com.soldafen.client.NetworkDecals;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: the full catalogue of decals published in the server's world (hash to name),
 * plus whether THIS recipient may manage it.
 *
 * <p>Rights ride along in the packet because the server decides them and tells the client.
 */
public class ServerDecalManifestPacket {
    private final boolean canManage;
    /**
     * Insertion order is kept so clients receive the catalogue in the server's order.
     */
    private final LinkedHashMap<String, String> decals;

    public ServerDecalManifestPacket(boolean canManage, LinkedHashMap<String, String> decals) {
        this.canManage = canManage;
        this.decals = decals;
    }

    public ServerDecalManifestPacket(FriendlyByteBuf buf) {
        this.canManage = buf.readBoolean();
        // The count is capped at 4096, which bounds this loop however large the count read from
        // the buffer is.
        int n = Math.min(buf.m_130242_(), 4096);
        this.decals = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String hash = buf.m_130136_(64);
            String name = buf.m_130136_(64);
            // A repeated hash keeps its first position and takes the last name read.
            decals.put(hash, name);
        }
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(canManage);
        // Field order must match the buffer constructor: flag, count, then hash/name pairs.
        buf.m_130130_(decals.size());
        for (Map.Entry<String, String> e : decals.entrySet()) {
            buf.m_130072_(e.getKey(), 64);
            buf.m_130072_(e.getValue(), 64);
        }
    }

    public void handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> NetworkDecals.onManifest(canManage, decals)));
        ctx.setPacketHandled(true);
    }
}
