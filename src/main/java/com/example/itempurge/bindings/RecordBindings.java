/*
 * Wires a PurgeController into Forge through per-event bus objects. It first chooses the
 * permission check, id argument and item key function by the running game version, and only an
 * exact version string match takes the modern set. Config load and reload for ServerConfig.SPEC,
 * command registration, end-of-tick and server-stop events are then forwarded to the controller.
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
import net.minecraftforge.versions.mcp.MCPVersion;

public final class RecordBindings implements PlatformBindings {
  @Override
  public void install(PurgeController controller, FMLJavaModLoadingContext context) {
    // 1.21.11 uses the newer command argument and permission API
    if (MCPVersion.getMCVersion().equals("1.21.11"))
      ModernMinecraft.configure(controller);
    else
      LegacyMinecraft.configure(controller);

    ModConfigEvent.Loading.getBus(context.getModBusGroup()).addListener(e -> {
      if (e.getConfig().getSpec() == ServerConfig.SPEC) controller.onConfigLoaded();
    });
    ModConfigEvent.Reloading.getBus(context.getModBusGroup()).addListener(e -> {
      if (e.getConfig().getSpec() == ServerConfig.SPEC) controller.requestConfigReload();
    });
    context.registerConfig(ModConfig.Type.COMMON, ServerConfig.SPEC);
    RegisterCommandsEvent.BUS.addListener(evt -> controller.registerCommands(evt.getDispatcher()));

    // This tick event exposes its server through the accessor server() rather than a getServer()
    // getter.
    TickEvent.ServerTickEvent.Post.BUS.addListener(evt -> controller.onServerTick(evt.server()));
    ServerStoppedEvent.BUS.addListener(evt -> controller.onServerStopped());
  }

}
