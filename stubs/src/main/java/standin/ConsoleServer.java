// Stand-in for the Forge loader and a dedicated Minecraft server (not the real game): it loads one mod the
// way the loader does and runs console lines and ticks, so the mod can be started and tried here.
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.versions.mcp.MCPVersion;

public final class ConsoleServer extends MinecraftServer {
    private final FMLJavaModLoadingContext mod;
    private final Consumer<String> output;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** Starts a server with the loaded mod: three levels, and the mod's commands registered. */
    public ConsoleServer(FMLJavaModLoadingContext mod, boolean singleplayer, Consumer<String> output) {
        super(new PlayerList(output), singleplayer);
        this.mod = mod;
        this.output = output;
        post(MinecraftForge.EVENT_BUS, RegisterCommandsEvent.BUS, new RegisterCommandsEvent(dispatcher));
    }

    /** Usage: ConsoleServer <minecraft version> <mod class> [singleplayer]; reads console lines from standard input. */
    public static void main(String[] args) throws Exception {
        FMLJavaModLoadingContext mod;
        try {
            mod = loadMod(args[0], args[1]);
        } catch (RuntimeException error) {
            System.out.println("Mod loading failed: " + error.getMessage());
            System.exit(1);
            return;
        }
        ConsoleServer server = new ConsoleServer(mod, args.length > 2 && args[2].equals("singleplayer"), System.out::println);
        System.out.println("Server started with Minecraft " + args[0] + ". Type a command, '@' and a command, drop, items or stop.");
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (IOException error) {
                System.out.println("Console closed: " + error);
            }
        });
        console.setDaemon(true);
        console.start();
        for (long next = System.nanoTime(); ; next += 50_000_000L) {
            for (String line; (line = lines.poll()) != null; ) {
                if (!server.run(line)) {
                    System.exit(0);
                }
            }
            server.tick();
            Thread.sleep(Math.max(0L, (next + 50_000_000L - System.nanoTime()) / 1_000_000L));
        }
    }

    /**
     * Does the loader's part for a game of this version: constructs the mod, then reads each config it
     * registered from config/ and posts its Loading event. The mod's own refusal is thrown as it is.
     */
    public static FMLJavaModLoadingContext loadMod(String minecraftVersion, String modClassName)
            throws ReflectiveOperationException, IOException {
        MCPVersion.setMCVersion(minecraftVersion);
        // A new game process starts with no listeners on the global buses.
        MinecraftForge.EVENT_BUS.clear();
        RegisterCommandsEvent.BUS.clear();
        TickEvent.ServerTickEvent.Post.BUS.clear();
        ServerStoppedEvent.BUS.clear();
        Class<?> modClass = Class.forName(modClassName);
        FMLJavaModLoadingContext mod = new FMLJavaModLoadingContext(modClass.getAnnotation(Mod.class).value());
        try {
            modClass.getConstructor().newInstance();
        } catch (InvocationTargetException error) {
            if (error.getCause() instanceof RuntimeException cause) {
                throw cause;
            }
            throw error;
        }
        for (ModConfig config : mod.getConfigs()) {
            config.getSpec().load(Path.of("config", config.getFileName()));
            post(mod.getModEventBus(), ModConfigEvent.Loading.getBus(mod.getModBusGroup()), new ModConfigEvent.Loading(config));
        }
        return mod;
    }

    /** One server tick: a config file edited on disk is read again first, then the start-of-tick and end-of-tick events. */
    public void tick() {
        for (ModConfig config : mod.getConfigs()) {
            if (config.getSpec().changedOnDisk()) {
                try {
                    config.getSpec().load(Path.of("config", config.getFileName()));
                } catch (IOException | RuntimeException error) {
                    output.accept("[failure] Could not read config/" + config.getFileName() + ": " + error.getMessage());
                    continue;
                }
                post(mod.getModEventBus(), ModConfigEvent.Reloading.getBus(mod.getModBusGroup()),
                    new ModConfigEvent.Reloading(config));
            }
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent.Pre(this));
        tickCount++;
        post(MinecraftForge.EVENT_BUS, TickEvent.ServerTickEvent.Post.BUS, new TickEvent.ServerTickEvent.Post(this));
    }

    /** Posts an event on the older bus and on its own per-event bus, as each adapter listens on one of them. */
    private static <E> void post(EventBus<Object> olderBus, EventBus<E> ownBus, E event) {
        olderBus.post(event);
        ownBus.post(event);
    }

    /**
     * Runs one console line: a command as the console, '@' and a command as a player who is no operator,
     * 'drop <item id> [count] [level]', 'items', or 'stop'. Returns false once the server has stopped.
     */
    public boolean run(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "stop" -> {
                    post(MinecraftForge.EVENT_BUS, ServerStoppedEvent.BUS, new ServerStoppedEvent());
                    return false;
                }
                case "items" -> levels.forEach((name, level) -> {
                    Map<String, Integer> counts = new TreeMap<>();
                    for (Entity entity : level.getAllEntities()) {
                        if (entity instanceof ItemEntity item) {
                            counts.merge(BuiltInRegistries.ITEM.getKey(item.getItem().getItem()), 1, Integer::sum);
                        }
                    }
                    output.accept(name + ": " + counts);
                });
                case "drop" -> {
                    String id = ResourceLocationArgument.id().parse(words[1]);
                    ServerLevel level = levels.get(words.length > 3 ? words[3] : "overworld");
                    for (int i = words.length > 2 ? Integer.parseInt(words[2]) : 1; i > 0; i--) {
                        level.addFreshEntity(new ItemEntity(new ItemStack(BuiltInRegistries.ITEM.get(id))));
                    }
                }
                default -> {
                    boolean player = line.trim().startsWith("@");
                    String command = line.trim().substring(player ? 1 : 0);
                    dispatcher.execute(command.startsWith("/") ? command.substring(1) : command,
                        new CommandSourceStack(this, player ? 0 : 4, output));
                }
            }
        } catch (CommandSyntaxException | RuntimeException error) {
            output.accept("[failure] " + error.getMessage());
        }
        return true;
    }
}
