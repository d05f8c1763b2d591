// Stand-in for the host (Forge): message targets; only single players are needed.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
    public static final PacketDistributor PLAYER = new PacketDistributor();

    private PacketDistributor() {}

    public PacketTarget with(Supplier<ServerPlayer> player) { return new PacketTarget(player); }

    public record PacketTarget(Supplier<ServerPlayer> player) {}
}
