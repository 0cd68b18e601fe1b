/*
 * Configures the controller for the newer command API. Commands need the gamemaster permission,
 * the item argument parses as an identifier, and each item entity is keyed by its registry id
 * string.
 */
package com.example.itempurge.bindings;

import com.example.itempurge.PurgeController;

import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.permissions.Permissions;

public final class ModernMinecraft {
  private ModernMinecraft() {
  }

  public static void configure(PurgeController controller) {
    controller.configure(
        source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER),
        IdentifierArgument.id(),
        entity -> BuiltInRegistries.ITEM.getKey(entity.getItem().getItem()).toString());
  }
}
