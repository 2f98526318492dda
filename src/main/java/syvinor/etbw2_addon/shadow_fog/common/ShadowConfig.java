/*
 * Declares the Shadow Fog mod's Forge configuration and builds it once, when the class is first
 * loaded. Builder.configure runs the private constructor, which defines every option inside nested
 * named sections, and then returns both the finished spec and the instance that holds the value
 * handles. Callers read the current values through those handles with get(). The helper methods
 * turn the color lists into channels clamped to 0–255, or into 0–1 floats, and use fixed default
 * colors when a list is too short.
 */
package syvinor.etbw2_addon.shadow_fog.common;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * 暗影迷雾 — 主配置
 */
public class ShadowConfig {
    /**
     * Both constants come from the same configure call in the static block, so the handles in
     * INSTANCE are tied to this SPEC; the static getters below use INSTANCE and depend on that
     * block having run.
     */
    public static final ForgeConfigSpec SPEC;
    public static final ShadowConfig INSTANCE;

    // 暗影怪物
    public final ForgeConfigSpec.ConfigValue<List<? extends String>> shadowMonsters;
    /**
     * Entity IDs that the config comment describes as extra noon spawns on a Shadow Day in the
     * Overworld; the default is an empty list.
     */
    public final ForgeConfigSpec.ConfigValue<List<? extends String>> shadowSunNoonSpawn;
    // 护甲豁免
    public final ForgeConfigSpec.ConfigValue<List<? extends String>> shadowArmorSetIds;
    // 暗影之日
    public final ForgeConfigSpec.DoubleValue shadowDayRate;
    /**
     * Cooldown in days. The spec accepts 0 up to Integer.MAX_VALUE, and the default is 6.
     */
    public final ForgeConfigSpec.IntValue shadowCoolDay;
    // 雾效参数
    public final ForgeConfigSpec.ConfigValue<List<? extends Integer>> fogRGB;
    public final ForgeConfigSpec.ConfigValue<List<? extends Integer>> skyRGB;
    public final ForgeConfigSpec.IntValue fogStart;
    public final ForgeConfigSpec.IntValue fogRange;
    /**
     * The only fog option here that is a plain on/off switch; fogStart and fogRange are distances.
     */
    public final ForgeConfigSpec.BooleanValue fullScreenFog;
    // 边框
    public final ForgeConfigSpec.BooleanValue enableShadowBorder;
    /**
     * A free-form string with no allowed-values list, so any text is accepted here;
     * isBorderTextureMode decides what the value means.
     */
    public final ForgeConfigSpec.ConfigValue<String> fogBorderMode;
    public final ForgeConfigSpec.ConfigValue<List<? extends Integer>> borderRGB;
    /**
     * 0 to 255 is the alpha byte range, with a default of 80.
     */
    public final ForgeConfigSpec.IntValue borderAlpha;
    public final ForgeConfigSpec.IntValue borderThickness;
    public final ForgeConfigSpec.IntValue borderFadeInTicks;
    public final ForgeConfigSpec.IntValue borderFadeOutTicks;
    // BGM
    public final ForgeConfigSpec.ConfigValue<String> shadowDayBgmId;
    public final ForgeConfigSpec.BooleanValue exclusiveMusic;
    public final ForgeConfigSpec.BooleanValue bgmEnabled;

    /**
     * Defaults to true, but the config comment says it has effect only when the Born in Chaos mod
     * is installed.
     */
    public final ForgeConfigSpec.BooleanValue nightmareStalkerSpawnInShadowSun;

    // 光影兼容
    public final ForgeConfigSpec.BooleanValue shaderCompatMode;

    // 太阳
    public final ForgeConfigSpec.ConfigValue<List<? extends String>> shadowSunDimList;
    public final ForgeConfigSpec.BooleanValue shadowSunSkyEnabled;
    public final ForgeConfigSpec.ConfigValue<List<? extends Integer>> shadowSunSkyRGB;
    public final ForgeConfigSpec.ConfigValue<List<? extends Integer>> shadowSunFogRGB;

