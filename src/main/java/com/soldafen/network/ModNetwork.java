package com.soldafen.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's network channel. Registers every message type in a fixed order — the order
 * of {@code messageBuilder} calls is what assigns each packet its wire id.
 *
 * <p>{@link #PROTOCOL_VERSION} is both the channel version string and the client/server acceptance
 * predicate, so peers only connect when they carry the same value.
 */
public final class ModNetwork {
    /**
     * Bump this whenever a message is added, removed or reordered, or its wire format changes.
     * Peers holding a different value are refused.
     */
    private static final String PROTOCOL_VERSION = "2";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("soldafen", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * Ids are handed out in call order: 0 UpdateBlock, 1 UploadDecal, 2 RequestDecal, 3
     * DeliverDecal, 4 ServerDecalManifest, 5 RemoveServerDecal. register() must run once, since a
     * second call would continue from 6.
     */
    private static int nextId = 0;

    /** Register every message type, in wire-id order. */
    public static void register() {
        CHANNEL.messageBuilder(UpdateBlockPacket.class, nextId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(UpdateBlockPacket::encode)
                .decoder(UpdateBlockPacket::new)
                .consumerNetworkThread(UpdateBlockPacket::handle)
                .add();

        CHANNEL.messageBuilder(UploadDecalPacket.class, nextId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(UploadDecalPacket::encode)
                .decoder(UploadDecalPacket::new)
                .consumerNetworkThread(UploadDecalPacket::handle)
                .add();

        CHANNEL.messageBuilder(RequestDecalPacket.class, nextId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(RequestDecalPacket::encode)
                .decoder(RequestDecalPacket::new)
                .consumerNetworkThread(RequestDecalPacket::handle)
                .add();

        CHANNEL.messageBuilder(DeliverDecalPacket.class, nextId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(DeliverDecalPacket::encode)
                .decoder(DeliverDecalPacket::new)
                .consumerNetworkThread(DeliverDecalPacket::handle)
                .add();

        CHANNEL.messageBuilder(ServerDecalManifestPacket.class, nextId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ServerDecalManifestPacket::encode)
                .decoder(ServerDecalManifestPacket::new)
                .consumerNetworkThread(ServerDecalManifestPacket::handle)
                .add();

        // Add new messages after this one so earlier ids keep their values.
        CHANNEL.messageBuilder(RemoveServerDecalPacket.class, nextId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(RemoveServerDecalPacket::encode)
                .decoder(RemoveServerDecalPacket::new)
                .consumerNetworkThread(RemoveServerDecalPacket::handle)
                .add();
    }

    private ModNetwork() {}
}
