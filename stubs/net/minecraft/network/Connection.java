// Stand-in for the host (Minecraft): the connection a client packet arrived on.
package net.minecraft.network;

public class Connection {
}
