package com.example.itempurge;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

import org.slf4j.Logger;

/**
 * Auto purge mod config backed by Forge's spec system.
 * Spec values are copied into {@link Config} for runtime use and written back after command changes.
 */
public class ServerConfig {

    private static final Logger LOGGER = LogUtils.getLogger();

    // Legacy JSON config and the name it gets once imported.
    private static final String LEGACY_NAME = "itempurge.json";

    /**
     * Target name for the imported JSON; an older file with this name gets replaced.
     */
    private static final String LEGACY_RETIRED_NAME = "itempurge.json.imported";

    /* ------------------------------------------------------------------
     * Spec
     * ------------------------------------------------------------------ */

    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.IntValue INTERVAL_SECONDS;
    public static final ForgeConfigSpec.IntValue WARNING_SECONDS;
    public static final ForgeConfigSpec.BooleanValue BROADCAST_MESSAGES;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> WHITELIST;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        // All keys live under the itempurge section of the TOML.
        b.push(ItemPurgeMod.MODID);

        INTERVAL_SECONDS = b
            .comment("How often to auto purge dropped items, in seconds. Minimum 5.")
            .defineInRange("intervalSeconds", 600, 5, Integer.MAX_VALUE);

        WARNING_SECONDS = b
            .comment("How many seconds before a purge to warn players. Set to 0 to disable the warning.")
            .defineInRange("warningSeconds", 10, 0, 300);

        BROADCAST_MESSAGES = b
            .comment("Send warning and purge messages in chat. Set to false for silent operation (purges still run and still log to console).")
            .define("broadcastMessages", true);

        WHITELIST = b
            .comment("Item IDs that are never purged (ex: minecraft:nether_star)")
            .defineList("whitelist",
                    new ArrayList<String>(),
                    (Object o) -> o instanceof String);

