// Stand-in for Forge 47: the context a mod registers its configs with while it is constructed.
package net.minecraftforge.fml;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private final List<ModConfig> configs = new ArrayList<>();
    private String activeModId;

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        if (activeModId == null) throw new IllegalStateException("registerConfig called outside mod construction");
        configs.add(new ModConfig(type, spec, activeModId));
    }

    /** host-only: set by the loader before it constructs a mod */
    public void setActiveModId(String modId) {
        activeModId = modId;
    }

    /** host-only: loads every registered COMMON config from configDir/<modid>-common.toml */
    public static void loadConfigs(Path configDir) {
        for (ModConfig config : INSTANCE.configs) {
            if (config.getType() == ModConfig.Type.COMMON) {
                config.getSpec().load(configDir.resolve(config.getFileName()));
            }
        }
    }
}
