/*
 * Builds a Forge config spec with one nested section per feature and exposes every value through a
 * single shared INSTANCE, which the other handlers read with get(). Colour lists are read through
 * getRGBValue, which falls back to built-in channel values and clamps to 0..255. The static
 * accessors return raw channels, and the instance methods return floats from 0 to 1 for rendering.
 */
package syvinor.shadow_fog.common;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public class ShadowConfig {

    public static final ForgeConfigSpec SPEC;
    public static final ShadowConfig INSTANCE;

    static {
        final Pair<ShadowConfig, ForgeConfigSpec> pair = new ForgeConfigSpec.Builder().configure(ShadowConfig::new);
        SPEC = pair.getRight();
        INSTANCE = pair.getLeft();
    }

    /**
     * Each field is a handle into the spec rather than a cached value; calling get() reads the
     * value currently loaded from the config file.
     */
    public final ForgeConfigSpec.ConfigValue<List<? extends String>> shadowMonsters;
    public final ForgeConfigSpec.ConfigValue<List<? extends String>> shadowSunNoonSpawn;
    public final ForgeConfigSpec.ConfigValue<List<? extends String>> shadowArmorSetIds;
    public final ForgeConfigSpec.DoubleValue shadowDayRate;
    public final ForgeConfigSpec.IntValue shadowCoolDay;
    public final ForgeConfigSpec.ConfigValue<List<? extends Integer>> fogRGB;
    public final ForgeConfigSpec.ConfigValue<List<? extends Integer>> skyRGB;
    public final ForgeConfigSpec.IntValue fogStart;
    public final ForgeConfigSpec.IntValue fogRange;
    public final ForgeConfigSpec.BooleanValue fullScreenFog;
    public final ForgeConfigSpec.BooleanValue enableShadowBorder;
    public final ForgeConfigSpec.ConfigValue<String> fogBorderMode;
    public final ForgeConfigSpec.ConfigValue<List<? extends Integer>> borderRGB;
    public final ForgeConfigSpec.IntValue borderAlpha;
    public final ForgeConfigSpec.IntValue borderThickness;
    public final ForgeConfigSpec.IntValue borderFadeInTicks;
    public final ForgeConfigSpec.IntValue borderFadeOutTicks;
    public final ForgeConfigSpec.ConfigValue<String> shadowDayBgmId;
    public final ForgeConfigSpec.BooleanValue exclusiveMusic;
    public final ForgeConfigSpec.BooleanValue bgmEnabled;
    public final ForgeConfigSpec.BooleanValue nightmareStalkerSpawnInShadowSun;
    public final ForgeConfigSpec.BooleanValue shaderCompatMode;
    public final ForgeConfigSpec.ConfigValue<List<? extends String>> shadowSunDimList;
    public final ForgeConfigSpec.BooleanValue shadowSunDebuff;
    public final ForgeConfigSpec.ConfigValue<String> shadowVillagerCureItem;

    /**
     * Each push opens a nested section under the top-level shadow_fog section, and every push has
     * a matching pop. A missing pop would nest every later section inside the previous one and
     * change the keys written to the file.
     */
    private ShadowConfig(ForgeConfigSpec.Builder builder) {
        builder.push("shadow_fog");

        builder.push("monsters");
        // The default supplier is an empty ArrayList and the validator accepts only String
        // elements, so the feature is off until ids are added.
        shadowMonsters = builder
                .comment("暗影之日期间受强化的生物ID列表（实体注册名），空列表关闭此功能")
                .defineListAllowEmpty("shadowMonsters",
                        ArrayList::new,
                        o -> o instanceof String);
        shadowSunNoonSpawn = builder
                .comment("暗影之日正午额外生成的生物ID列表，仅在主世界生效")
                .defineListAllowEmpty("shadowSunNoonSpawn",
                        ArrayList::new,
                        o -> o instanceof String);
        builder.pop();

        builder.push("armor");
        // An empty list disables the exemption, because ArmorCheck then has no ids to test.
        shadowArmorSetIds = builder
                .comment("豁免暗影之日DEBUFF的护甲套装ID列表",
                        "来自 armors_api 模组，配置文件位于 config/armors_api/",
                        "使用套装的 id 字段匹配，空列表关闭豁免")
                .defineListAllowEmpty("shadowArmorSetIds",
                        ArrayList::new,
                        o -> o instanceof String);
        builder.pop();

        builder.push("shadow_sun");
        // Ranges are enforced by the spec: a rate of 0.16 is the default, bounded to 0.0..1.0.
        shadowDayRate = builder
                .comment("暗影之日触发概率（0.0 ~ 1.0）")
                .defineInRange("shadowDayRate", 0.16, 0.0, 1.0);
        shadowCoolDay = builder
                .comment("暗影之日初始冷却天数")
                .defineInRange("shadowCoolDay", 6, 0, Integer.MAX_VALUE);
        builder.pop();

        builder.push("fog");
        // The default lists here use the same numbers as the fallbacks in getFogRGB and getSkyRGB,
        // so a missing channel in a short list still gives the default colour channel.
        fogRGB = builder
                .comment("常态迷雾RGB颜色 [R, G, B]，各值 0~255")
                .defineListAllowEmpty("fogRGB",
                        () -> new ArrayList<>(List.<Integer>of(62, 42, 74)),
                        o -> o instanceof Integer);
        skyRGB = builder
                .comment("常态天空RGB颜色 [R, G, B]，各值 0~255")
                .defineListAllowEmpty("skyRGB",
                        () -> new ArrayList<>(List.<Integer>of(108, 73, 138)),
                        o -> o instanceof Integer);
        fogStart = builder
                .comment("迷雾起始距离")
                .defineInRange("fogStart", 40, 0, Integer.MAX_VALUE);
        fogRange = builder
                .comment("迷雾完全遮挡距离")
                .defineInRange("fogRange", 20, 0, Integer.MAX_VALUE);
        fullScreenFog = builder
                .comment("全屏迷雾视效开关")
                .define("fullScreenFog", true);
        builder.pop();

        builder.push("border");
        enableShadowBorder = builder
                .comment("暗影之日屏幕边框总开关")
                .define("enableShadowBorder", true);
        // Free-form string with no validator; only isBorderTextureMode interprets it, so any value
        // other than Texture, in any letter case, acts as not-Texture.
        fogBorderMode = builder
                .comment("边框渲染模式：Texture（贴图）或 Color（纯色）")
                .define("fogBorderMode", "Texture");
        borderRGB = builder
                .comment("边框纯色RGB（仅 Color 模式生效）[R, G, B]，各值 0~255")
                .defineListAllowEmpty("borderRGB",
                        () -> new ArrayList<>(List.<Integer>of(78, 34, 94)),
                        o -> o instanceof Integer);
        borderAlpha = builder
                .comment("边框透明度（仅 Color 模式生效），取值 0~255")
                .defineInRange("borderAlpha", 80, 0, 255);
        borderThickness = builder
                .comment("边框粗细/像素（仅 Color 模式生效）")
                .defineInRange("borderThickness", 8, 0, Integer.MAX_VALUE);
        borderFadeInTicks = builder
                .comment("边框渐显时长/游戏刻")
                .defineInRange("borderFadeInTicks", 30, 0, Integer.MAX_VALUE);
        borderFadeOutTicks = builder
                .comment("边框渐隐时长/游戏刻")
                .defineInRange("borderFadeOutTicks", 30, 0, Integer.MAX_VALUE);
        builder.pop();

        builder.push("bgm");
        // Defaults to a sound id in this mod's own namespace; the comment allows an empty string
        // to fall back to vanilla music.
        shadowDayBgmId = builder
                .comment("暗影之日专属BGM声音ID，空字符串使用原版BGM")
                .define("shadowDayBgmId", "shadow_fog:ost.event_bgm.shadow_sun");
        exclusiveMusic = builder
                .comment("暗影之日专属BGM总开关",
                        "开启后：暗影之日期间循环播放 shadowDayBgmId 指定的BGM，停止原版BGM",
                        "关闭后：暗影之日期间不修改BGM，固定使用原版BGM系统")
                .define("exclusiveMusic", true);
        bgmEnabled = builder
                .comment("BGM总开关")
                .define("bgmEnabled", true);
        builder.pop();

        builder.push("nightmare_stalker");
        nightmareStalkerSpawnInShadowSun = builder
                .comment("暗影之日正午（6000刻）在玩家周围生成梦魇寻踪兽（Born in Chaos 联动）",
                        "需要安装 Born in Chaos 模组，否则此配置无效",
                        "开启后：取消原版夜间自然生成机制 + 移除\"You feel like something is chasing you\"红字提示",
                        "仅在配置的暗影之日生效，于正午在玩家100-200格半径范围内生成一只")
                .define("nightmareStalkerSpawnInShadowSun", true);
        builder.pop();

        builder.push("shader");
        shaderCompatMode = builder
                .comment("光影兼容模式（Oculus / OptiFine），开启后使用自定义天空渲染替代原版迷雾")
                .define("shaderCompatMode", false);
        builder.pop();

        builder.push("sun");
        shadowSunDimList = builder
                .comment("替换暗紫色太阳的维度ID列表，空列表则不替换")
                .defineListAllowEmpty("shadowSunDimList",
                        () -> new ArrayList<>(List.of("minecraft:overworld")),
                        o -> o instanceof String);
        builder.pop();

        builder.push("debuff");
        shadowSunDebuff = builder
                .comment("暗影之日DEBUFF总开关",
                        "开启后：暗影之日期间玩家受到虚弱和缓慢效果",
                        "关闭后：暗影之日期间不施加DEBUFF")
                .define("shadowSunDebuff", true);
        builder.pop();

        builder.push("shadow_villager");
        // Defaults to an empty string, which according to its comment disables curing.
        shadowVillagerCureItem = builder
                .comment("治愈暗影村民所需的道具ID（物品注册名），右键使用消耗一个该物品",
                        "空字符串则禁用治愈功能",
                        "示例：minecraft:golden_apple")
                .define("shadowVillagerCureItem", "");
        builder.pop();

        // Closes the outer shadow_fog section opened first, keeping push and pop balanced.
        builder.pop();
    }

    /**
     * Static shortcuts return a single clamped 0..255 channel from the shared instance; each uses
     * the same default as the list's default entry.
     */
    public static int getFogR() {
        return getRGBValue(INSTANCE.fogRGB.get(), 0, 62);
    }

    public static int getFogG() {
        return getRGBValue(INSTANCE.fogRGB.get(), 1, 42);
    }

    public static int getFogB() {
        return getRGBValue(INSTANCE.fogRGB.get(), 2, 74);
    }

    public static int getBorderR() {
        return getRGBValue(INSTANCE.borderRGB.get(), 0, 78);
    }

    public static int getBorderG() {
        return getRGBValue(INSTANCE.borderRGB.get(), 1, 34);
    }

    public static int getBorderB() {
        return getRGBValue(INSTANCE.borderRGB.get(), 2, 94);
    }

    /**
     * Converts each channel to 0..1 by dividing by 255f; for example the default fog red 62
     * becomes about 0.243, and a configured 300 is first clamped to 255, giving 1.0.
     */
    public float[] getFogRGB() {
        List<? extends Integer> list = fogRGB.get();
        return new float[]{
                getRGBValue(list, 0, 62) / 255f,
                getRGBValue(list, 1, 42) / 255f,
                getRGBValue(list, 2, 74) / 255f
        };
    }

    public float[] getSkyRGB() {
        List<? extends Integer> list = skyRGB.get();
        return new float[]{
                getRGBValue(list, 0, 108) / 255f,
                getRGBValue(list, 1, 73) / 255f,
                getRGBValue(list, 2, 138) / 255f
        };
    }

    public float[] getBorderRGB() {
        List<? extends Integer> list = borderRGB.get();
        return new float[]{
                getRGBValue(list, 0, 78) / 255f,
                getRGBValue(list, 1, 34) / 255f,
                getRGBValue(list, 2, 94) / 255f
        };
    }

    /**
     * Case-insensitive comparison against the constant, which also returns false rather than
     * throwing if the stored value is null.
     */
    public boolean isBorderTextureMode() {
        return "Texture".equalsIgnoreCase(fogBorderMode.get());
    }

    /**
     * Shared by all colour getters to tolerate short or malformed lists instead of throwing an
     * index error.
     */
    private static int getRGBValue(List<? extends Integer> list, int index, int defaultVal) {
        // A null or too-short list yields the default; for example an empty fogRGB gives 62, 42,
        // 74.
        if (list == null || list.size() <= index) return defaultVal;
        Integer val = list.get(index);
        // Null elements fall back to the default, and others are clamped: [300, -5] yields 255 and
        // 0, while index 2 of that list returns the default.
        return val != null ? Math.max(0, Math.min(255, val)) : defaultVal;
    }
}
