// Stand-in for Minecraft (not the real game): only the members ItemPurge and the console server call.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** Chat text. The console prints it plain, so a colour is accepted and not shown. */
public final class Component {
    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public Component withStyle(ChatFormatting style) {
        return this;
    }

    public String getString() {
        return text;
    }
}
