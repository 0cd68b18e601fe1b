// Stand-in for Minecraft (not the real game): only the members ItemPurge and the console server call.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;

/** The newer name of the id argument; it reads ids the same way. */
public final class IdentifierArgument {
    private IdentifierArgument() {
    }

    public static ArgumentType<String> id() {
        return ResourceLocationArgument.id();
    }
}
