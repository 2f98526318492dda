// Stand-in for Forge 47's FML paths: the game directory (the launcher's --gameDir) and its config folder.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private static Path gameDir = Path.of("run");
    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return relative.isEmpty() ? gameDir : gameDir.resolve(relative);
    }

    /** set by the launcher before loading */
    public static void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath();
    }
}
