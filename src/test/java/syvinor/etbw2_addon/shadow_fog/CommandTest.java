package syvinor.etbw2_addon.shadow_fog;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** 指令：enable / fog_screen / shadow_sun_debuff / setbgm / shadow_sun（JOBS 3-7） */
class CommandTest {

    @TempDir
    Path dir;

    @Test
    void enableFalseStopsTheSunAndEnableTrueResetsTheCycle() {
        try (GameSession g = new GameSession(dir)) {
            g.runAll("/shadow_fog enable true", "/time set 1000", "/shadow_fog shadow_sun start");
            String off = g.text("/shadow_fog enable false");
            assertTrue(off.contains("[Chat] Shadow Fog mechanism disabled, the active Shadow Sun was stopped"), off);
            assertTrue(off.contains("[Chat] The Shadow Sun has set."), off);
            // 关闭后自然生成不再被拦截
            assertTrue(g.text("spawn minecraft:cow natural").startsWith("Spawned"));
            assertTrue(g.text("/shadow_fog enable false").contains("[Chat] Shadow Fog mechanism disabled"));
            // 第 3 天重新开启：下次固定触发 = 3 + 6
            String on = g.text("/time set 73000", "/shadow_fog enable true", "/shadow_fog shadow_sun status");
            assertTrue(on.contains("Shadow Sun status: inactive (daily chance not active yet, waiting for the first fixed trigger) (next fixed trigger: day 9, in 6 days)"), on);
        }
    }

    @Test
    void fogScreenTurnsTheBorderOff() {
        try (GameSession g = new GameSession(dir)) {
            g.runAll("/shadow_fog enable true", "/time set 1000", "/shadow_fog shadow_sun start");
            assertTrue(g.text("tick 1", "frame").contains("border: QUADS 4 vertices"));
            assertTrue(g.text("/shadow_fog fog_screen false").contains("[Chat] Shadow Sun fog border disabled"));
            // 关闭后边框渐隐至无
            assertTrue(g.text("tick 30", "frame").contains("border: none"));
            assertTrue(g.text("/shadow_fog fog_screen true").contains("[Chat] Shadow Sun fog border enabled"));
            assertTrue(g.text("tick 1", "frame").contains("border: QUADS 4 vertices"));
        }
    }

    @Test
    void debuffSwitchStopsThePeriodicDebuffs() {
        try (GameSession g = new GameSession(dir)) {
            g.runAll("/shadow_fog enable true", "/time set 1000", "/shadow_fog shadow_sun start");
            assertTrue(g.text("/shadow_fog shadow_sun_debuff false").contains("[Chat] Shadow Sun debuff disabled"));
            // 每 5 秒的挖掘疲劳不再施加；DebuffHandler 按配置照常施加
            g.run("tick 100");
            String player = g.player();
            assertFalse(player.contains("mining_fatigue"), player);
            assertTrue(player.contains("minecraft:slowness x2"), player);
            assertTrue(g.text("/shadow_fog shadow_sun_debuff true").contains("[Chat] Shadow Sun debuff enabled"));
            assertTrue(g.text("tick 100", "entities").contains("minecraft:mining_fatigue"));
        }
    }

    @Test
    void setBgmSetsKeepsAndBlankResetsTheMusic() {
        try (GameSession g = new GameSession(dir)) {
            assertTrue(g.text("/shadow_fog setbgm ").contains("[Chat] Shadow Sun music reset to vanilla"));
            g.runAll("/shadow_fog enable true", "/time set 1000", "/shadow_fog shadow_sun start", "tick 1");
            assertTrue(g.text("frame").contains("music: none"));
            assertTrue(g.text("/shadow_fog setbgm minecraft:music.end")
                    .contains("[Chat] Shadow Sun music set to: minecraft:music.end"));
            assertTrue(g.text("tick 1", "frame").contains("music: minecraft:music.end (looping)"));
        }
        // 存入配置文件：重启后仍然生效
        try (GameSession g = new GameSession(dir)) {
            assertTrue(g.text("tick 1", "frame").contains("music: minecraft:music.end (looping)"));
            g.runAll("/shadow_fog setbgm   ", "tick 1");
            assertTrue(g.text("frame").contains("music: none"));
        }
        try (GameSession g = new GameSession(dir)) {
            assertTrue(g.text("tick 1", "frame").contains("music: none"));
        }
    }

    @Test
    void shadowSunStartQueuesStopsAndRefuses() {
        try (GameSession g = new GameSession(dir)) {
            g.runAll("/shadow_fog enable true", "/time set 13000");
            // 窗口外：排队，再排队被拒
            assertTrue(g.text("/shadow_fog shadow_sun start")
                    .contains("[Chat] Shadow Sun queued, it starts in the next window (day 1, tick 22800)"));
            assertTrue(g.text("/shadow_fog shadow_sun start").contains("[Chat] The Shadow Sun is already queued for the next window"));
            assertTrue(g.text("/shadow_fog shadow_sun status").contains("[Chat] Shadow Sun status: queued, it starts in the next window"));
            // stop 取消排队
            assertTrue(g.text("/shadow_fog shadow_sun stop").contains("[Chat] Shadow Sun stopped"));
            assertTrue(g.text("/time set 22800", "tick 20", "/shadow_fog shadow_sun status").contains("Shadow Sun status: inactive"));
            // 窗口内：立即开始，再开始被拒
            String start = g.text("/shadow_fog shadow_sun start");
            assertTrue(start.contains("[Chat] Shadow Sun started") && start.contains("[Chat] The Shadow Sun rises..."), start);
            assertTrue(g.text("/shadow_fog shadow_sun start").contains("[Chat] The Shadow Sun is already active"));
            assertTrue(g.text("tick 5", "/shadow_fog shadow_sun status").contains("[Chat] Shadow Sun status: active (time: 22825 ticks)"));
            String stop = g.text("/shadow_fog shadow_sun stop");
            assertTrue(stop.contains("[Chat] Shadow Sun stopped") && stop.contains("[Chat] The Shadow Sun has set."), stop);
            // 同一窗口内不会自己再次开始
            assertTrue(g.text("tick 40", "/shadow_fog shadow_sun status").contains("Shadow Sun status: inactive"));
        }
    }
}
