/*
 * Runs the mod end to end on a console server. Each test empties the config folder, loads the mod
 * for one game version with start, then feeds console lines through run and server ticks through
 * tick, comparing what was printed. Every printed line lands in the shared output list through the
 * consumer given to ConsoleServer. run and tick clear that list first and return a copy, so each
 * assertion sees only what its own lines or ticks produced. Tick counts follow 20 ticks per
 * second, as the timing tests show: a 10 second interval purges on tick 200.
 */
package com.example.itempurge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.ConsoleServer;

/** Starts the mod as the console server does and drives it through console lines and ticks. */
class ItemPurgeTest {
    /**
     * The mod's class name, handed to ConsoleServer.loadMod to pick the mod to start.
     */
    private static final String MOD = ItemPurgeMod.class.getName();
    private static final Path CONFIG = Path.of("config");
    /**
     * Relative to the working directory, so every test shares this one file and must begin with an
     * empty folder.
     */
    private static final Path TOML = CONFIG.resolve("itempurge-common.toml");
    /**
     * Filled in with the count by formatted; for example, REMOVED.formatted(3) is the chat line
     * after three items go.
     */
    private static final String REMOVED = "[chat] ✔ [ItemPurge] Removed %d dropped items.";
    private static final String DENIED = "[failure] [ItemPurge] You are not allowed to do that on this server.";

    private final List<String> output = new ArrayList<>();
    private FMLJavaModLoadingContext mod;
    private ConsoleServer server;

    /**
     * Runs before every test so settings saved by an earlier test do not carry over. Only plain
     * files are deleted, so a non-empty subfolder would make Files.delete throw.
     */
    @BeforeEach
    void emptyConfigFolder() throws IOException {
        Files.createDirectories(CONFIG);
        // Files.list keeps the directory open, hence the try-with-resources; toList reads the
        // whole listing before any delete.
        try (Stream<Path> files = Files.list(CONFIG)) {
            for (Path file : files.toList()) {
                Files.delete(file);
            }
        }
    }

    /**
     * Replaces both fields, so a test that calls start again talks to a freshly loaded mod and
     * server.
     */
    private void start(String version, boolean singleplayer) throws Exception {
        mod = ConsoleServer.loadMod(version, MOD);
        server = new ConsoleServer(mod, singleplayer, output::add);
    }

    /** Runs console lines and returns what they printed. */
    private List<String> run(String... lines) {
        output.clear();
        for (String line : lines) {
            server.run(line);
        }
        // A copy, so the next run or tick clearing output does not empty a list a test still
        // holds.
        return new ArrayList<>(output);
    }

    /** Runs this many ticks and returns what they printed. */
    private List<String> tick(int ticks) {
        output.clear();
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
        return new ArrayList<>(output);
    }

    private String status() {
        // Only the first line; the chat notification line that may follow is dropped.
        return run("itempurge status").get(0);
    }

    @Test
    void eachSupportedVersionLoadsAndOthersAreRefused() throws Exception {
        for (String version : List.of("1.21.1", "1.21.7", "1.21.10", "1.21.11")) {
            // Needed inside the loop: set 5 is saved to the config file, and each version must
            // start from the defaults.
            emptyConfigFolder();
            start(version, false);
            // The drop prints nothing, so the reply to set 5 is the only line.
            assertEquals(List.of("[reply] ✔ [ItemPurge] Interval set to 5s (saved to config)."),
                run("drop minecraft:dirt", "itempurge set 5"), version);
            // A 5 second interval is 100 ticks, so the purge of the one dirt item falls within
            // them.
            assertTrue(tick(100).contains(REMOVED.formatted(1)), version);
        }
        // Versions outside the supported list make loadMod throw IllegalStateException. An older
        // version and a newer unlisted one give different messages.
        assertEquals("Unsupported Minecraft version: 1.20.1",
            assertThrows(IllegalStateException.class, () -> ConsoleServer.loadMod("1.20.1", MOD)).getMessage());
        assertEquals("Unverified Minecraft version: 1.21.12",
            assertThrows(IllegalStateException.class, () -> ConsoleServer.loadMod("1.21.12", MOD)).getMessage());
    }

