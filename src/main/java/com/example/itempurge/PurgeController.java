/*
 * Runs a tick-driven timer that discards dropped item entities in every loaded level, skipping
 * whitelisted item IDs, and sends one chat warning before each purge. onServerTick applies a
 * pending reload flag, schedules the first target tick, warns and purges. The /itempurge commands
 * share the nextPurgeTick, warningSent and purgePaused state with it, and they write setting
 * changes into Config before saving them through ServerConfig.pushToSpec. configure must be called
 * before registerCommands and before the first purge, because both use the pieces the adapter
 * supplies.
 */
package com.example.itempurge;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;

import org.slf4j.Logger;

/**
 * Holds the mod's behaviour: the purge timer, the purge itself and the /itempurge commands.
 * The version-specific pieces are supplied by the bindings adapter through {@link #configure}.
 */
public final class PurgeController {
    public static final String MODID = "itempurge";
    private static final Logger LOGGER = LogUtils.getLogger();

    // Server tick of the next automatic purge; -1 means not scheduled yet.
    private long nextPurgeTick = -1L;
    /**
     * True once the warning has fired for the current cycle. scheduleNext, config loads and
     * reloads, and the warning command clear it so a warning window can fire again.
     */
    private boolean warningSent = false;
    /**
     * Set by the stop command and cleared by resume or server stop. While true, the tick handler
     * still applies reloads but neither warns nor purges.
     */
    private boolean purgePaused = false;
    /**
     * Volatile so a request made on another thread is seen by the tick that consumes it.
     */
    private volatile boolean configReloadRequested;

    // Decides who may use the managing commands on a dedicated server.
    private Predicate<CommandSourceStack> permissionCheck;

    /**
     * Argument type for whitelist add and remove. The parsed value's toString becomes the stored
     * entry, so it must give the same text as itemIdLookup for whitelist matches to work.
     */
    private ArgumentType<?> itemIdArgument;

    // Helper that returns the ID for an item entity ("modid:item").
    private Function<ItemEntity, String> itemIdLookup;

    /**
     * Stores the small amount of version specific code the adapters must provide.
     */
    public void configure(
        Predicate<CommandSourceStack> permissionCheck,
        ArgumentType<?> itemIdArgument,
        Function<ItemEntity, String> itemIdLookup
    ) {
        // registerCommands reads itemIdArgument while building the tree, and purgeAll calls
        // itemIdLookup, so this must run before either; permissionCheck is only consulted outside
        // singleplayer.
        this.permissionCheck = permissionCheck;
        this.itemIdArgument = itemIdArgument;
        this.itemIdLookup = itemIdLookup;
    }

    /** Ticks remaining until the next automatic purge. */
    public long getTicksLeft(MinecraftServer server) {
        // Clamped at zero, so an unscheduled timer (-1) or a passed target reports 0; a target of
        // 12000 at tick 11800 gives 200.
        return Math.max(0L, nextPurgeTick - server.getTickCount());
    }

    /** Whether automatic purging is currently paused via /itempurge. */
    public boolean isPaused() {
        return purgePaused;
    }

    /** Whether the warning message has already been sent for the current cycle. */
    public boolean hasSentWarning() {
        return warningSent;
    }

    /** Clears all per-world runtime state when a server stops. */
    public void onServerStopped() {
        // Resetting to -1 makes the next server's first tick schedule from its own tick count
        // instead of keeping the stopped server's target.
        nextPurgeTick = -1;
        warningSent = false;
        purgePaused = false;
        configReloadRequested = false;
    }

    /**
     * Common-config load entry point. The legacy import runs between two syncs so the imported values become the live config.
     * It does not call into {@code MinecraftServer}; it only touches statics and the {@code ForgeConfigSpec} values.
     */
    public void onConfigLoaded() {
        // The first sync copies the spec into Config. The import then overwrites Config from the
        // JSON and saves it to the spec. The second sync re-reads the spec, so clamping and
        // blank-entry filtering also apply to imported values. Without a JSON file, the second
        // sync just repeats the first.
        ServerConfig.syncFromSpec();
        ServerConfig.importLegacyJson();
        ServerConfig.syncFromSpec();
        // Dropping the target lets the next tick schedule a full cycle with the freshly loaded
        // interval.
        nextPurgeTick = -1;
        warningSent = false;
    }

