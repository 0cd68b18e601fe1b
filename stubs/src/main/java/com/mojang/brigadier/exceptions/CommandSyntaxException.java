// Stand-in for Brigadier (not the real library): only the members ItemPurge and the console server call.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
