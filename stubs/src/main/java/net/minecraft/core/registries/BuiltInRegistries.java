// Stand-in for Minecraft (not the real game): only the members ItemPurge and the console server call.
package net.minecraft.core.registries;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final ItemRegistry ITEM = new ItemRegistry();

    private BuiltInRegistries() {
    }

    /** Items by id. Any id is an item here: it is registered the first time it is asked for. */
    public static final class ItemRegistry {
        private final Map<String, Item> items = new ConcurrentHashMap<>();
        private final Map<Item, String> keys = new ConcurrentHashMap<>();

        public Item get(String id) {
            return items.computeIfAbsent(id, key -> {
                Item item = new Item();
                keys.put(item, key);
                return item;
            });
        }

        public String getKey(Item item) {
            return keys.get(item);
        }
    }
}
