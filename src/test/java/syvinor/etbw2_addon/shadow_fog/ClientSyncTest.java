package syvinor.etbw2_addon.shadow_fog;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static syvinor.etbw2_addon.shadow_fog.ClientRenderTest.NETHER;
import static syvinor.etbw2_addon.shadow_fog.ClientRenderTest.SUN;
import static syvinor.etbw2_addon.shadow_fog.ClientRenderTest.VANILLA_FOG;
import static syvinor.etbw2_addon.shadow_fog.ClientRenderTest.game;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** 客户端同步：聊天提示、登录同步、指令同步（工作 19） */
class ClientSyncTest {
    static final String FOG = "fog: near 40.000 far 60.000 (taken over by the mod)";

    @TempDir
    Path dir;

    @Test
    void chatAtShadowSunStartAndEnd() throws IOException {
        try (GameSession g = game(dir, "", false)) {
            String start = g.text(SUN);
            assertTrue(start.contains("[Chat] The Shadow Sun rises..."), start);
            assertTrue(g.text("/time set 13000", "tick 1").contains("[Chat] The Shadow Sun has set."));
        }
    }

    @Test
    void remoteClientLearnsStateAtLoginAndOnChange() throws IOException {
        try (GameSession g = game(dir, "", true)) {
            assertTrue(g.text("frame").contains(VANILLA_FOG));
            assertTrue(g.text("/shadow_fog enable true", "frame").contains(FOG));
            assertTrue(g.text("/shadow_fog enable false", "frame").contains(VANILLA_FOG));
            g.text("/shadow_fog enable true", "/time set 23000", "/shadow_fog shadow_sun start");
        }
        // 重启：登录时静默同步迷雾与暗影之日
        try (GameSession g = game(dir, "", true)) {
            String login = g.text("frame");
            assertTrue(login.contains(FOG) && login.contains("sky: custom") && login.contains("darkness gamma: 1.000"), login);
            assertFalse(login.contains("[Chat]"), login);
            String off = g.text("/shadow_fog enable false", "frame");
            assertTrue(off.contains("[Chat] The Shadow Sun has set.") && off.contains(VANILLA_FOG) && off.contains("sky: vanilla"), off);
        }
    }

    @Test
    void clientFollowsTheDimensionItIsIn() throws IOException {
        // 下界未开启迷雾：单人游戏读取下界的数据
        try (GameSession g = game(dir, "", false)) {
            String out = g.text(SUN) + g.text(NETHER, "tick 1", "frame");
            assertTrue(out.contains(VANILLA_FOG) && out.contains("border: none") && out.contains("music: none"), out);
        }
    }
}
