package syvinor.etbw2_addon.shadow_fog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import syvinor.etbw2_addon.shadow_fog.client.ShaderCompat;
import syvinor.etbw2_addon.shadow_fog.client.ShadowFogRenderer;
import syvinor.etbw2_addon.shadow_fog.common.ShadowConfig;
import syvinor.etbw2_addon.shadow_fog.common.ShadowFogCommand;
import syvinor.etbw2_addon.shadow_fog.entity.ShadowVillagerEntity;
import syvinor.etbw2_addon.shadow_fog.event.ShadowSunEventHandler.DimensionShadowData;
import syvinor.etbw2_addon.shadow_fog.network.PacketHandler;
import syvinor.etbw2_addon.shadow_fog.network.ShadowSunPacket;
import syvinor.etbw2_addon.shadow_fog.network.ShadowSyncPacket;

/**
 * 模组入口：注册效果、实体、音效与配置，并按维度保存暗影数据。
 */
@Mod("shadow_fog")
public class ShadowEffectMod {

    public static final Logger LOGGER = LogManager.getLogger("ShadowFog");

    private static final String DATA_NAME = "shadow_fog_dimension_data";

    /** 按维度键记住的数据（单人游戏时客户端直接读取） */
    private static final Map<String, DimensionShadowData> DIMENSION_DATA = new ConcurrentHashMap<>();

    public ShadowEffectMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModEffects.register(modBus);
        ModEntities.register(modBus);
        ModSounds.register(modBus);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, ShadowConfig.SPEC);
    }

    public static DimensionShadowData getOrCreateDimensionData(ServerLevel level) {
        DimensionShadowData data = level.m_8895_().m_164861_(DimensionShadowData::load, DimensionShadowData::new, DATA_NAME);
        DIMENSION_DATA.put(level.m_46472_().m_135782_().toString(), data);
        return data;
    }

    public static DimensionShadowData getDimensionData(String dimensionKey) {
        return DIMENSION_DATA.get(dimensionKey);
    }

    @Mod.EventBusSubscriber(modid = "shadow_fog", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ModEvents {

        @SubscribeEvent
        public static void onCommonSetup(FMLCommonSetupEvent event) {
            PacketHandler.init();
        }

        @SubscribeEvent
        public static void onAttributeCreation(EntityAttributeCreationEvent event) {
            event.put(ModEntities.SHADOW_VILLAGER.get(), ShadowVillagerEntity.createAttributes().m_22265_());
        }
    }

    @Mod.EventBusSubscriber(modid = "shadow_fog", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ClientEvents {

        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            ShadowFogRenderer.init();
            ShaderCompat.init();
        }
    }

    @Mod.EventBusSubscriber(modid = "shadow_fog")
    public static class ForgeEvents {

        @SubscribeEvent
        public static void onRegisterCommands(RegisterCommandsEvent event) {
            ShadowFogCommand.register(event.getDispatcher());
        }

        /** 登录时同步所在维度的迷雾 / Debuff 状态与暗影之日状态（静默） */
        @SubscribeEvent
        public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
            if (!(event.getEntity() instanceof ServerPlayer player)) return;
            DimensionShadowData data = getOrCreateDimensionData(player.m_284548_());
            PacketHandler.sendToClient(new ShadowSyncPacket(data.isFogEnabled(), data.isDebuffEnabled()), player);
            PacketHandler.sendToClient(new ShadowSunPacket(data.isShadowSunActive(), true), player);
        }
    }
}
