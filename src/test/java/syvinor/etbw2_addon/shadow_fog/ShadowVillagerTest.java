/*
 * Tests the shadow villager through a text-driven GameSession. Each test writes a config with the
 * possession duration, enables shadow fog at world time 1000 and summons villagers. It then sends
 * commands and "tick N" steps and checks the "entities" report and the results of "use". The
 * helper game builds the session, and ids reads entity numbers from that report in list order.
 */
package syvinor.etbw2_addon.shadow_fog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** 暗影村民：感染、交互、治愈、铁傀儡（JOBS 15-18） */
class ShadowVillagerTest {

    /**
     * JUnit makes a new temporary directory for each test, so each session gets its own config
     * file.
     */
    @TempDir
    Path dir;

    /** 按 shadowPossessionDuration 开一局，主世界 1000 刻，已开启机制并召唤 n 个村民 */
    private GameSession game(int seconds, int villagers) throws IOException {
        // The seconds argument becomes the shadowPossessionDuration value; game(1, 3) writes
        // "shadowPossessionDuration = 1".
        GameSession.config(dir, "[shadow_fog.shadow_villager]\nshadowPossessionDuration = " + seconds + "\n");
        GameSession g = new GameSession(dir);
        g.runAll("/shadow_fog enable true", "/time set 1000");
        // One summon per villager; the report later shows each one at 0.5 64.0 0.5.
        for (int i = 0; i < villagers; i++) g.run("/summon minecraft:villager");
        return g;
    }

    /** 某类实体的编号（按列表顺序） */
    private static List<String> ids(GameSession g, String type) {
        // Keeps report lines that contain the type with a space on each side, then takes the text
        // from index 1 to the first space; a line "#7 minecraft:villager 0.5 ..." gives "7",
        // dropping the '#'.
        return g.text("entities").lines().filter(l -> l.contains(" " + type + " ")).map(l -> l.substring(1, l.indexOf(' '))).toList();
    }

    @Test
    void infectedVillagerMutatesAndGolemsIgnoreIt() throws IOException {
        try (GameSession g = game(2, 1)) {
            g.runAll("/shadow_fog shadow_sun start", "tick 20");
            String v = ids(g, "minecraft:villager").get(0);
            assertTrue(g.text("entities").contains("effects=[shadow_fog:shadow_possession 40t] data=[ShadowVillager_PossessionStart]"));
            // While the shadow sun is up, using a possessed villager fails.
            assertEquals("Used #" + v + " minecraft:villager: FAIL", g.text("use " + v));
            // After 40 more ticks the villager is gone and a shadow_villager stands at the same
            // spot, carrying the original-villager data markers.
            String after = g.text("tick 40", "entities");
            assertFalse(after.contains("minecraft:villager "), after);
            assertTrue(after.contains("shadow_fog:shadow_villager 0.5 64.0 0.5 data=[ShadowVillager_OriginalData, ShadowVillager_OriginalUUID]"), after);
            // 铁傀儡不以暗影村民为目标，但会攻击僵尸
            g.runAll("/summon minecraft:iron_golem", "tick 20");
            // No entity in the report has a target, so the golem ignores the shadow villager.
            assertFalse(g.text("entities").contains("target="));
            g.runAll("/summon minecraft:zombie", "tick 20");
            assertTrue(g.text("entities").contains("minecraft:iron_golem 0.5 64.0 0.5 target=#" + ids(g, "minecraft:zombie").get(0)));
        }
    }

    @Test
    void shadowSunEndPausesInfectionAndClearingEndsIt() throws IOException {
        try (GameSession g = game(2, 2)) {
            g.runAll("/shadow_fog shadow_sun start", "tick 20");
            List<String> v = ids(g, "minecraft:villager");
            // 手动清除：附身标记随之消失
            assertFalse(g.text("clear " + v.get(0)).contains("PossessionStart"));
            g.runAll("/shadow_fog shadow_sun stop", "tick 1");
            // 暗影之日结束：效果移除、标记保留，不变异
            assertTrue(g.text("entities").contains("#" + v.get(1) + " minecraft:villager 0.5 64.0 0.5 data=[ShadowVillager_PossessionStart]"));
            // Villager 1 kept its marker, so using it still fails; the cleared villager 0 accepts
            // use.
            assertEquals("Used #" + v.get(1) + " minecraft:villager: FAIL", g.text("use " + v.get(1)));
            assertEquals("Used #" + v.get(0) + " minecraft:villager: SUCCESS", g.text("use " + v.get(0)));
            g.run("tick 60");
            // With the sun stopped, 60 ticks change nothing: the same villager ids remain, in the
            // same order.
            assertEquals(v, ids(g, "minecraft:villager"));
            // 下一次暗影之日：从满时长重新开始
            g.runAll("/shadow_fog shadow_sun start", "tick 20");
            assertTrue(g.text("entities").contains("#" + v.get(1) + " minecraft:villager 0.5 64.0 0.5 effects=[shadow_fog:shadow_possession 39t]"));
            g.run("tick 40");
            // Both villagers mutate, including the one that was cleared before.
            assertEquals(2, ids(g, "shadow_fog:shadow_villager").size());
        }
    }

    @Test
    void cureNeedsTheItemAndNoShadowSun() throws IOException {
        try (GameSession g = game(1, 3)) {
            // At 40 ticks all three villagers have mutated; a fourth shadow villager is summoned
            // directly, and exactly one golden apple is given.
            g.runAll("/shadow_fog shadow_sun start", "tick 40", "/summon shadow_fog:shadow_villager", "/give minecraft:golden_apple");
            List<String> sv = ids(g, "shadow_fog:shadow_villager");
            // Three mutated plus one summoned; the summoned one comes last in report order, so it
            // is sv.get(3).
            assertEquals(4, sv.size());
            assertTrue(g.text("use " + sv.get(0)).endsWith("FAIL"));
            g.run("/shadow_fog shadow_sun stop");
            // 召唤的暗影村民没有原村民数据：不治愈、不消耗
            assertFalse(g.text("use " + sv.get(3)).endsWith("SUCCESS"));
            // This cure uses up the only apple in survival, so the next use on sv.get(1) cannot
            // succeed.
            assertTrue(g.text("use " + sv.get(0)).endsWith("SUCCESS"));
            assertFalse(g.text("use " + sv.get(1)).endsWith("SUCCESS"));
            // 创造模式不消耗
            g.runAll("/gamemode creative", "/give minecraft:golden_apple");
            // In creative one apple cures both sv.get(1) and sv.get(2).
            assertTrue(g.text("use " + sv.get(1)).endsWith("SUCCESS"));
            assertTrue(g.text("use " + sv.get(2)).endsWith("SUCCESS"));
            // 治愈后不带附身效果，不会再次变异
            String all = g.text("tick 1", "entities");
            // Counts matches through split with limit -1, which keeps trailing empty pieces, so
            // pieces minus one equals the three cured villagers.
            assertEquals(3, all.split("minecraft:villager 0.5 64.0 0.5 profession=none", -1).length - 1, all);
            assertEquals(List.of(sv.get(3)), ids(g, "shadow_fog:shadow_villager"));
        }
    }
}
