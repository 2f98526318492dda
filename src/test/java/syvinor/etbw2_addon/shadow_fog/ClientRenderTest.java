package syvinor.etbw2_addon.shadow_fog;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** 客户端画面：迷雾、天空、光照、边框、音乐、暗影村民（工作 20-25） */
class ClientRenderTest {
    /** 正午开启迷雾并启动暗影之日 */
    static final String[] SUN = {"/shadow_fog enable true", "/time set 6000", "/shadow_fog shadow_sun start", "tick 1"};
    static final String VANILLA_FOG = "fog: near 172.800 far 192.000 (vanilla)";
    static final String NETHER = "/execute in minecraft:the_nether run tp @s 0 64 0";

    @TempDir
    Path dir;

    /** 写入配置后启动游戏 */
    static GameSession game(Path dir, String toml, boolean remote, String... mods) throws IOException {
        GameSession.config(dir, toml);
        return new GameSession(dir, List.of(mods), remote);
    }

    @Test
    void fogColourByHeightAndDistance() throws IOException {
        try (GameSession g = game(dir, "[shadow_fog.fog]\nfogRGB = [0, 0, 0]\nfogStart = 10\nfogRange = 5\n" + GameSession.ironSet(dir), false)) {
            String off = g.text("/time set 6000", "tick 1", "frame");
            assertTrue(off.contains("fog colour: 0.753 0.847 1.000 (native 0.753 0.847 1.000)") && off.contains(VANILLA_FOG), off);
            g.run("/shadow_fog enable true");
            // 眼睛高度 = 脚 + 1.62：<10 原色，<32 混 40%，<50 混 80%，否则全为 fogRGB
            assertTrue(g.text("/tp @s 0 8 0", "frame").contains("fog colour: 0.753 0.847 1.000 (native"));
            assertTrue(g.text("/tp @s 0 30 0", "frame").contains("fog colour: 0.452 0.508 0.600 (native"));
            assertTrue(g.text("/tp @s 0 48 0", "frame").contains("fog colour: 0.151 0.169 0.200 (native"));
            String high = g.text("/tp @s 0 49 0", "frame");
            assertTrue(high.contains("fog colour: 0.000 0.000 0.000 (native"), high);
            assertTrue(high.contains("fog: near 10.000 far 15.000 (taken over by the mod)"), high);
            // fullScreenFog：天空之后向 skyRGB 混 30%
            assertTrue(high.contains("shader fog colour: after sky 0.127 0.086 0.162, last 0.000 0.000 0.000"), high);
            String water = g.text("underwater on", "frame");
            assertTrue(water.contains("fog colour: 0.020 0.020 0.200 (native") && water.contains("near -8.000 far 96.000 (vanilla)"), water);
            g.run("underwater off");
            // 下界不在 shadowSunDimList：下界迷雾关时全原版，开了也不染色
            String nether = g.text(NETHER, "tick 1", "frame");
            assertTrue(nether.contains(VANILLA_FOG) && !nether.contains("fog colour: 0.000"), nether);
            nether = g.text("/shadow_fog enable true", "frame");
            assertTrue(nether.matches("(?s).*fog colour: ([0-9. ]+) \\(native \\1\\).*"), nether);
            String armor = g.text("/execute in minecraft:overworld run tp @s 0 64 0", "tick 1",
                    "/item replace entity @s armor.head with minecraft:iron_helmet",
                    "/item replace entity @s armor.chest with minecraft:iron_chestplate",
                    "/item replace entity @s armor.legs with minecraft:iron_leggings",
                    "/item replace entity @s armor.feet with minecraft:iron_boots", "frame");
            assertTrue(armor.contains("fog colour: 0.000 0.000 0.000") && armor.contains(VANILLA_FOG), armor);
        }
        try (GameSession g = game(dir.resolve("b"), "[shadow_fog.fog]\nfogRGB = [0, 0, 0]\nfullScreenFog = false\n", false)) {
            assertTrue(g.text("/shadow_fog enable true", "frame").contains("shader fog colour: after sky 0.000 0.000 0.000"));
        }
    }

