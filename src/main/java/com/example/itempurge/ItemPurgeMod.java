/*
 * Validates the running Minecraft version when the mod is constructed, then loads a
 * version-specific PlatformBindings class by name and hands it a fresh PurgeController and the
 * Forge loading context. The controller is kept in a static field so other code can reach it
 * through controller().
 */
package com.example.itempurge;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.versions.mcp.MCPVersion;

/**
 * Forge mod entry point.
 * Checks the running Minecraft version, then hands the real loader-specific setup to a small
 * adapter class chosen by reflection.
 */
@Mod(ItemPurgeMod.MODID)
public final class ItemPurgeMod {
    public static final String MODID = "itempurge";

    /**
     * Set by the constructor; controller() returns null until the constructor has run.
     */
    private static PurgeController controller;

    public ItemPurgeMod() {
        this(FMLJavaModLoadingContext.get());
    }

    public ItemPurgeMod(FMLJavaModLoadingContext context) {
        String minecraftVersion = MCPVersion.getMCVersion();
        // Maps "1.21" to patch 0 and "1.21.N" to N (for example "1.21.4" gives 4). Any other
        // string, such as "1.20.1", gives -1.
        int patch = minecraftVersion.equals("1.21")
            ? 0
            : minecraftVersion.matches("1\\.21\\.\\d+")
                ? Integer.parseInt(minecraftVersion.substring("1.21.".length()))
                : -1;
        // Patch -1 is reported as unsupported, and a 1.21 patch above 11, such as 12, as
        // unverified.
        if (patch < 0 || patch > 11) {
            throw new IllegalStateException(
                patch < 0
                    ? "Unsupported Minecraft version: " + minecraftVersion
                    : "Unverified Minecraft version: " + minecraftVersion
            );
        }
        // Patches 0-5 use LegacyBindings, 6-8 Bus7Bindings and 9-11 RecordBindings.
        String bindingsClassName = patch < 6 ? "LegacyBindings" : patch < 9 ? "Bus7Bindings" : "RecordBindings";
        controller = new PurgeController();
        try {
            // The class must live in the bindings package, implement PlatformBindings and have a
            // no-argument constructor; it is initialized with this mod's class loader.
            PlatformBindings bindings = (PlatformBindings) Class
                .forName("com.example.itempurge.bindings." + bindingsClassName, true, getClass().getClassLoader())
                .getDeclaredConstructor()
                .newInstance();
            bindings.install(controller, context);
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException("Could not load the ItemPurge adapter for " + minecraftVersion, error);
        }
    }

    public static PurgeController controller() {
        return controller;
    }
}
