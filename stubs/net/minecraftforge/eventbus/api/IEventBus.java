// Stand-in for the host (Forge): an event bus.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Registers the @SubscribeEvent methods of a class (static ones) or of an object. */
    void register(Object target);

    <T extends Event> void addListener(Class<T> type, Consumer<T> handler);

    /** Runs every handler of the event's type; true when the event ends cancelled. */
    boolean post(Event event);
}
