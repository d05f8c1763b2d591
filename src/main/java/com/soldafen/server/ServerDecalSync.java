/*
 * Decides whether a player may manage the world's shared decals, and sends the decal manifest from
 * WorldDecals with that permission flag. It can send to one player or to every online player.
 */
package com.soldafen.server;

import com.soldafen.network.ModNetwork;
import com.soldafen.network.ServerDecalManifestPacket;

import java.util.LinkedHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

public final class ServerDecalSync {
    private ServerDecalSync() {}

    public static boolean canManage(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        if (server != null && server.m_7779_(player.m_36316_())) {
            return true;
        }
        return player.m_20310_(2);
    }

    public static void sendManifestTo(ServerPlayer player) {
        // Each call takes a fresh copy, so each packet holds a snapshot that later adds or
        // removals don't change.
        LinkedHashMap<String, String> manifest = WorldDecals.manifest();
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new ServerDecalManifestPacket(canManage(player), manifest));
    }

    public static void broadcastManifest(MinecraftServer server) {
        // canManage is evaluated for each player, so the same manifest can go out with different
        // flags.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            sendManifestTo(player);
        }
    }
}