    @Test
    void automaticPurgeWarnsOnceThenRemovesUnlistedItemsInEveryLevel() throws Exception {
        start("1.21.7", false);
        // Two dirt items in the overworld, stone in the end and a whitelisted diamond in the
        // nether, so the purge must cover all three levels.
        run("itempurge set 10", "itempurge warning 3", "itempurge whitelist add minecraft:diamond",
            "drop minecraft:dirt 2", "drop minecraft:stone 1 the_end", "drop minecraft:diamond 1 the_nether");
        // With a 10 second interval and a 3 second warning, the warning comes at 7 s, which is
        // tick 140, so 139 ticks print nothing.
        assertEquals(List.of(), tick(139));
        assertEquals(List.of("[chat] ⚠ Items will be purged in 3 seconds!"), tick(60));
        // Tick 200 is 10 s: the two dirt items plus one stone make 3, and the diamond is kept.
        assertEquals(List.of(REMOVED.formatted(3)), tick(1));
        assertEquals(List.of("overworld: {}", "the_nether: {minecraft:diamond=1}", "the_end: {}"), run("items"));

        run("drop minecraft:dirt");
        // The next purge comes a full 200 ticks after the last, so the new dirt survives 199 ticks
        // and goes on the 200th.
        assertFalse(tick(199).contains(REMOVED.formatted(1)));
        assertEquals(List.of(REMOVED.formatted(1)), tick(1));
    }

    @Test
    void timerCommands() throws Exception {
        start("1.21.1", false);
        // One tick starts the countdown; before any tick, status reads 0s, as the operator test
        // shows.
        tick(1);
        assertEquals(List.of("[reply] ℹ [ItemPurge] Next purge in 600s (every 600s, warning 10s)",
            "[reply]   Chat notifications: ON"), run("itempurge status"));

        run("drop minecraft:dirt 2");
        assertEquals(List.of("[reply] ✔ [ItemPurge] Removed 2 dropped items."), run("itempurge now"));
        // An empty purge gives its own reply instead of a count of zero.
        assertEquals(List.of("[reply] ℹ [ItemPurge] Nothing to purge."), run("itempurge now"));

        run("itempurge set 30");
        assertEquals("[reply] ℹ [ItemPurge] Next purge in 30s (every 30s, warning 10s)", status());
        assertEquals(List.of("[reply] ✔ [ItemPurge] Purge warning disabled."), run("itempurge warning 0"));
        assertEquals("[reply] ℹ [ItemPurge] Next purge in 30s (every 30s, warning off)", status());

        // Silent: no chat, but the items still go.
        assertEquals(List.of("[reply] ✔ [ItemPurge] Chat notifications DISABLED (silent mode)."),
            run("itempurge broadcast false", "drop minecraft:dirt"));
        // 600 ticks is one 30 s interval. With the warning off and broadcast off, nothing is
        // printed, although the dirt is removed.
        assertEquals(List.of(), tick(600));
        assertEquals("overworld: {}", run("items").get(0));

        run("itempurge broadcast true", "drop minecraft:dirt");
        // The dirt dropped just before stays through the pause and is the item counted after
        // resume.
        assertEquals(List.of("[reply] ⏸ [ItemPurge] Automatic purging PAUSED."), run("itempurge stop"));
        assertEquals("[reply] ⏸ [ItemPurge] Status: PAUSED. Use /itempurge resume to enable auto-purge.", status());
        // 1200 ticks is two full intervals with no purge.
        assertEquals(List.of(), tick(1200));
        assertEquals(List.of("[reply] ✔ [ItemPurge] Automatic purging RESUMED."), run("itempurge resume"));
        // Resume restarts the countdown at the full interval.
        assertEquals("[reply] ℹ [ItemPurge] Next purge in 30s (every 30s, warning off)", status());
        assertEquals(List.of(REMOVED.formatted(1)), tick(600));
    }

