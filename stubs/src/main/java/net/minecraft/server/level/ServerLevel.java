// Stand-in for Minecraft (not the real game): only the members ItemPurge and the console server call.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;

public final class ServerLevel {
    private final List<Entity> entities = new ArrayList<>();

    public void addFreshEntity(Entity entity) {
        entities.add(entity);
    }

    /** The entities in this level; discarded ones are unloaded the next time they are asked for. */
    public Iterable<Entity> getAllEntities() {
        entities.removeIf(Entity::isRemoved);
        return entities;
    }
}