        b.pop();
        SPEC = b.build();
    }

    private ServerConfig() {
    }

    /* ==================================================================
     * Runtime facade (copy settings from the spec into Config)
     * ================================================================== */

    /**
     * Pull the current spec values into the runtime holder. Called when the config is (re)loaded.
     */
    public static void syncFromSpec() {
        // The clamps keep Config at the same minimums as the spec ranges.
        Config.intervalSeconds = Math.max(5, INTERVAL_SECONDS.get());
        Config.warningSeconds = Math.max(0, WARNING_SECONDS.get());
        Config.broadcastMessages = BROADCAST_MESSAGES.get();
        // Cleared first so entries removed from the spec disappear; null and blank entries are
        // skipped.
        Config.whitelist.clear();
        for (String s : WHITELIST.get()) {
            if (s != null && !s.isBlank()) {
                Config.whitelist.add(s);
            }
        }
        LOGGER.info("[ItemPurge] Config loaded: interval={}s, warning={}s, broadcast={}, whitelist={} entries",
                Config.intervalSeconds,
                Config.warningSeconds,
                Config.broadcastMessages,
                Config.whitelist.size());
    }

    /**
     * Write the runtime values back into the spec and save the TOML so that command driven changes (/itempurge set etc.)
     * are remembered. Returns false if the values could not be saved.
     */
    public static boolean pushToSpec() {
        // Any failure, including an unchecked one, is logged and turned into false so callers keep
        // running.
        try {
            INTERVAL_SECONDS.set(Config.intervalSeconds);
            WARNING_SECONDS.set(Config.warningSeconds);
            BROADCAST_MESSAGES.set(Config.broadcastMessages);
            // A copy is written so the spec does not hold the live Config collection.
            WHITELIST.set(new ArrayList<String>(Config.whitelist));
            SPEC.save();
            return true;
        } catch (Throwable t) {
            LOGGER.warn("[ItemPurge] Could not save config to TOML: {}", t.toString());
            return false;
        }
    }

    /* ==================================================================
     * JSON to TOML compatibility
     * ================================================================== */

    /**
     * If a legacy itempurge.json exists in the config directory, import its values into the spec, save the TOML,
     * then rename the JSON out of the way. Safe no op when no JSON file exists.
     * Leaves the new live values in the spec and
     * the runtime holder; call {@link #syncFromSpec()} afterwards to re-sync.
     */
    public static void importLegacyJson() {
        // Resolved against the working directory, not an absolute config path.
        File json = new File("config/" + LEGACY_NAME);
        if (!json.exists()) {
            return;
        }

        // Parse the file and bail out if it is corrupted.
        try (FileReader reader = new FileReader(json)) {
            JsonElement root = JsonParser.parseReader(reader);
            if (root == null || !root.isJsonObject()) {
                LOGGER.warn("[ItemPurge] config/{} is not a valid JSON object, skipping import.", LEGACY_NAME);
                return;
            }
            JsonObject obj = root.getAsJsonObject();

            if (obj.has("intervalSeconds")) {
                // A value that is not a number throws, aborting the whole import and leaving the
                // file in place.
                Config.intervalSeconds = Math.max(5, obj.get("intervalSeconds").getAsInt());
            }
            if (obj.has("warningSeconds")) {
                // Clamped to 0-300, the same range as warningSeconds in the spec.
                Config.warningSeconds = Math.max(0, Math.min(300, obj.get("warningSeconds").getAsInt()));
            }
            if (obj.has("broadcastMessages")) {
                Config.broadcastMessages = obj.get("broadcastMessages").getAsBoolean();
            }
            // Replaced only when the key is an array; blank entries survive here and are filtered
            // by the next syncFromSpec.
            if (obj.has("whitelist") && obj.get("whitelist").isJsonArray()) {
                Config.whitelist.clear();
                for (JsonElement e : obj.getAsJsonArray("whitelist")) {
                    Config.whitelist.add(e.getAsString());
                }
            }
         } catch (Exception e) {
            // Log the failure and leave the file in place for inspection.
            LOGGER.warn("[ItemPurge] Could not read old {}: {}", LEGACY_NAME, e.toString());
            return;
         }

        // If saving fails the JSON is kept, so the import is retried on the next load.
        if (!pushToSpec()) {
            return;
        }

        // When retiring fails, retireLegacyFile has already logged why.
        if (retireLegacyFile(json)) {
            LOGGER.info("[ItemPurge] Imported old {} into itempurge-common.toml (interval={}s). "
                    + "The old file was renamed to {} and is no longer used.",
                    LEGACY_NAME, Config.intervalSeconds, LEGACY_RETIRED_NAME);
        }
    }

    /**
     * Renames the legacy JSON out of the way so it is never re-imported.
     * Returns true when the file was actually retired. If the rename fails (permissions,
     * file locked, read only config dir) this falls back to deleting it, because a leftover JSON would be re-imported on every launch and override the
     * TOML the user is editing. Only if both fail is an error logged and false returned.
     */
    private static boolean retireLegacyFile(File json) {
        Path source = json.toPath();
        Path target = source.resolveSibling(LEGACY_RETIRED_NAME);
        try {
            Files.move(source, target, StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            LOGGER.warn("[ItemPurge] Could not rename {} to {}: {}",
                    LEGACY_NAME, LEGACY_RETIRED_NAME, e.toString());
          try {
                // Deleting is the fallback so the JSON is not imported again over the TOML on
                // later launches.
                if (Files.deleteIfExists(source)) {
                    LOGGER.info("[ItemPurge] Imported old {} into itempurge-common.toml (interval={}s), then deleted it.",
                            LEGACY_NAME, Config.intervalSeconds);
                    return true;
                }
            } catch (IOException e2) {
                LOGGER.error("[ItemPurge] Could not delete config/{}: {}", LEGACY_NAME, e2.toString());
            }
            LOGGER.error("[ItemPurge] IMPORTANT: settings from config/{} were imported, but the file "
                    + "could not be removed. It will be re-imported on every startup and will override "
                    + "your config until you delete it manually.", LEGACY_NAME);
            return false;
        }
    }
}
