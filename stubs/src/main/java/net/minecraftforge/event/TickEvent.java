// Stand-in for Forge (not the real loader): only the members ItemPurge and the console server call.
package net.minecraftforge.event;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.EventBus;

public class TickEvent {
    public static class ServerTickEvent extends TickEvent {
        private final MinecraftServer server;

        protected ServerTickEvent(MinecraftServer server) {
            this.server = server;
        }

        public MinecraftServer getServer() {
            return server;
        }

        /** Posted at the start of each server tick, before its tick count goes up. */
        public static final class Pre extends ServerTickEvent {
            public Pre(MinecraftServer server) {
                super(server);
            }
        }

        /** Posted at the end of each server tick. */
        public static final class Post extends ServerTickEvent {
            public static final EventBus<Post> BUS = new EventBus<>();

            public Post(MinecraftServer server) {
                super(server);
            }

            public MinecraftServer server() {
                return getServer();
            }
        }
    }
}
