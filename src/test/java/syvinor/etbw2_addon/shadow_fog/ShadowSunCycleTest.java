package syvinor.etbw2_addon.shadow_fog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** 主世界的暗影之日周期、减益、怪物、生成规则、Born in Chaos、存档（JOBS 8-14） */
class ShadowSunCycleTest {

    private static final String RISES = "[Chat] The Shadow Sun rises...";
    private static final String SETS = "[Chat] The Shadow Sun has set.";

    @TempDir
    Path dir;

    private void config(String toml) throws IOException {
        GameSession.config(dir, toml);
    }

    @Test
    void fixedTriggerOnItsDayThenEverySixDaysAndEndAtWindowEnd() throws IOException {
        config("[shadow_fog.shadow_sun]\nshadowCoolDay = 1\nshadowDayRate = 0.0\n");
        try (GameSession g = new GameSession(dir)) {
            // 第 0 天窗口内：未到固定日
            assertFalse(g.text("/time set 1000", "/shadow_fog enable true", "tick 1").contains(RISES));
            assertTrue(g.text("/time set 25000", "tick 1").contains(RISES));
            // 窗口到 12600（含）为止
            assertFalse(g.text("/time set 36590", "tick 10").contains(SETS));
            assertTrue(g.text("tick 1").contains(SETS));
            assertTrue(g.text("/shadow_fog shadow_sun status").contains("(daily chance: 0%) (next fixed trigger: day 7, in 6 days)"));
            assertFalse(g.text("/time set 49000", "tick 1", "/time set 71000", "tick 1").contains(RISES));
            assertTrue(g.text("/time set 169000", "tick 1").contains(RISES));
        }
    }

    @Test
    void dailyChanceOnlyAfterTheFirstFixedTrigger() throws IOException {
        config("[shadow_fog.shadow_sun]\nshadowCoolDay = 2\nshadowDayRate = 1.0\n");
        try (GameSession g = new GameSession(dir)) {
            assertFalse(g.text("/time set 1000", "/shadow_fog enable true", "tick 1", "/time set 25000", "tick 1").contains(RISES));
            assertTrue(g.text("/time set 49000", "tick 1").contains(RISES));
            // 跳出窗口即结束
            assertTrue(g.text("/time set 61000", "tick 1").contains(SETS));
            assertTrue(g.text("/shadow_fog shadow_sun status").contains("(daily chance: 100%) (next fixed trigger: day 8, in 6 days)"));
            assertTrue(g.text("/time set 73000", "tick 1").contains(RISES));
        }
    }

    @Test
    void eachWindowIsJudgedOnceWhenItOpens() throws IOException {
        config("[shadow_fog.shadow_sun]\nshadowCoolDay = 1\nshadowDayRate = 1.0\n");
        try (GameSession g = new GameSession(dir)) {
            g.runAll("/time set 1000", "/shadow_fog enable true", "tick 1", "/time set 22790");
            // 第 1 天的窗口在 22800 打开：固定触发
            assertTrue(g.text("tick 10").contains(RISES));
            // 停止后跨过午夜：同一窗口不再掷一次概率
            g.run("/shadow_fog shadow_sun stop");
            assertFalse(g.text("tick 1300").contains(RISES));
        }
    }

    @Test
    void queuedStartFiresAtTheWindow() {
        try (GameSession g = new GameSession(dir)) {
            g.runAll("/shadow_fog enable true", "/time set 13000", "/shadow_fog shadow_sun start", "tick 20", "/time set 22798");
            assertFalse(g.text("tick 1").contains(RISES));
            assertTrue(g.text("tick 1").contains(RISES));
            assertTrue(g.text("/shadow_fog shadow_sun status").contains("active (time: 22800 ticks)"));
        }
    }

    @Test
    void debuffsSpareCreativeAndArmorSetWearers() throws IOException {
        config(GameSession.ironSet(dir));
        try (GameSession g = new GameSession(dir)) {
            g.runAll("/shadow_fog enable true", "/time set 1000", "/shadow_fog shadow_sun start", "tick 100");
            // 每 5 秒：虚弱、缓慢、挖掘疲劳；每秒：虚弱 + 缓慢 II
            String p = g.player();
            assertTrue(p.contains("minecraft:weakness") && p.contains("minecraft:slowness x2") && p.contains("minecraft:mining_fatigue"), p);
            g.runAll("/gamemode creative", "clear 2", "tick 100");
            assertFalse(g.player().contains("effects="));
            g.runAll("/gamemode survival", "/item replace entity @s armor.head with minecraft:iron_helmet",
                    "/item replace entity @s armor.chest with minecraft:iron_chestplate",
                    "/item replace entity @s armor.legs with minecraft:iron_leggings", "tick 100");
            assertTrue(g.player().contains("minecraft:mining_fatigue"));
            g.runAll("/item replace entity @s armor.feet with minecraft:iron_boots", "clear 2", "tick 100");
            assertFalse(g.player().contains("effects="));
        }
    }

