// Stand-in for Forge (not the real loader): only the members ItemPurge and the console server call.
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.EventBus;

public final class ServerStoppedEvent {
    public static final EventBus<ServerStoppedEvent> BUS = new EventBus<>();
}
