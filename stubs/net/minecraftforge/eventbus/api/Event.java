// Stand-in for the host (Forge): an event; only a cancelable one may be cancelled.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public boolean isCancelable() { return false; }

    public boolean isCanceled() { return canceled; }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) throw new UnsupportedOperationException("not a cancelable event: " + getClass().getName());
        canceled = cancel;
    }
}
