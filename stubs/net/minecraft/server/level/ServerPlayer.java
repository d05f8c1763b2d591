// Stand-in for the host (Minecraft): a player on the server. The local player has a client connection;
// a remote player has none, and the channel messages sent to it are recorded.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final int opLevel;
    /** The local client's connection, or null for a remote player. */
    public ClientPacketListener connection;
    /** Encoded channel messages sent to this (remote) player, in order. */
    public final List<byte[]> sent = new ArrayList<>();

    public ServerPlayer(ServerLevel level, GameProfile profile, int opLevel) {
        super(level, profile);
        this.opLevel = opLevel;
    }

    @Override
    public boolean m_20310_(int level) { return opLevel >= level; }
}
