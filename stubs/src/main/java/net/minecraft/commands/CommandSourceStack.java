// Stand-in for Minecraft (not the real game): only the members ItemPurge and the console server call.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

/** Who runs a command: the console (level 4) or a player, with a permission level and a place for replies. */
public final class CommandSourceStack {
    private final MinecraftServer server;
    private final int permissionLevel;
    private final Consumer<String> output;

    public CommandSourceStack(MinecraftServer server, int permissionLevel, Consumer<String> output) {
        this.server = server;
        this.permissionLevel = permissionLevel;
        this.output = output;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    /** The newer permission API; here the ranks are the numeric levels, so the source answers for itself. */
    public CommandSourceStack permissions() {
        return this;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        output.accept("[reply] " + message.get().getString());
    }

    public void sendFailure(Component message) {
        output.accept("[failure] " + message.getString());
    }
}