    /**
     * Flags a config reload to be picked up on the next server tick,
     * so the reload itself needs no MinecraftServer access.
     */
    public void requestConfigReload() {
        configReloadRequested = true;
    }

    /** Checks the timing and purges items once per game tick. */
    public void onServerTick(MinecraftServer server) {
        // Checked before the null and pause checks, so a reload is applied even while paused. The
        // flag is cleared before syncing, so a request that arrives during the sync triggers
        // another reload on the next tick.
        if (configReloadRequested) {
            configReloadRequested = false;
            ServerConfig.syncFromSpec();
            nextPurgeTick = -1;
            warningSent = false;
            LOGGER.info("[ItemPurge] Config reloaded.");
        }

        if (server == null) {
            return;
        }
        if (purgePaused) {
            return;
        }
        long now = server.getTickCount();
        // The first tick after start, load or reload only schedules, so no warning or purge
        // happens on it.
        if (nextPurgeTick < 0) {
            scheduleNext(now);
            return;
        }

        long ticksLeft = nextPurgeTick - now;

        // With warningSeconds 10, the warning fires once, on the first tick with 1 to 200 ticks
        // left. When the interval is no longer than the warning, that is the first tick of the
        // cycle.
        if (!warningSent
            && Config.warningSeconds > 0
            && ticksLeft > 0
            && ticksLeft <= Config.warningSeconds * 20L) {
            warningSent = true;
            // Rounds remaining ticks up to whole seconds: 200 and 181 ticks both give "10
            // seconds", and 1 tick gives "1 second".
            broadcast(server, Component.literal("⚠ Items will be purged in " + formatTime((int) ((ticksLeft + 19L) / 20L)) + "!")
                .withStyle(ChatFormatting.YELLOW));
        }

        // Using >= still purges when the exact target tick was skipped.
        if (now >= nextPurgeTick) {
            int removed = purgeAll(server);
            // An empty purge is silent, with nothing logged or broadcast.
            if (removed > 0) {
                LOGGER.info("[ItemPurge] Auto purge removed {} items (interval={}s).", removed, Config.intervalSeconds);
                broadcast(server, Component.literal("✔ [ItemPurge] Removed " + removed + " dropped items.")
                    .withStyle(ChatFormatting.GREEN));
            }
            // Scheduling from now rather than from the old target means a late purge never causes
            // a catch-up purge.
            scheduleNext(now);
        }
    }

    /** Schedules the next purge and clears the per-cycle warning. */
    private void scheduleNext(long now) {
        // The interval is floored at 5 seconds and converted at 20 ticks per second; 20L makes the
        // product a long, so even Integer.MAX_VALUE seconds cannot overflow. For example, 600 s at
        // tick 1000 gives target 13000.
        nextPurgeTick = now + Math.max(5, Config.intervalSeconds) * 20L;
        warningSent = false;
    }

    /** Sends a message to all players only when chat notifications are enabled. */
    private void broadcast(MinecraftServer server, Component message) {
        // Only chat output is muted; purges and their console log still happen.
        if (!Config.broadcastMessages) {
            return;
        }
        // false sends the message to chat rather than the action bar overlay.
        server.getPlayerList().broadcastSystemMessage(message, false);
    }

    /**
     * Removes all non whitelisted ItemEntity instances from every loaded world.
     * A snapshot is collected before discarding so we never
     * invalidate an entity collection while it is being iterated. Whitelist checks use the item's registered ID.
     */
    private int purgeAll(MinecraftServer server) {
        int removed = 0;
        for (ServerLevel level : server.getAllLevels()) {
            List<ItemEntity> snapshot = new ArrayList<>();
            for (Entity entity : level.getAllEntities()) {
                if (entity instanceof ItemEntity item && !item.isRemoved()) {
                    snapshot.add(item);
                }
            }
            for (ItemEntity item : snapshot) {
                // Re-checked because an entry may already be removed by the time the second pass
                // reaches it.
                if (item.isRemoved()) {
                    continue;
                }

                String id = itemIdLookup.apply(item);
                // Exact string match against the lookup's ID, for example "minecraft:nether_star".
                if (Config.whitelist.contains(id)) {
                   continue;
                }
                item.discard();
                removed++;
            }
        }
        // Total across all levels; both the tick handler and the now command use it for their
        // messages.
        return removed;
    }

