// Stand-in for Forge (not the real loader): only the members ItemPurge and the console server call.
package net.minecraftforge.fml.event.config;

import net.minecraftforge.eventbus.api.BusGroup;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.fml.config.ModConfig;

public class ModConfigEvent {
    private final ModConfig config;

    protected ModConfigEvent(ModConfig config) {
        this.config = config;
    }

    public ModConfig getConfig() {
        return config;
    }

    /** Posted once the config has been read at start-up. */
    public static final class Loading extends ModConfigEvent {
        public Loading(ModConfig config) {
            super(config);
        }

        public static EventBus<Loading> getBus(BusGroup group) {
            return group.getBus(Loading.class);
        }
    }

    /** Posted when the config file was changed on disk and read again. */
    public static final class Reloading extends ModConfigEvent {
        public Reloading(ModConfig config) {
            super(config);
        }

        public static EventBus<Reloading> getBus(BusGroup group) {
            return group.getBus(Reloading.class);
        }
    }
}
