// Stand-in for Minecraft (not the real game): only the members ItemPurge and the console server call.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

/** The game's side of a server: its levels, its tick count and its players. */
public class MinecraftServer {
    protected final Map<String, ServerLevel> levels = new LinkedHashMap<>();
    protected int tickCount;
    private final PlayerList playerList;
    private final boolean singleplayer;

    protected MinecraftServer(PlayerList playerList, boolean singleplayer) {
        this.playerList = playerList;
        this.singleplayer = singleplayer;
        for (String name : new String[] {"overworld", "the_nether", "the_end"}) {
            levels.put(name, new ServerLevel());
        }
    }

    public int getTickCount() {
        return tickCount;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public boolean isSingleplayer() {
        return singleplayer;
    }
}
