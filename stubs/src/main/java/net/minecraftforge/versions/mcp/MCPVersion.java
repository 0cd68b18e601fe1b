// Stand-in for Forge (not the real loader): only the members ItemPurge and the console server call.
package net.minecraftforge.versions.mcp;

public final class MCPVersion {
    private static String minecraftVersion;

    private MCPVersion() {
    }

    public static String getMCVersion() {
        return minecraftVersion;
    }

    /** Set by the loader to the version of the game that is running. */
    public static void setMCVersion(String version) {
        minecraftVersion = version;
    }
}
