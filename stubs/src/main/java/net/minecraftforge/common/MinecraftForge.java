// Stand-in for Forge (not the real loader): only the members ItemPurge and the console server call.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.EventBus;

public final class MinecraftForge {
    /** The older global bus for game events. */
    public static final EventBus<Object> EVENT_BUS = new EventBus<>();

    private MinecraftForge() {
    }
}
