// Stand-in for Minecraft (not the real game): only the members ItemPurge and the console server call.
package net.minecraft;

public enum ChatFormatting {
    AQUA, GOLD, GRAY, GREEN, RED, YELLOW
}
