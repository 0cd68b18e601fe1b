// Stand-in for Minecraft (not the real game): only the members ItemPurge and the console server call.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A namespaced id such as minecraft:dirt; the namespace is minecraft when left out. */
public final class ResourceLocationArgument {
    private ResourceLocationArgument() {
    }

    public static ArgumentType<String> id() {
        return word -> {
            int colon = word.indexOf(':');
            String namespace = colon < 0 ? "minecraft" : word.substring(0, colon);
            String path = word.substring(colon + 1);
            if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_.\\-/]+")) {
                throw new CommandSyntaxException("Invalid id, expected namespace:path of [a-z0-9_.-/]: " + word);
            }
            return namespace + ":" + path;
        };
    }
}
