// Stand-in for the Minecraft client's chat window: what the player sees in chat, shown by the launcher.
package host;

import java.util.ArrayList;
import java.util.List;

public class Chat {
    private static final List<String> LINES = new ArrayList<>();

    public static synchronized void add(String line) {
        LINES.add(line);
    }

    /** the lines added since the last call */
    public static synchronized List<String> drain() {
        List<String> out = new ArrayList<>(LINES);
        LINES.clear();
        return out;
    }
}
