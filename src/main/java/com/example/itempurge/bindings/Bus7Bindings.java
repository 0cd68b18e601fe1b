/*
 * Wires a PurgeController into Forge through per-event bus objects. LegacyMinecraft supplies the
 * permission check, id argument and item key function. Config load and reload for
 * ServerConfig.SPEC, command registration, end-of-tick and server-stop events are then each
 * forwarded to the controller.
 */
package com.example.itempurge.bindings;

import com.example.itempurge.PlatformBindings;
import com.example.itempurge.PurgeController;
import com.example.itempurge.ServerConfig;

import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public final class Bus7Bindings implements PlatformBindings {
  @Override
  public void install(PurgeController controller, FMLJavaModLoadingContext context) {
    LegacyMinecraft.configure(controller);

    ModConfigEvent.Loading.getBus(context.getModBusGroup()).addListener(e -> {
      // Comparing the spec by identity ignores events for any other config; a first load and a
      // later reload go to different controller methods.
      if (e.getConfig().getSpec() == ServerConfig.SPEC) controller.onConfigLoaded();
    });
    ModConfigEvent.Reloading.getBus(context.getModBusGroup()).addListener(e -> {
      if (e.getConfig().getSpec() == ServerConfig.SPEC) controller.requestConfigReload();
    });
    context.registerConfig(ModConfig.Type.COMMON, ServerConfig.SPEC);
    RegisterCommandsEvent.BUS.addListener(evt -> controller.registerCommands(evt.getDispatcher()));

    TickEvent.ServerTickEvent.Post.BUS.addListener(evt -> controller.onServerTick(evt.getServer()));
    ServerStoppedEvent.BUS.addListener(e -> controller.onServerStopped());
  }
}
