// Stand-in for the Minecraft client with its integrated server (singleplayer), as the launcher starts it:
// loads the mods, starts the server and the client, logs the player in and runs typed lines.
package host;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;

public class Game {
    private final MinecraftServer server;
    private final Minecraft client;
    private final ServerPlayer player;
    private boolean loggedOut;

    /**
     * @param mods       the stand-in mods to load beside the mod (born_in_chaos_v1, oculus, optifine)
     * @param remote     the client hears the server only through packets (no singleplayer server)
     */
    public Game(Path gameDir, Collection<String> mods, boolean remote) {
        FMLPaths.setGameDir(gameDir);
        ModLoader.load(Dist.CLIENT, mods);
        server = new MinecraftServer(FMLPaths.GAMEDIR.get());
        server.start();
        client = Minecraft.start(server, !remote);
        player = server.placeNewPlayer("Dev");
        client.join(player);
        client.runQueuedWork();
    }

    /** runs one typed line; returns what the player sees in chat and what the line prints */
    public List<String> run(String line) {
        List<String> out = new ArrayList<>();
        String[] words = line.trim().split("\\s+");
        if (line.isBlank()) {
            return out;
        } else if (line.startsWith("/")) {
            // as on the server console: trailing spaces are kept (`/shadow_fog setbgm ` resets the music)
            server.getCommands().performCommand(player, line.substring(1));
        } else if (words[0].equals("tick") && words.length == 2 && words[1].matches("\\d+")) {
            for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                server.tickServer();
                client.tick();
            }
        } else if (line.equals("frame")) {
            out.addAll(client.renderFrame());
        } else if (words[0].equals("underwater") && words.length == 2) {
            // the player's eyes in water (on) or in air (off)
            client.f_91063_.m_109153_().setFluid(words[1].equals("on") ? FogType.WATER : FogType.NONE);
        } else if (line.equals("logout")) {
            logout();
        } else if (line.equals("entities")) {
            for (Entity e : player.m_284548_().m_8583_()) {
                String texture = client.textureFor(e);
                out.add(WorldLines.describe(e) + (texture == null ? "" : " model=" + client.modelFor(e) + " texture=" + texture));
            }
        } else {
            List<String> lines = WorldLines.run(server, player, line.trim());
            if (lines == null) {
                out.add("Unknown line: " + line.trim() + " (commands start with /; or tick <n>, frame, underwater on|off, entities, spawn, use, clear, logout)");
            } else {
                out.addAll(lines);
            }
        }
        // the client works through what the server sent, as between two frames
        client.runQueuedWork();
        Chat.drain().forEach(chat -> out.add("[Chat] " + chat));
        return out;
    }

    private void logout() {
        if (!loggedOut) {
            loggedOut = true;
            client.disconnect();
        }
    }

    /** the end of input: the client leaves, the server saves and stops */
    public void stop() {
        logout();
        server.stop();
    }
}
