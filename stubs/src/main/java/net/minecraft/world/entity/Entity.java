// Stand-in for Minecraft (not the real game): only the members ItemPurge and the console server call.
package net.minecraft.world.entity;

public class Entity {
    private boolean removed;

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
    }
}
