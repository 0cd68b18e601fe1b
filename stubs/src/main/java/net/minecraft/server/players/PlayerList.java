// Stand-in for Minecraft (not the real game): only the members ItemPurge and the console server call.
package net.minecraft.server.players;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

/** The players online; chat sent to all of them is printed. */
public final class PlayerList {
    private final Consumer<String> chat;

    public PlayerList(Consumer<String> chat) {
        this.chat = chat;
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        chat.accept("[chat] " + message.getString());
    }
}