    /** Human readable duration used in warning messages (ex: 61 -> "1m 1s"). */
    private static String formatTime(int seconds) {
        // Under a minute: 1 gives "1 second" and 45 gives "45 seconds".
        if (seconds < 60) {
            return seconds + (seconds == 1 ? " second" : " seconds");
        }
        int mins = seconds / 60;
        int rem = seconds % 60;
        // Whole minutes: 60 gives "1 minute" and 120 gives "2 minutes".
        if (rem == 0) {
            return mins + (mins == 1 ? " minute" : " minutes");
        }
        return mins + "m " + rem + "s";
    }

    /* ========================================================================
     * Permissions
     * ======================================================================== */

    private boolean canManage(CommandSourceStack source) {
        MinecraftServer srv = source.getServer();
        // A source without a server is refused, every source may manage in singleplayer, and
        // elsewhere the adapter's predicate decides.
        if (srv == null) {
            return false;
        }
        if (srv.isSingleplayer()) {
            return true;
        }
        return permissionCheck.test(source);
    }

    /**
     * Returns true when the source was refused, after sending the failure, so handlers just return
     * 0.
     */
    private boolean denyIfNotAllowed(CommandSourceStack source) {
        if (canManage(source)) {
            return false;
        }
        source.sendFailure(Component.literal("[ItemPurge] You are not allowed to do that on this server.")
            .withStyle(ChatFormatting.RED));
        return true;
    }

    /* ========================================================================
     * Commands
     * ======================================================================== */

    private void sendStatus(CommandSourceStack source) {
        // While paused, only the pause notice is shown, not the timer or settings.
        if (purgePaused) {
            source.sendSuccess(() -> Component.literal("⏸ [ItemPurge] Status: PAUSED. "
                + "Use /itempurge resume to enable auto-purge.")
                .withStyle(ChatFormatting.RED), false);
            return;
        }
        // Truncates to whole seconds, unlike the warning, which rounds up, so 199 ticks show as
        // 9s. Before the first schedule the target is -1, so it shows 0s.
        long ticksLeft = Math.max(0L, nextPurgeTick - source.getServer().getTickCount());
        long secondsLeft = ticksLeft / 20L;
        source.sendSuccess(() -> Component.literal("ℹ [ItemPurge] Next purge in " + secondsLeft + "s (every "
            + Config.intervalSeconds + "s, warning "
            + (Config.warningSeconds > 0 ? Config.warningSeconds + "s" : "off") + ")")
            .withStyle(ChatFormatting.AQUA), false);
        source.sendSuccess(() -> Component.literal("  Chat notifications: " + (Config.broadcastMessages ? "ON" : "OFF"))
            .withStyle(ChatFormatting.GRAY), false);
    }

    /**
     * Must run after configure. Status, help and whitelist list are open to every source, while
     * every state-changing command checks denyIfNotAllowed first. A bare /itempurge shows the
     * status.
     */
    public void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("itempurge")
            .executes(ctx -> {
                sendStatus(ctx.getSource());
                return 1;
            })

            .then(Commands.literal("status")
                .executes(ctx -> {
                    sendStatus(ctx.getSource());
                    return 1;
                }))

            .then(Commands.literal("now")
                .executes(ctx -> {
                    if (denyIfNotAllowed(ctx.getSource())) {
                        return 0;
                    }
                    // A manual purge runs even while automatic purging is paused.
                    int removed = purgeAll(ctx.getSource().getServer());
                    if (removed > 0) {
                        // State changes pass true so the feedback may also be relayed to other
                        // operators; informational replies pass false.
                        ctx.getSource().sendSuccess(() -> Component.literal("✔ [ItemPurge] Removed " + removed + " dropped items.")
                            .withStyle(ChatFormatting.GREEN), true);
                    } else {
                        ctx.getSource().sendSuccess(() -> Component.literal("ℹ [ItemPurge] Nothing to purge.")
                            .withStyle(ChatFormatting.AQUA), false);
                    }
                    // Restarting the timer keeps an automatic purge from following soon after this
                    // one and clears the warning flag. While paused, the new target is set but not
                    // acted on.
                    scheduleNext(ctx.getSource().getServer().getTickCount());
                    return 1;
                }))

