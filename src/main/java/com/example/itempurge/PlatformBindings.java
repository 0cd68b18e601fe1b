/*
 * Contract each reflectively loaded version adapter implements to wire the controller in.
 */
package com.example.itempurge;

import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public interface PlatformBindings {
    void install(PurgeController controller, FMLJavaModLoadingContext context);
}
