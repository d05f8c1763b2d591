// Stand-in for the host (Minecraft): an integrated or dedicated server over one world folder.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;

public class MinecraftServer {
    private final Path worldDir;
    /** The single-player owner on an integrated server; null on a dedicated one. */
    private final GameProfile owner;
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel level = new ServerLevel(this);

    public MinecraftServer(Path worldDir, GameProfile owner) {
        this.worldDir = worldDir;
        this.owner = owner;
    }

    public PlayerList m_6846_() { return playerList; }

    public ServerLevel overworld() { return level; }

    public Path m_129843_(LevelResource resource) { return worldDir.resolve(resource.id()); }

    public boolean m_7779_(GameProfile profile) { return owner != null && owner.equals(profile); }

    public void start() throws IOException {
        // Blocks and block entities are kept in level.dat here; the host keeps world settings
        // there and stores chunks in region files.
        level.load(worldDir.resolve("level.dat"));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    public void stop() throws IOException {
        level.save(worldDir.resolve("level.dat"));
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
    }
}
