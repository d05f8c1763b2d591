// Stand-in for the host (Minecraft): drives the client and its server for the launcher, tests and manual
// runs: start and stop a world, players joining and leaving, and what a player does: hold, move, place,
// right-click, left-click, pick block, read a tooltip, look at a frame, and use the open screen.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class Game {
    private static MinecraftServer server;
    private static ServerPlayer player;
    private static double lastMouseX;
    private static double lastMouseY;

    private Game() {}

    /**
     * Points the client at a game folder. The first call loads the mods (registration, client setup);
     * later ones reload resources, so the folder's content is read again.
     */
    public static Minecraft start(Path gameDir) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) {
            mc = new Minecraft(gameDir.toFile());
            ModLoader.load(Dist.CLIENT);
            ModLoader.clientSetup(mc);
        } else {
            mc.f_91069_ = gameDir.toFile();
            ModLoader.reloadResources(mc);
        }
        return mc;
    }

    /** Starts a server on a world folder: integrated (owned by the player "Player") or dedicated. */
    public static MinecraftServer startServer(Path worldDir, boolean dedicated) throws IOException {
        server = new MinecraftServer(worldDir, dedicated ? null : profile("Player"));
        server.start();
        return server;
    }

    /** Saves the world and stops the server; the local player leaves first. */
    public static void stopServer() throws IOException {
        if (player != null) leave();
        server.stop();
        server = null;
    }

    public static MinecraftServer server() { return server; }

    /** The local player's server side. */
    public static ServerPlayer player() { return player; }

    public static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    /** The local player joins: the client gets a level, the world's blocks, and a connection. */
    public static ServerPlayer join(String name, int opLevel) {
        for (SimpleChannel channel : NetworkRegistry.channels()) {
            if (!channel.versionsMatch()) throw new IllegalStateException("channel " + channel.name() + " refused version " + channel.version());
        }
        Minecraft mc = Minecraft.m_91087_();
        ServerLevel level = server.overworld();
        ServerPlayer sp = new ServerPlayer(level, profile(name), opLevel);
        ClientLevel clientLevel = new ClientLevel();
        mc.f_91073_ = clientLevel;
        mc.f_91074_ = new LocalPlayer(clientLevel, sp.m_36316_());
        sp.connection = new ClientPacketListener(mc, sp);
        mc.setConnection(sp.connection);
        server.m_6846_().m_11314_().add(sp);
        for (BlockPos pos : level.blocks().keySet()) level.sendBlock(sp.connection, pos);
        player = sp;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(sp));
        return sp;
    }

    /** A player on another machine: server side only. */
    public static ServerPlayer joinRemote(String name, int opLevel) {
        ServerPlayer sp = new ServerPlayer(server.overworld(), profile(name), opLevel);
        server.m_6846_().m_11314_().add(sp);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(sp));
        return sp;
    }

    /** The local player leaves: its screen closes, the client logs out and forgets the world. */
    public static void leave() {
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91152_(null);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        server.m_6846_().m_11314_().remove(player);
        player.connection = null;
        player = null;
        mc.setConnection(null);
        mc.f_91073_ = null;
        mc.f_91074_ = null;
    }

    public static void hold(ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        syncHeld();
    }

    /** The server's copy of the held stack goes to the client, as slot updates do. */
    private static void syncHeld() {
        Minecraft.m_91087_().f_91074_.setItemInHand(InteractionHand.MAIN_HAND, player.m_21120_(InteractionHand.MAIN_HAND).copy());
    }

    public static void moveTo(double x, double y, double z) {
        player.setPos(x, y, z);
        Minecraft.m_91087_().f_91074_.setPos(x, y, z);
    }

    /** Places a block item's block and applies the stack's block-entity data, then updates the clients. */
    public static void place(BlockPos pos, ItemStack stack) {
        ServerLevel level = server.overworld();
        level.setBlock(pos, ((BlockItem) stack.m_41720_()).m_40614_().m_49966_());
        BlockItem.updateCustomBlockEntityTag(level, pos, stack);
        level.broadcastBlock(pos);
    }

    public static void setBlock(BlockPos pos, Block block) {
        server.overworld().setBlock(pos, block.m_49966_());
        server.overworld().broadcastBlock(pos);
    }

    /** Right-click: client, then server; each side's result. */
    public static InteractionResult[] rightClick(BlockPos pos) {
        Minecraft mc = Minecraft.m_91087_();
        InteractionResult client = use(mc.f_91073_, mc.f_91074_, pos);
        InteractionResult onServer = use(server.overworld(), player, pos);
        syncHeld();
        return new InteractionResult[]{client, onServer};
    }

    /** The block's use; on a result that does not consume the click, the held item's useOn. */
    private static InteractionResult use(Level level, Player who, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        BlockHitResult hit = new BlockHitResult(pos);
        InteractionResult result = state.m_60734_().m_6227_(state, level, pos, who, InteractionHand.MAIN_HAND, hit);
        if (result.consumesAction()) return result;
        ItemStack stack = who.m_21120_(InteractionHand.MAIN_HAND);
        return stack.isEmpty() ? result : stack.m_41720_().m_6225_(new UseOnContext(who, InteractionHand.MAIN_HAND, hit));
    }

    /** Left-click: the event on the client, then the server; the block breaks unless either cancelled it. */
    public static boolean leftClick(BlockPos pos) {
        Minecraft mc = Minecraft.m_91087_();
        var action = PlayerInteractEvent.LeftClickBlock.Action.START;
        boolean cancelled = MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(mc.f_91074_, pos, action));
        cancelled |= MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos, action));
        if (!cancelled) setBlock(pos, Blocks.AIR);
        syncHeld();
        return !cancelled;
    }

    /** Pick block on the client; the stack goes to the hand. */
    public static ItemStack pickBlock(BlockPos pos) {
        Minecraft mc = Minecraft.m_91087_();
        BlockState state = mc.f_91073_.m_8055_(pos);
        ItemStack stack = state.m_60734_().getCloneItemStack(state, new BlockHitResult(pos),
                mc.f_91073_, pos, mc.f_91074_);
        hold(stack.copy());
        return stack;
    }

    /** The lines of a stack's tooltip: its name, then what the item adds. */
    public static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        lines.add(stack.getHoverName());
        stack.m_41720_().m_7373_(stack, Minecraft.m_91087_().f_91073_, lines, TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }

    /** One frame of the client's world. */
    public static MultiBufferSource.BufferSource renderFrame() {
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        LevelRenderer.renderLevel(Minecraft.m_91087_(), buffers);
        return buffers;
    }

    /** The open screen, drawn once with the mouse at (x, y). */
    public static GuiGraphics renderScreen(int mouseX, int mouseY) {
        Minecraft mc = Minecraft.m_91087_();
        GuiGraphics g = new GuiGraphics(mc);
        mc.f_91080_.m_88315_(g, mouseX, mouseY, 0f);
        return g;
    }

    public static boolean click(double x, double y) {
        lastMouseX = x;
        lastMouseY = y;
        return Minecraft.m_91087_().f_91080_.m_6375_(x, y, 0);
    }

    public static boolean drag(double x, double y) {
        boolean handled = Minecraft.m_91087_().f_91080_.m_7979_(x, y, 0, x - lastMouseX, y - lastMouseY);
        lastMouseX = x;
        lastMouseY = y;
        return handled;
    }

    public static boolean release(double x, double y) {
        return Minecraft.m_91087_().f_91080_.m_6348_(x, y, 0);
    }

    public static boolean scroll(double x, double y, double delta) {
        return Minecraft.m_91087_().f_91080_.m_6050_(x, y, delta);
    }

    public static boolean key(int keyCode) {
        return Minecraft.m_91087_().f_91080_.m_7933_(keyCode, 0, 0);
    }

    /** Types each character into the open screen. */
    public static void type(String text) {
        for (char c : text.toCharArray()) Minecraft.m_91087_().f_91080_.m_5534_(c, 0);
    }
}
