package syvinor.etbw2_addon.shadow_fog;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** 模组加载：注册项、指令、配置文件（JOBS 1-2） */
class LoadingTest {

    @TempDir
    Path dir;

    @Test
    void modLoadsItsEntityAndCommands() {
        try (GameSession g = new GameSession(dir)) {
            assertTrue(g.text("/summon shadow_fog:shadow_villager").contains("Summoned new Shadow Villager"));
            assertTrue(g.text("entities").contains("shadow_fog:shadow_villager"));
            assertTrue(g.text("/shadow_fog enable true").contains("[Chat] Shadow Fog mechanism enabled"));
            assertTrue(g.text("/shadow_fog shadow_sun status")
                    .contains("Shadow Sun status: inactive (daily chance not active yet, waiting for the first fixed trigger) (next fixed trigger: day 6, in 6 days)"));
        }
    }

    @Test
    void aliasAndRefusedArgument() {
        try (GameSession g = new GameSession(dir)) {
            String refused = g.text("/shadow_fog enable maybe", "/shadow_fog shadow_sun start");
            assertTrue(refused.contains("Invalid bool, expected true or false but found 'maybe'"), refused);
            assertTrue(refused.contains("Shadow Fog is not enabled"), refused);
            assertTrue(g.text("/etbw2 shadow_fog enable true").contains("[Chat] Shadow Fog mechanism enabled"));
            assertTrue(g.text("/etbw2 shadow_fog").contains("Unknown or incomplete command"));
        }
    }

    @Test
    void configFileReplacesDefaultsAndBadValuesFallBack() throws IOException {
        GameSession.config(dir, """
                [shadow_fog.shadow_sun]
                shadowCoolDay = -1
                [shadow_fog.fog]
                fogStart = 10
                fogRange = "wide"
                """);
        try (GameSession g = new GameSession(dir)) {
            // 超出范围 → 默认 6 天；类型错误的 fogRange → 默认 20
            assertTrue(g.text("/shadow_fog enable true", "/shadow_fog shadow_sun status").contains("next fixed trigger: day 6,"));
            String frame = g.text("frame");
            assertTrue(frame.contains("fog: near 10.000 far 30.000 (taken over by the mod)"), frame);
            assertFalse(frame.contains("missing"), frame);
        }
    }
}