    @Test
    void whitelistAndHelpCommands() throws Exception {
        start("1.21.11", false);
        // The bare word diamond is read as minecraft:diamond, so it counts as already listed.
        assertEquals(List.of("[reply] ℹ [ItemPurge] Whitelist is empty.",
            "[reply] ✔ [ItemPurge] Whitelisted: minecraft:diamond",
            "[reply] ℹ [ItemPurge] Already whitelisted: minecraft:diamond",
            "[reply] ✔ [ItemPurge] Whitelisted: minecraft:stone",
            "[reply] ℹ [ItemPurge] Whitelist (2): minecraft:diamond, minecraft:stone",
            "[reply] ✔ [ItemPurge] Removed from whitelist: minecraft:diamond",
            "[reply] ℹ [ItemPurge] Not in whitelist: minecraft:diamond"),
            run("itempurge whitelist list", "itempurge whitelist add minecraft:diamond", "itempurge whitelist add diamond",
                "itempurge whitelist add minecraft:stone", "itempurge whitelist list",
                "itempurge whitelist remove minecraft:diamond", "itempurge whitelist remove minecraft:diamond"));
        // Stone is still whitelisted and diamond was removed, so now purges the diamond and keeps
        // the stone.
        run("drop minecraft:stone", "drop minecraft:diamond", "itempurge now");
        assertEquals("overworld: {minecraft:stone=1}", run("items").get(0));

        List<String> help = run("itempurge help");
        assertEquals(8, help.size());
        assertEquals("[reply] === ItemPurge Commands ===", help.get(0));
    }

    @Test
    void onlyOperatorsManageOnADedicatedServer() throws Exception {
        for (String version : List.of("1.21.1", "1.21.11")) {
            start(version, false);
            for (String command : List.of("now", "set 60", "warning 5", "broadcast false", "stop", "resume",
                    "whitelist add minecraft:dirt", "whitelist remove minecraft:dirt")) {
                // A line starting with @ is refused for every command that changes settings or
                // purges.
                assertEquals(List.of(DENIED), run("@itempurge " + command), version + " " + command);
            }
            // Read-only commands stay open; the countdown reads 0s because no tick has run yet.
            assertEquals("[reply] ℹ [ItemPurge] Next purge in 0s (every 600s, warning 10s)", run("@itempurge status").get(0));
            assertEquals(List.of("[reply] ℹ [ItemPurge] Whitelist is empty."), run("@itempurge whitelist list"));
            // A plain console line may still purge.
            assertEquals(List.of("[reply] ℹ [ItemPurge] Nothing to purge."), run("/itempurge now"));
        }
        start("1.21.1", true);
        // In singleplayer, the same @ line is allowed.
        assertEquals(List.of("[reply] ℹ [ItemPurge] Nothing to purge."), run("@itempurge now"));
    }

    @Test
    void commandChangesAreSavedAndAnEditedFileIsReloaded() throws Exception {
        start("1.21.7", false);
        // Each change reaches the TOML file at once, checked below without any tick or stop.
        run("itempurge set 30", "itempurge broadcast false", "itempurge whitelist add minecraft:diamond");
        String saved = Files.readString(TOML);
        assertTrue(saved.contains("intervalSeconds = 30"), saved);
        assertTrue(saved.contains("broadcastMessages = false"), saved);
        assertTrue(saved.contains("whitelist = [\"minecraft:diamond\"]"), saved);
        assertEquals(List.of(), tick(1));

        // An edit made outside the game; one tick is enough for it to be read back, as the status
        // below shows.
        Files.writeString(TOML, saved.replace("intervalSeconds = 30", "intervalSeconds = 45"));
        tick(1);
        assertEquals("[reply] ℹ [ItemPurge] Next purge in 45s (every 45s, warning 10s)", status());
    }

