package com.example.itempurge;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Runtime holder of the settings. ServerConfig copies the spec into these fields, and the
 * commands change them and write them back.
 */
public final class Config {
    // Start at the spec's defaults.
    public static int intervalSeconds = 600;
    public static int warningSeconds = 10;
    public static boolean broadcastMessages = true;

    // Item ids never purged, kept in the order they were added.
    public static final Set<String> whitelist = new LinkedHashSet<>();

    private Config() {
    }
}