    @Test
    void skyDuringShadowSunAndShaderPath() throws IOException {
        String colours = "[shadow_fog.sun]\nshadowSunSkyRGB = [255, 0, 0]\nshadowSunFogRGB = [0, 255, 0]\n";
        try (GameSession g = game(dir, colours, false)) {
            assertTrue(g.text("/shadow_fog enable true", "frame").contains("sky: vanilla\nafter sky: nothing drawn"));
            String sun = g.text(SUN) + g.text("frame");
            assertTrue(sun.contains("sky: custom, TRIANGLE_STRIP 66 vertices alpha 1.000 x8"), sun);
            // 顶部 shadowSunSkyRGB，地平线 shadowSunFogRGB（与底盖无接缝），正午紫色太阳在头顶
            assertTrue(sun.contains("sky heights: zenith 1.000 0.000 0.000, horizon 0.000 1.000 0.000, quad at 90 degrees"), sun);
            assertTrue(sun.contains("QUADS 4 vertices alpha 1.000") && sun.contains("0.800 0.300 0.900"), sun);
            assertTrue(sun.contains("after sky: nothing drawn"), sun);
            assertTrue(g.text("/shadow_fog shadow_sun stop", "frame").contains("sky: vanilla\n"));
        }
        // 光影（OptiFine）+ shaderCompatMode：暗影之日外也在天空之后画
        try (GameSession g = game(dir.resolve("b"), colours + "[shadow_fog.shader]\nshaderCompatMode = true\n", false, "optifine")) {
            assertTrue(g.text("/shadow_fog enable true", "frame").contains("sky: vanilla\nafter sky: TRIANGLE_STRIP 66 vertices alpha 1.000 x8"));
            String sun = g.text(SUN) + g.text("frame");
            assertTrue(sun.contains("sky: vanilla\nafter sky: TRIANGLE_STRIP") && sun.contains("QUADS 4 vertices alpha 1.000"), sun);
            // 光影下同样：天顶 skyRGB、地平线 fogRGB，上午九点的太阳与原版同高，带紫色
            String morning = g.text("/time set 3000", "tick 1", "frame");
            assertTrue(morning.contains("after sky heights: zenith 0.424 0.286 0.541, horizon 0.243 0.165 0.290, quad at 45 degrees")
                    && morning.contains("0.800 0.300 0.900"), morning);
        }
        // Oculus 光影包：只在暗影之日画
        try (GameSession g = game(dir.resolve("c"), "", false, "oculus")) {
            assertTrue(g.text("/shadow_fog enable true", "frame").contains("after sky: nothing drawn"));
            String sun = g.text(SUN) + g.text("frame");
            assertTrue(sun.contains("sky: vanilla\nafter sky: TRIANGLE_STRIP 66 vertices alpha 1.000 x8"), sun);
        }
    }

    @Test
    void darknessGammaDuringShadowSunInOverworld() throws IOException {
        try (GameSession g = game(dir, "", false)) {
            assertTrue(g.text("/shadow_fog enable true", "frame").contains("darkness gamma: 0.000"));
            assertTrue((g.text(SUN) + g.text("frame")).contains("darkness gamma: 1.000"));
            assertTrue(g.text("/shadow_fog shadow_sun stop", "frame").contains("darkness gamma: 0.000"));
            // 下界的暗影之日：维度类型不是主世界，不强制
            String nether = g.text(NETHER, "tick 1", "/shadow_fog enable true", "/shadow_fog shadow_sun start", "tick 1", "frame");
            assertTrue(nether.contains("The Shadow Sun rises") && nether.contains("darkness gamma: 0.000"), nether);
        }
    }

    @Test
    void borderFadesInAndOut() throws IOException {
        try (GameSession g = game(dir, "[shadow_fog.border]\nborderFadeInTicks = 2\nborderFadeOutTicks = 2\n", false)) {
            // 按游戏刻渐变，与帧数无关；每帧只画一次，铺满整个 GUI
            assertTrue(g.text("/shadow_fog enable true", "frame", "frame").contains("border: none"));
            String half = g.text("tick 1", "frame", "frame");
            assertTrue(half.contains("border: QUADS 4 vertices alpha 0.500\nborder colours: 1.000 1.000 1.000\n"
                    + "border area: 0.000 0.000 to 427.000 240.000 (GUI 427.000 x 240.000)") && !half.contains("alpha 1.000"), half);
            assertTrue(g.text("tick 1", "frame").contains("border: QUADS 4 vertices alpha 1.000"));
            // 迷雾关后渐退（fog_screen 见 CommandTest）
            String out = g.text("/shadow_fog enable false", "tick 1", "frame");
            assertTrue(out.contains("border: QUADS 4 vertices alpha 0.500"), out);
            assertTrue(g.text("tick 1", "frame").contains("border: none"));
        }
        try (GameSession g = game(dir.resolve("b"), "[shadow_fog.border]\nfogBorderMode = \"Color\"\nborderRGB = [255, 0, 0]\n"
                + "borderAlpha = 51\nborderFadeInTicks = 2\n", false)) {
            String out = g.text("/shadow_fog enable true", "tick 1", "frame");
            assertTrue(out.contains("border: QUADS 16 vertices alpha 0.100\nborder colours: 1.000 0.000 0.000\nborder area: 0.000 0.000 to 427.000"), out);
            assertTrue(g.text("tick 1", "frame").contains("border: QUADS 16 vertices alpha 0.200"));
        }
    }

    @Test
    void musicDuringShadowSun() throws IOException {
        String bgm = "music: shadow_fog:ost.event_bgm.shadow_sun (looping)";
        try (GameSession g = game(dir, "", false)) {
            assertTrue(g.text("/shadow_fog enable true", "tick 1", "frame").contains("music: none"));
            String on = g.text(SUN) + g.text("frame");
            assertTrue(on.contains(bgm) && !on.contains("missing"), on);
            assertTrue(g.text("/shadow_fog shadow_sun stop", "tick 1", "frame").contains("music: none"));
        }
        try (GameSession g = game(dir.resolve("b"), "[shadow_fog.bgm]\nbgmEnabled = false\n", false)) {
            assertTrue((g.text(SUN) + g.text("frame")).contains("music: none"));
        }
    }

    @Test
    void shadowVillagerTexture() throws IOException {
        try (GameSession g = game(dir, "", false)) {
            String out = g.text("/summon shadow_fog:shadow_villager", "entities");
            assertTrue(out.contains("model=VillagerModel minecraft:villager#main texture=shadow_fog:textures/entity/shadow_villager.png"), out);
            assertFalse(out.contains("(missing)"), out);
        }
    }
}
