/*
 * Wires a PurgeController into Forge using the older shared-bus API. Each listener's event type
 * comes from its lambda's declared parameter type. Config events go on the mod event bus, and game
 * events go on the global MinecraftForge bus. The config is registered through ModLoadingContext,
 * not the passed context, which serves only to reach the mod bus.
 */
package com.example.itempurge.bindings;

import com.example.itempurge.PlatformBindings;
import com.example.itempurge.PurgeController;
import com.example.itempurge.ServerConfig;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public final class LegacyBindings implements PlatformBindings {
  @Override
  public void install(PurgeController controller, FMLJavaModLoadingContext context) {
    LegacyMinecraft.configure(controller);

    context.getModEventBus().addListener((ModConfigEvent.Loading e) -> {
      if (e.getConfig().getSpec() == ServerConfig.SPEC) controller.onConfigLoaded();
    });
    // A reload only asks the controller to reload, while the Loading listener above tells it the
    // config is first available.
    context.getModEventBus().addListener((ModConfigEvent.Reloading e) -> {
      if (e.getConfig().getSpec() == ServerConfig.SPEC) controller.requestConfigReload();
    });
    ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, ServerConfig.SPEC);

    // Commands, ticks and server stop fire on the global bus, not the mod bus used for config
    // events above.
    MinecraftForge.EVENT_BUS.addListener((RegisterCommandsEvent evt) -> controller.registerCommands(evt.getDispatcher()));
    MinecraftForge.EVENT_BUS.addListener((TickEvent.ServerTickEvent.Post evt) -> controller.onServerTick(evt.getServer()));
    MinecraftForge.EVENT_BUS.addListener((ServerStoppedEvent evt) -> controller.onServerStopped());
  }
}
