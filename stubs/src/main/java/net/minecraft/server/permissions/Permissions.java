// Stand-in for Minecraft (not the real game): only the members ItemPurge and the console server call.
package net.minecraft.server.permissions;

public final class Permissions {
    /** The rank that may run game-master commands: permission level 2. */
    public static final int COMMANDS_GAMEMASTER = 2;

    private Permissions() {
    }
}