            .then(Commands.literal("set")                           // /itempurge set
                .then(Commands.argument("seconds", IntegerArgumentType.integer(5, 86400)) // <5-86400>
                    .executes(ctx -> {
                        if (denyIfNotAllowed(ctx.getSource())) {
                            return 0;
                        }
                        int sec = IntegerArgumentType.getInteger(ctx, "seconds");
                        // The value goes into Config, is saved, and the timer restarts from now,
                        // so 60 s set at tick 1000 puts the next purge at tick 2200.
                        Config.intervalSeconds = sec;
                        ServerConfig.pushToSpec();
                        scheduleNext(ctx.getSource().getServer().getTickCount());
                        ctx.getSource().sendSuccess(() -> Component.literal(
                            "✔ [ItemPurge] Interval set to " + sec + "s (saved to config).")
                            .withStyle(ChatFormatting.GREEN), true);
                        return 1;
                    })))

            .then(Commands.literal("warning")                          // /itempurge warning
                .then(Commands.argument("seconds", IntegerArgumentType.integer(0, 300))  // <0-300> for warning
                    .executes(ctx -> {
                        if (denyIfNotAllowed(ctx.getSource())) {
                            return 0;
                        }
                        int sec = IntegerArgumentType.getInteger(ctx, "seconds");
                        Config.warningSeconds = sec;
                        ServerConfig.pushToSpec();
                        // Clearing the flag lets the new window fire in the current cycle: raising
                        // the warning from 10 to 60 with 30 s left sends it on the next tick.
                        warningSent = false;
                        ctx.getSource().sendSuccess(() -> Component.literal(
                            sec == 0
                                ? "✔ [ItemPurge] Purge warning disabled."
                                : "✔ [ItemPurge] Warning set to " + sec + "s before purge.")
                            .withStyle(ChatFormatting.GREEN), true);
                        return 1;
                    })))

            .then(Commands.literal("broadcast")                        // /itempurge broadcast
                .then(Commands.argument("enabled", BoolArgumentType.bool())  // <true|false>
                    .executes(ctx -> {
                        if (denyIfNotAllowed(ctx.getSource())) {
                            return 0;
                        }
                        boolean enabled = BoolArgumentType.getBool(ctx, "enabled");
                        // Only affects chat output, so the timer is left alone.
                        Config.broadcastMessages = enabled;
                        ServerConfig.pushToSpec();
                        ctx.getSource().sendSuccess(() -> Component.literal(
                            enabled
                                ? "✔ [ItemPurge] Chat notifications ENABLED."
                                : "✔ [ItemPurge] Chat notifications DISABLED (silent mode).")
                            .withStyle(ChatFormatting.GREEN), true);
                        return 1;
                    })))

            .then(Commands.literal("stop")                           // /itempurge stop
                .executes(ctx -> {
                if (denyIfNotAllowed(ctx.getSource())) {
                    return 0;
                }
                    // The target tick is kept; the tick handler just stops acting on it.
                    purgePaused = true;
                    ctx.getSource().sendSuccess(() -> Component.literal("⏸ [ItemPurge] Automatic purging PAUSED.")
                        .withStyle(ChatFormatting.RED), true);
                    return 1;
                }))

            .then(Commands.literal("resume")                           // /itempurge resume
                .executes(ctx -> {
                if (denyIfNotAllowed(ctx.getSource())) {
                    return 0;
                }
                    purgePaused = false;
                    // Resuming starts a full interval from now instead of continuing the time left
                    // when paused.
                    scheduleNext(ctx.getSource().getServer().getTickCount());
                    ctx.getSource().sendSuccess(() -> Component.literal("✔ [ItemPurge] Automatic purging RESUMED.")
                        .withStyle(ChatFormatting.GREEN), true);
                    return 1;
                }))

