// Stand-in for the host (Forge): the context a received message is handled in.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** The host runs everything on its one main thread, so the work runs now. */
        public void enqueueWork(Runnable work) { work.run(); }

        /** Every message is handled where it arrives; there is no fallback to mark. */
        public void setPacketHandled(boolean handled) {}

        /** The sending player on the server; null on the client. */
        public ServerPlayer getSender() { return sender; }
    }
}