    // 减益
    public final ForgeConfigSpec.BooleanValue shadowSunDebuff;

    // 暗影村民
    public final ForgeConfigSpec.ConfigValue<String> shadowVillagerCureItem;
    /**
     * Measured in seconds, not ticks, unlike the border fade durations.
     */
    public final ForgeConfigSpec.IntValue shadowPossessionDuration;

    static {
        // configure calls ShadowConfig::new with a fresh builder, builds the spec from everything
        // that constructor defined, and returns the pair (instance, spec).
        Pair<ShadowConfig, ForgeConfigSpec> pair = new ForgeConfigSpec.Builder().configure(ShadowConfig::new);
        SPEC = pair.getRight();
        INSTANCE = pair.getLeft();
    }

    /**
     * The constructor is private, so configure is the only way the instance is created. Each final
     * field is set exactly once from a builder chain. Each push() opens a named subsection of the
     * root "shadow_fog" section and needs a matching pop(), otherwise later options land in the
     * wrong section.
     */
    private ShadowConfig(ForgeConfigSpec.Builder builder) {
        builder.comment("Shadow Fog — Main Configuration (暗影迷雾 — 主配置)").push("shadow_fog");

        // ===== 暗影怪物 =====
        builder.comment("Shadow Monsters (暗影怪物)").push("monsters");

        // The default supplier ArrayList::new yields an empty list, so by default no monsters are
        // strengthened. The element validator accepts only String entries.
        shadowMonsters = builder
                .comment("List of entity registry IDs strengthened during the Shadow Day (empty list disables).",
                         "暗影之日期间受强化的生物ID列表（实体注册名），空列表关闭此功能")
                .defineListAllowEmpty("shadowMonsters",
                        ArrayList::new,
                        o -> o instanceof String);

        // This uses the same empty default and String check as shadowMonsters, so the noon spawn
        // list is off until entries are added.
        shadowSunNoonSpawn = builder
                .comment("Additional entity IDs spawned at Shadow Day noon. Overworld only.",
                         "暗影之日正午额外生成的生物ID列表，仅在主世界生效")
                .defineListAllowEmpty("shadowSunNoonSpawn",
                        ArrayList::new,
                        o -> o instanceof String);

        // Closes "monsters". Without this pop, the "armor" section would be nested inside it and
        // the option paths in the file would change.
        builder.pop();

        // ===== 护甲豁免 =====
        builder.comment("Armor Exemption (护甲豁免)").push("armor");

        // The IDs are matched against the armor set's id field in the external armors_api config.
        // An empty list means no set is exempt.
        shadowArmorSetIds = builder
                .comment("Armor set IDs exempt from the Shadow Day DEBUFF.",
                         "From the armors_api mod, config at config/armors_api/.",
                         "Matched by the set's id field. Empty list disables exemption.",
                         "豁免暗影之日DEBUFF的护甲套装ID列表",
                         "来自 armors_api 模组，配置文件位于 config/armors_api/",
                         "使用套装的 id 字段匹配，空列表关闭豁免")
                .defineListAllowEmpty("shadowArmorSetIds",
                        ArrayList::new,
                        o -> o instanceof String);

        builder.pop();

        // ===== 暗影之日 =====
        builder.comment("Shadow Day (暗影之日)").push("shadow_sun");

        // Default 0.16, which is a 16% chance. defineInRange limits accepted values to 0.0–1.0.
        shadowDayRate = builder
                .comment("Shadow Day trigger chance (0.0 ~ 1.0).",
                         "暗影之日触发概率（0.0 ~ 1.0）")
                .defineInRange("shadowDayRate", 0.16, 0.0, 1.0);

        shadowCoolDay = builder
                .comment("Initial cooldown days before the next Shadow Day.",
                         "暗影之日初始冷却天数")
                .defineInRange("shadowCoolDay", 6, 0, Integer.MAX_VALUE);

        builder.pop();

        // ===== 雾效视觉 =====
        builder.comment("Fog Visuals (迷雾视觉)").push("fog");

        // The validator checks only that each element is an Integer. It does not check how many
        // entries there are or whether they fall in 0–255, so getRGBValue handles short lists and
        // out-of-range values when they are read.
        fogRGB = builder
                .comment("Ambient fog RGB color [R, G, B], each value 0~255.",
                         "常态迷雾RGB颜色 [R, G, B]，各值 0~255")
                .defineListAllowEmpty("fogRGB",
                        () -> new ArrayList<>(List.of(62, 42, 74)),
                        o -> o instanceof Integer);

        skyRGB = builder
                .comment("Ambient sky RGB color [R, G, B], each value 0~255.",
                         "常态天空RGB颜色 [R, G, B]，各值 0~255")
                .defineListAllowEmpty("skyRGB",
                        () -> new ArrayList<>(List.of(108, 73, 138)),
                        o -> o instanceof Integer);

        // Default 40 is the distance where the fog starts. fogRange, default 20, is a separate
        // value for where the fog fully hides the view.
        fogStart = builder
                .comment("Fog start distance.", "迷雾起始距离")
                .defineInRange("fogStart", 40, 0, Integer.MAX_VALUE);

        fogRange = builder
                .comment("Distance at which fog fully obscures vision.",
                         "迷雾完全遮挡距离")
                .defineInRange("fogRange", 20, 0, Integer.MAX_VALUE);

        fullScreenFog = builder
                .comment("Toggle the full-screen fog effect.", "全屏迷雾视效开关")
                .define("fullScreenFog", true);

        builder.pop();

        // ===== 边框 =====
        builder.comment("Screen Border (边框)").push("border");

        enableShadowBorder = builder
                .comment("Master toggle for the Shadow Day screen border.",
                         "暗影之日屏幕边框总开关")
                .define("enableShadowBorder", true);

        // Default "Texture". Per the config comments, borderRGB, borderAlpha and borderThickness
        // apply only in Color mode.
        fogBorderMode = builder
                .comment("Border render mode: Texture or Color.",
                         "边框渲染模式：Texture（贴图）或 Color（纯色）")
                .define("fogBorderMode", "Texture");

        // The default [78, 34, 94] matches the fallbacks in getBorderR/G/B and getBorderRGB, so a
        // missing channel gives the same color as an unedited config.
        borderRGB = builder
                .comment("Border solid color RGB (Color mode only) [R, G, B], each value 0~255.",
                         "边框纯色RGB（仅 Color 模式生效）[R, G, B]，各值 0~255")
                .defineListAllowEmpty("borderRGB",
                        () -> new ArrayList<>(List.of(78, 34, 94)),
                        o -> o instanceof Integer);

        borderAlpha = builder
                .comment("Border opacity (Color mode only), 0~255.",
                         "边框透明度（仅 Color 模式生效），取值 0~255")
                .defineInRange("borderAlpha", 80, 0, 255);

        borderThickness = builder
                .comment("Border thickness in pixels (Color mode only).",
                         "边框粗细/像素（仅 Color 模式生效）")
                .defineInRange("borderThickness", 8, 0, Integer.MAX_VALUE);

        // Fade-in and fade-out are measured in ticks. The default of 30 is 1.5 seconds at 20 ticks
        // per second.
        borderFadeInTicks = builder
                .comment("Border fade-in duration in ticks.",
                         "边框渐显时长/游戏刻")
                .defineInRange("borderFadeInTicks", 30, 0, Integer.MAX_VALUE);

        borderFadeOutTicks = builder
                .comment("Border fade-out duration in ticks.",
                         "边框渐隐时长/游戏刻")
                .defineInRange("borderFadeOutTicks", 30, 0, Integer.MAX_VALUE);

        builder.pop();

        // ===== 背景音乐 =====
        builder.comment("Background Music (背景音乐)").push("bgm");

        // Per the config comment, an empty string here means vanilla BGM is used. The default is a
        // namespaced sound ID.
        shadowDayBgmId = builder
                .comment("Sound ID for the Shadow Day exclusive BGM. Empty string uses vanilla BGM.",
                         "暗影之日专属BGM声音ID，空字符串使用原版BGM")
                .define("shadowDayBgmId", "shadow_fog:ost.event_bgm.shadow_sun");

        exclusiveMusic = builder
                .comment("Master toggle for Shadow Day exclusive BGM.",
                         "Enabled: loops the BGM set by shadowDayBgmId during the Shadow Day and stops vanilla BGM.",
                         "Disabled: keeps vanilla BGM during the Shadow Day.",
                         "暗影之日专属BGM总开关",
                         "开启后：暗影之日期间循环播放 shadowDayBgmId 指定的BGM，停止原版BGM",
                         "关闭后：暗影之日期间不修改BGM，固定使用原版BGM系统")
                .define("exclusiveMusic", true);

        bgmEnabled = builder
                .comment("Master toggle for BGM.", "BGM总开关")
                .define("bgmEnabled", true);

        builder.pop();

        // ===== 梦魇寻踪兽 =====
        builder.comment("Nightmare Stalker (梦魇寻踪兽)").push("nightmare_stalker");

        // The default is true. The config comment describes a single spawn at tick 6000, within
        // 100–200 blocks of the player.
        nightmareStalkerSpawnInShadowSun = builder
                .comment("Spawn a Nightmare Stalker near the player at Shadow Day noon (tick 6000). Requires Born in Chaos.",
                         "Enabled: cancels vanilla night spawn + removes the \"You feel like something is chasing you\" red text.",
                         "Only during the configured Shadow Day, spawns one within a 100-200 block radius at noon.",
                         "暗影之日正午（6000刻）在玩家周围生成梦魇寻踪兽（Born in Chaos 联动）",
                         "需要安装 Born in Chaos 模组，否则此配置无效",
                         "开启后：取消原版夜间自然生成机制 + 移除\"You feel like something is chasing you\"红字提示",
                         "仅在配置的暗影之日生效，于正午在玩家100-200格半径范围内生成一只")
                .define("nightmareStalkerSpawnInShadowSun", true);

        builder.pop();

        // ===== 光影兼容 =====
        builder.comment("Shader Compatibility (光影兼容)").push("shader");

        // Off by default. When on, the config comment says a custom sky rendering replaces the
        // vanilla fog for shader packs.
        shaderCompatMode = builder
                .comment("Shader compatibility mode (Oculus / OptiFine). Uses custom sky rendering instead of vanilla fog.",
                         "光影兼容模式（Oculus / OptiFine），开启后使用自定义天空渲染替代原版迷雾")
                .define("shaderCompatMode", false);

        builder.pop();

        // ===== 太阳 =====
        builder.comment("Shadow Sun (暗影太阳)").push("sun");

        // By default the list holds only "minecraft:overworld". An empty list turns off the sun
        // replacement in every dimension.
        shadowSunDimList = builder
                .comment("Dimension IDs where the dark purple sun is replaced. Empty list disables replacement.",
                         "替换暗紫色太阳的维度ID列表，空列表则不替换")
                .defineListAllowEmpty("shadowSunDimList",
                        () -> new ArrayList<>(List.of("minecraft:overworld")),
                        o -> o instanceof String);

        shadowSunSkyEnabled = builder
                .comment("Render the dark purple sky dome (and the shadow_sun texture) during the Shadow Day.",
                         "Off: vanilla sky remains; only ambient light is darkened.",
                         "暗影之日期间是否渲染暗紫色天空穹顶与 shadow_sun 太阳贴图",
                         "关闭后保留原版天空，仅保留环境光压暗")
                .define("shadowSunSkyEnabled", true);

        // The defaults [75, 30, 110] for the sky and [45, 20, 65] for the haze match the fallbacks
        // in getShadowSunSkyRGB and getShadowSunFogRGB.
        shadowSunSkyRGB = builder
                .comment("Sky dome RGB color during the Shadow Day [R, G, B], each value 0~255.",
                         "暗影之日期间天空穹顶RGB颜色 [R, G, B]，各值 0~255")
                .defineListAllowEmpty("shadowSunSkyRGB",
                        () -> new ArrayList<>(List.of(75, 30, 110)),
                        o -> o instanceof Integer);

        shadowSunFogRGB = builder
                .comment("Horizon haze RGB color during the Shadow Day [R, G, B], each value 0~255.",
                         "暗影之日期间地平线雾色RGB [R, G, B]，各值 0~255")
                .defineListAllowEmpty("shadowSunFogRGB",
                        () -> new ArrayList<>(List.of(45, 20, 65)),
                        o -> o instanceof Integer);

        builder.pop();

        // ===== 减益 =====
        builder.comment("Debuff (减益效果)").push("debuff");

        shadowSunDebuff = builder
                .comment("Master toggle for the Shadow Day DEBUFF.",
                         "Enabled: applies Weakness and Slowness to players during the Shadow Day.",
                         "Disabled: no DEBUFF applied during the Shadow Day.",
                         "暗影之日DEBUFF总开关",
                         "开启后：暗影之日期间玩家受到虚弱和缓慢效果",
                         "关闭后：暗影之日期间不施加DEBUFF")
                .define("shadowSunDebuff", true);

        builder.pop();

        // ===== 暗影村民 =====
        builder.comment("Shadow Villager (暗影村民)").push("shadow_villager");

        // This is a registry name given as a string. The config comment says an empty string turns
        // curing off and that each cure uses up one item.
        shadowVillagerCureItem = builder
                .comment("Item ID (registry name) used to cure a Shadow Villager; right-click consumes one. Empty disables curing.",
                         "Example: minecraft:golden_apple",
                         "治愈暗影村民所需的道具ID（物品注册名），右键使用消耗一个该物品",
                         "空字符串则禁用治愈功能",
                         "示例：minecraft:golden_apple")
                .define("shadowVillagerCureItem", "minecraft:golden_apple");

        // The minimum is 1, so the duration can never be zero. The default of 60 seconds is one
        // minute.
        shadowPossessionDuration = builder
                .comment("Shadow infection (shadow_possession) effect duration in seconds.",
                         "A Villager mutates into a Shadow Villager ONLY when this effect expires naturally.",
                         "Manual clearing (milk / commands / NBT removal) never triggers the mutation.",
                         "If the Shadow Day ends while the effect is still active (not yet mutated), the effect",
                         "is removed WITHOUT mutation and the countdown restarts from full on the next Shadow Day.",
                         "Configurable; default 60 (1 minute). All amplifier levels behave identically.",
                         "暗影感染效果持续时长(秒)，村民仅在效果【自然结束】时变异为暗影村民。",
                         "通过牛奶/指令/手动清除不会触发变异，仅药水自然结束才会。",
                         "若暗影之日结束时效果仍在(未变异)，则效果直接失效不变异，并在下次暗影之日从满时长重新计时。",
                         "可配置，默认60(1分钟)。所有等级效果一致。")
                .defineInRange("shadowPossessionDuration", 60, 1, Integer.MAX_VALUE);

        builder.pop();

        // Closes the root "shadow_fog" section opened at the start of the constructor. This
        // balances the first push and ends the definitions before configure builds the spec.
        builder.pop();
    }