    @Test
    void listedMonstersBuffedAndNoonSpawnOncePerShadowSun() throws IOException {
        config("[shadow_fog.monsters]\nshadowMonsters = [\"minecraft:zombie\"]\nshadowSunNoonSpawn = [\"minecraft:zombie\"]\n"
                + "[shadow_fog.debuff]\nshadowSunDebuff = false\n");
        try (GameSession g = new GameSession(dir)) {
            g.runAll("/shadow_fog enable true", "/time set 5000", "/summon minecraft:zombie", "/summon minecraft:cow",
                    "/shadow_fog shadow_sun start", "tick 100");
            String all = g.text("entities");
            assertTrue(all.contains("minecraft:zombie 0.5 64.0 0.5 effects=[minecraft:strength x2 200t, minecraft:speed x2 200t, minecraft:resistance 200t]"), all);
            assertFalse(all.contains("minecraft:cow 0.5 64.0 0.5 effects"), all);
            // 配置 shadowSunDebuff = false：只有每 5 秒的减益（缓慢 I）
            String p = g.player();
            assertTrue(p.contains("minecraft:mining_fatigue") && !p.contains("slowness x2"), p);
            g.runAll("/time set 5990", "tick 20", "/time set 5990", "tick 20");
            assertEquals(4, g.text("entities").split("minecraft:zombie", -1).length - 1);
            // 下一次暗影之日（正午后开始）再生成一次
            g.runAll("/shadow_fog shadow_sun stop", "/time set 7000", "/shadow_fog shadow_sun start", "tick 1");
            assertEquals(7, g.text("entities").split("minecraft:zombie", -1).length - 1);
        }
    }

    @Test
    void creatureSpawnsCancelledAndNoonMobsDeniedNaturalSpawns() throws IOException {
        config("[shadow_fog.monsters]\nshadowSunNoonSpawn = [\"minecraft:zombie\"]\n");
        try (GameSession g = new GameSession(dir)) {
            g.run("/shadow_fog enable true");
            assertTrue(g.text("spawn minecraft:cow natural").contains("Not spawned: minecraft:cow (NATURAL): the finalize event cancelled the spawn"));
            assertTrue(g.text("spawn minecraft:zombie natural").startsWith("Spawned"));
            g.runAll("/time set 1000", "/shadow_fog shadow_sun start");
            assertTrue(g.text("spawn minecraft:cow chunk_generation").contains("Not spawned: minecraft:cow (CHUNK_GENERATION)"));
            assertTrue(g.text("spawn minecraft:zombie natural").contains("Not spawned: minecraft:zombie (NATURAL): the position check denied it"));
            assertTrue(g.text("/summon minecraft:cow").contains("[Chat] Summoned new Cow"));
        }
    }

    @Test
    void bornInChaosStalkerRules() {
        try (GameSession g = new GameSession(dir, "born_in_chaos_v1")) {
            assertTrue(g.text("/gamerule theappearanceoftheNightmareStalker").contains("is currently set to: false"));
            // 警告消息（含 nightmare_stalker）被过滤，其他消息照常
            assertFalse(g.text("/summon born_in_chaos_v1:nightmare_stalker").contains("[Chat]"));
            assertTrue(g.text("/summon minecraft:zombie").contains("[Chat] Summoned new Zombie"));
            assertTrue(g.text("spawn born_in_chaos_v1:nightmare_stalker natural").startsWith("Not spawned"));
            g.runAll("/shadow_fog enable true", "/time set 5990", "/shadow_fog shadow_sun start", "tick 20");
            Matcher m = Pattern.compile("#\\d+ born_in_chaos_v1:nightmare_stalker (\\S+) \\S+ (\\S+)").matcher(g.text("entities"));
            assertTrue(m.find() && m.find());
            double d = Math.hypot(Double.parseDouble(m.group(1)) - 0.5, Double.parseDouble(m.group(2)) - 0.5);
            assertTrue(d >= 99 && d <= 201, "distance " + d);
            assertFalse(m.find());
        }
    }

    @Test
    void bornInChaosLeftAloneWhenTheConfigIsOff() throws IOException {
        config("[shadow_fog.nightmare_stalker]\nnightmareStalkerSpawnInShadowSun = false\n");
        try (GameSession g = new GameSession(dir, "born_in_chaos_v1")) {
            assertTrue(g.text("/gamerule theappearanceoftheNightmareStalker").contains("is currently set to: true"));
            assertTrue(g.text("/summon born_in_chaos_v1:nightmare_stalker").contains("[Chat] Summoned new"));
            assertTrue(g.text("spawn born_in_chaos_v1:nightmare_stalker natural").startsWith("Spawned"));
            g.runAll("/shadow_fog enable true", "/time set 5990", "/shadow_fog shadow_sun start", "tick 20");
            assertEquals(2, g.text("entities").split("nightmare_stalker", -1).length - 1);
        }
    }

    @Test
    void stateSurvivesARestart() {
        try (GameSession g = new GameSession(dir)) {
            g.runAll("/shadow_fog enable true", "/shadow_fog shadow_sun_debuff false", "/time set 1000", "/shadow_fog shadow_sun start", "tick 10");
        }
        try (GameSession g = new GameSession(dir)) {
            assertTrue(g.text("/shadow_fog shadow_sun status").contains("Shadow Sun status: active (time: 1010 ticks)"));
            assertFalse(g.text("tick 100", "entities").contains("mining_fatigue"));
            assertTrue(g.text("/time set 13000", "tick 1").contains(SETS));
            // 按维度保存：下界的机制仍未开启
            assertTrue(g.text("/execute in minecraft:the_nether run tp @s 0 64 0", "/shadow_fog shadow_sun start").contains("Shadow Fog is not enabled"));
        }
    }
}