    @Test
    void anOldJsonIsImportedOnceAndACorruptOneIsLeftAlone() throws Exception {
        // warningSeconds 500 is above the 300 maximum, and " " is a blank id.
        Files.writeString(CONFIG.resolve("itempurge.json"),
            "{\"intervalSeconds\": 42, \"warningSeconds\": 500, \"whitelist\": [\"minecraft:stone\", \" \"]}");
        start("1.21.10", false);
        // 500 comes back as 300, the top of the warning range, while 42 is kept.
        assertEquals("[reply] ℹ [ItemPurge] Next purge in 0s (every 42s, warning 300s)", status());
        // The blank entry is dropped, leaving one id.
        assertEquals(List.of("[reply] ℹ [ItemPurge] Whitelist (1): minecraft:stone"), run("itempurge whitelist list"));
        // The JSON is renamed with .imported appended, so it is not there to import on the next
        // start.
        assertFalse(Files.exists(CONFIG.resolve("itempurge.json")));
        assertTrue(Files.exists(CONFIG.resolve("itempurge.json.imported")));
        assertTrue(Files.readString(TOML).contains("intervalSeconds = 42"));

        emptyConfigFolder();
        Files.writeString(CONFIG.resolve("itempurge.json"), "{\"intervalSeconds\": \"soon\"}");
        start("1.21.10", false);
        // Nothing from the unreadable file is used: every value is the default.
        assertEquals("[reply] ℹ [ItemPurge] Next purge in 0s (every 600s, warning 10s)", status());
        // A file that failed to import is left in place.
        assertTrue(Files.exists(CONFIG.resolve("itempurge.json")));
    }

    @Test
    void aStoppedServerLeavesNoPauseForTheNextOne() throws Exception {
        start("1.21.7", false);
        // The final stop line shuts the server down while purging is paused.
        run("itempurge set 5", "itempurge stop", "stop");
        server = new ConsoleServer(mod, false, output::add);
        run("drop minecraft:dirt");
        // The pause is gone: the saved 5 s interval of 100 ticks purges the dirt within 101 ticks.
        assertTrue(tick(101).contains(REMOVED.formatted(1)));
    }

    @Test
    void refusedArgumentsRunNothing() throws Exception {
        start("1.21.1", false);
        // Each refused line prints only the parser's failure; itempurge set has no number, so
        // there is no command to run.
        assertEquals(List.of("[failure] Integer must not be less than 5, found 3",
            "[failure] Integer must not be more than 300, found 301",
            "[failure] Expected true or false, found 'maybe'",
            "[failure] Invalid id, expected namespace:path of [a-z0-9_.-/]: Bad!",
            "[failure] Incomplete command: itempurge set"),
            run("itempurge set 3", "itempurge warning 301", "itempurge broadcast maybe", "itempurge whitelist add Bad!",
                "itempurge set"));
        tick(1);
        // After a tick, the timer and chat setting are still the defaults, so none of the refused
        // lines changed anything.
        assertEquals(List.of("[reply] ℹ [ItemPurge] Next purge in 600s (every 600s, warning 10s)",
            "[reply]   Chat notifications: ON"), run("itempurge status"));
        assertEquals(List.of("[reply] ℹ [ItemPurge] Whitelist is empty."), run("itempurge whitelist list"));
    }

    @Test
    void warningTimeIsWrittenInSecondsMinutesOrBoth() throws Exception {
        start("1.21.7", false);
        // Each pair is the warning in seconds and how the chat line writes it: under a minute in
        // seconds, whole minutes in minutes, otherwise minutes and seconds.
        for (String[] warning : new String[][] {{"3", "3 seconds"}, {"120", "2 minutes"}, {"90", "1m 30s"}}) {
            run("itempurge set 300", "itempurge warning " + warning[0]);
            // 6000 ticks is one 300 s interval, long enough for the warning before its purge.
            assertTrue(tick(6000).contains("[chat] ⚠ Items will be purged in " + warning[1] + "!"), warning[1]);
        }
    }
}
