package com.example.itempurge.bindings;

import com.example.itempurge.PurgeController;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;

/**
 * Command hooks for releases with ResourceLocationArgument and numeric permission levels.
 */
public final class LegacyMinecraft {
  private LegacyMinecraft() {
  }

  public static void configure(PurgeController controller) {
    // Commands need the game master permission level. Items are keyed by their registry id string.
    controller.configure(
        source -> source.hasPermission(Commands.LEVEL_GAMEMASTERS),
        ResourceLocationArgument.id(),
        entity -> BuiltInRegistries.ITEM.getKey(entity.getItem().getItem()).toString());
  }
}
