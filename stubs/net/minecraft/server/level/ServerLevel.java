// Stand-in for the host (Minecraft): the server's world. Block updates reach each connected client, and
// the world is saved to and loaded from the world folder.
package net.minecraft.server.level;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraftforge.registries.ForgeRegistries;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() { return server; }

    /** Sends the block entity's update packet to every connected client. */
    @Override
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        // Unlike the host, which marks the block changed so that players tracking its chunk get a
        // block update and the block entity's packet, this stub sends only that packet, straight
        // to every player with a local connection, and ignores the states and flags.
        BlockEntity be = m_7702_(pos);
        if (be == null || !(be.m_58483_() instanceof ClientboundBlockEntityDataPacket packet)) return;
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (player.connection != null) player.connection.handleBlockEntityData(packet);
        }
    }

    /** Sends a block and its block entity's update tag to every connected client. */
    public void broadcastBlock(BlockPos pos) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (player.connection != null) sendBlock(player.connection, pos);
        }
    }

    /** Sends a block and its block entity's update tag to one client, as chunk data does. */
    public void sendBlock(ClientPacketListener connection, BlockPos pos) {
        BlockEntity be = m_7702_(pos);
        connection.handleBlockUpdate(pos, m_8055_(pos), be == null ? null : be.m_5995_().copy());
    }

    /**
     * Writes every block and block entity into one compressed NBT file, where the host saves
     * chunks to region files.
     */
    public void save(Path file) throws IOException {
        ListTag blocks = new ListTag();
        for (Map.Entry<BlockPos, BlockState> e : blocks().entrySet()) {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("block", ForgeRegistries.BLOCKS.getKey(e.getValue().m_60734_()).toString());
            tag.m_128359_("pos", Long.toString(e.getKey().asLong()));
            blocks.add(tag);
        }
        ListTag entities = new ListTag();
        for (BlockEntity be : blockEntities()) entities.add(be.m_187480_());
        CompoundTag root = new CompoundTag();
        root.m_128365_("Blocks", blocks);
        root.m_128365_("BlockEntities", entities);
        NbtIo.writeCompressed(root, file);
    }

    /** Loads blocks, then each block entity from its saved tag. */
    public void load(Path file) throws IOException {
        if (!Files.isRegularFile(file)) return;
        CompoundTag root = NbtIo.readCompressed(file);
        ListTag blocks = root.m_128437_("Blocks", 10);
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag tag = blocks.m_128728_(i);
            var block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(tag.m_128461_("block")));
            if (block != null) setBlock(BlockPos.of(Long.parseLong(tag.m_128461_("pos"))), block.m_49966_());
        }
        ListTag entities = root.m_128437_("BlockEntities", 10);
        for (int i = 0; i < entities.size(); i++) {
            CompoundTag tag = entities.m_128728_(i);
            BlockPos pos = new BlockPos(tag.m_128451_("x"), tag.m_128451_("y"), tag.m_128451_("z"));
            BlockEntityType<?> type = ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(new ResourceLocation(tag.m_128461_("id")));
            if (type == null || !type.m_155262_(m_8055_(pos))) continue;
            BlockEntity be = type.m_155264_(pos, m_8055_(pos));
            be.m_142466_(tag);
            setBlockEntity(be);
        }
    }
}