    // ===== 工具方法 =====

    private static int getRGBValue(List<? extends Integer> list, int index, int defaultVal) {
        // Returns the value at index only when the list is non-null, long enough, and the element
        // is non-null, clamped to 0–255; otherwise it returns defaultVal. Example: for [300, -5],
        // index 0 gives 255, index 1 gives 0, and index 2 gives defaultVal.
        if (list != null && list.size() > index) {
            Integer val = list.get(index);
            if (val != null) return Math.max(0, Math.min(255, val));
        }
        return defaultVal;
    }

    /**
     * These static forms read INSTANCE and return 0–255 ints. The fallbacks 62, 42 and 74 match
     * the fogRGB default list.
     */
    public static int getFogR() { return getRGBValue(INSTANCE.fogRGB.get(), 0, 62); }
    public static int getFogG() { return getRGBValue(INSTANCE.fogRGB.get(), 1, 42); }
    public static int getFogB() { return getRGBValue(INSTANCE.fogRGB.get(), 2, 74); }

    /**
     * The same pattern as the fog getters, for the Color-mode border, with fallbacks 78, 34 and
     * 94.
     */
    public static int getBorderR() { return getRGBValue(INSTANCE.borderRGB.get(), 0, 78); }
    public static int getBorderG() { return getRGBValue(INSTANCE.borderRGB.get(), 1, 34); }
    public static int getBorderB() { return getRGBValue(INSTANCE.borderRGB.get(), 2, 94); }

