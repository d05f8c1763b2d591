package com.soldafen.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-only Forge bus subscribers for the decal system. Kept separate from
 * {@link ClientRenderers}, which listens on the MOD bus.
 */
@Mod.EventBusSubscriber(modid = "soldafen", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClientDecalEvents {

    private ClientDecalEvents() {}

    /** Resets the networked decal state when the client disconnects. */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Runs on every client logout, so decal state from one connection is not carried into the
        // next.
        NetworkDecals.onDisconnect();
    }
}