            .then(Commands.literal("whitelist")                        // /itempurge whitelist
                .then(Commands.literal("add")                          // /itempurge whitelist add
                    .then(Commands.argument("itemId", this.itemIdArgument)   // /whitelist add <itemId>
                        .executes(ctx -> {
                            if (denyIfNotAllowed(ctx.getSource())) {
                                return 0;
                            }
                            // Read as Object and stored by its toString, so an entry is whatever
                            // text the adapter's parsed value produces.
                            String id = ctx.getArgument("itemId", Object.class).toString();
                            // add returns false for a duplicate, and then nothing is saved.
                            if (Config.whitelist.add(id)) {
                                ServerConfig.pushToSpec();
                                ctx.getSource().sendSuccess(() -> Component.literal("✔ [ItemPurge] Whitelisted: " + id)
                                    .withStyle(ChatFormatting.GREEN), true);
                            } else {
                                ctx.getSource().sendSuccess(() -> Component.literal("ℹ [ItemPurge] Already whitelisted: " + id)
                                    .withStyle(ChatFormatting.AQUA), false);
                            }
                            return 1;
                        })))

                .then(Commands.literal("remove")                       // /itempurge whitelist remove
                    .then(Commands.argument("itemId", this.itemIdArgument)   // <itemId>
                        .executes(ctx -> {
                            if (denyIfNotAllowed(ctx.getSource())) {
                                return 0;
                            }
                            String id = ctx.getArgument("itemId", Object.class).toString();
                            // remove returns false when the ID is absent; only a real removal is
                            // saved.
                            if (Config.whitelist.remove(id)) {
                                ServerConfig.pushToSpec();
                                ctx.getSource().sendSuccess(() -> Component.literal("✔ [ItemPurge] Removed from whitelist: " + id)
                                    .withStyle(ChatFormatting.GREEN), true);
                            } else {
                                ctx.getSource().sendSuccess(() -> Component.literal("ℹ [ItemPurge] Not in whitelist: " + id)
                                    .withStyle(ChatFormatting.AQUA), false);
                            }
                            return 1;
                        })))

                .then(Commands.literal("list")                      // /itempurge whitelist list
                    .executes(ctx -> {
                        // Needs no permission; entries are joined in the whitelist's iteration
                        // order.
                        if (Config.whitelist.isEmpty()) {
                            ctx.getSource().sendSuccess(() -> Component.literal("ℹ [ItemPurge] Whitelist is empty.")
                                .withStyle(ChatFormatting.AQUA), false);
                        } else {
                            ctx.getSource().sendSuccess(() -> Component.literal("ℹ [ItemPurge] Whitelist ("
                                + Config.whitelist.size() + "): " + String.join(", ", Config.whitelist))
                                .withStyle(ChatFormatting.AQUA), false);
                        }
                        return 1;
                    })))

            .then(Commands.literal("help")                      // /itempurge help
                .executes(ctx -> {
                    CommandSourceStack src = ctx.getSource();
                    // Fixed text, kept separately from the command tree above.
                    src.sendSuccess(() -> Component.literal("=== ItemPurge Commands ===")
                        .withStyle(ChatFormatting.GOLD), false);
                    src.sendSuccess(() -> Component.literal("/itempurge status - show timer and settings").withStyle(ChatFormatting.GRAY), false);
                    src.sendSuccess(() -> Component.literal("/itempurge now - purge immediately").withStyle(ChatFormatting.GRAY), false);
                    src.sendSuccess(() -> Component.literal("/itempurge set <seconds> - purge interval") .withStyle(ChatFormatting.GRAY), false);
                    src.sendSuccess(() -> Component.literal("/itempurge warning <0-300> - warning time, 0 = off") .withStyle(ChatFormatting.GRAY), false);
                    src.sendSuccess(() -> Component.literal("/itempurge broadcast <true|false> - chat messages") .withStyle(ChatFormatting.GRAY), false);
                    src.sendSuccess(() -> Component.literal("/itempurge stop | resume - pause or resume").withStyle(ChatFormatting.GRAY), false);
                    src.sendSuccess(() -> Component.literal("/itempurge whitelist add|remove|list <item>").withStyle(ChatFormatting.GRAY), false);
                    return 1;
                }));

        dispatcher.register(root);
    }
}
