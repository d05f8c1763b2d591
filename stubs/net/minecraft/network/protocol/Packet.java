// Stand-in for the host (Minecraft): a game packet for a listener type.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
