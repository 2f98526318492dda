// Stand-in for the Minecraft launcher: starts a singleplayer game with the mod and reads typed lines from standard input.
//   --gameDir <dir>    game directory (default run/)
//   --mods a,b         stand-in mods to load beside the mod: born_in_chaos_v1, oculus, optifine
//   --remote           the client hears the server only through packets (no singleplayer server)
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Launcher {
    public static void main(String[] args) throws IOException {
        if (System.getProperty("org.apache.logging.log4j.level") == null) {
            System.setProperty("org.apache.logging.log4j.level", "INFO");
        }
        Path gameDir = Path.of("run");
        List<String> mods = new ArrayList<>();
        boolean remote = false;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--gameDir" -> gameDir = Path.of(args[++i]);
                case "--mods" -> mods.addAll(Arrays.asList(args[++i].split(",")));
                case "--remote" -> remote = true;
                default -> throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        Game game = new Game(gameDir, mods, remote);
        System.out.println("Ready: type /commands, tick <n>, frame, underwater on|off, entities, spawn <entity> natural|chunk_generation, use <n>, clear <n>, logout");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            System.out.println("> " + line);
            game.run(line).forEach(System.out::println);
        }
        game.stop();
    }
}