    /**
     * Reads the list once, so all three channels come from the same snapshot, then divides each
     * clamped channel by 255 to get a 0–1 float. Example: 62 becomes about 0.243. Each call
     * returns a new array.
     */
    public float[] getFogRGB() {
        List<? extends Integer> list = fogRGB.get();
        return new float[]{
            getRGBValue(list, 0, 62) / 255.0f,
            getRGBValue(list, 1, 42) / 255.0f,
            getRGBValue(list, 2, 74) / 255.0f
        };
    }

    /**
     * Same conversion for the normal sky. With the defaults this is about (0.424, 0.286, 0.541).
     */
    public float[] getSkyRGB() {
        List<? extends Integer> list = skyRGB.get();
        return new float[]{
            getRGBValue(list, 0, 108) / 255.0f,
            getRGBValue(list, 1, 73) / 255.0f,
            getRGBValue(list, 2, 138) / 255.0f
        };
    }

    /**
     * Shadow Day sky dome color. 110/255 is about 0.431 for the default blue channel.
     */
    public float[] getShadowSunSkyRGB() {
        List<? extends Integer> list = shadowSunSkyRGB.get();
        return new float[]{
            getRGBValue(list, 0, 75) / 255.0f,
            getRGBValue(list, 1, 30) / 255.0f,
            getRGBValue(list, 2, 110) / 255.0f
        };
    }

    /**
     * Shadow Day horizon haze color. An empty list falls back to (45, 20, 65), which is about
     * (0.176, 0.078, 0.255).
     */
    public float[] getShadowSunFogRGB() {
        List<? extends Integer> list = shadowSunFogRGB.get();
        return new float[]{
            getRGBValue(list, 0, 45) / 255.0f,
            getRGBValue(list, 1, 20) / 255.0f,
            getRGBValue(list, 2, 65) / 255.0f
        };
    }

    /**
     * Float form of the border color. Unlike getBorderR/G/B, it scales to 0–1 and does not take
     * borderAlpha into account.
     */
    public float[] getBorderRGB() {
        List<? extends Integer> list = borderRGB.get();
        return new float[]{
            getRGBValue(list, 0, 78) / 255.0f,
            getRGBValue(list, 1, 34) / 255.0f,
            getRGBValue(list, 2, 94) / 255.0f
        };
    }

    /**
     * The comparison ignores case, so "texture" also counts. Any other text, including "Color" or
     * a typo, gives false, and that is how Color mode is chosen.
     */
    public boolean isBorderTextureMode() {
        return "Texture".equalsIgnoreCase(fogBorderMode.get());
    }

}
