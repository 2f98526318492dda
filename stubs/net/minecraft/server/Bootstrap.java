// Stand-in for Minecraft 1.20.1's bootstrap: registers the vanilla content (and the stand-in Born in Chaos content when that mod is loaded).
package net.minecraft.server;

import net.mcreator.borninchaosv.init.BornInChaosV1ModEntities;
import net.mcreator.borninchaosv.init.BornInChaosV1ModGameRules;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

public class Bootstrap {
    private static boolean done;

    /** once, before the mods are constructed */
    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        // Registers only five entity types, the items from Items.byId, six effects and seven music
        // events; vanilla registers all its built-in content.
        ForgeRegistries.ENTITY_TYPES.register(mc("villager"), EntityType.f_20492_);
        ForgeRegistries.ENTITY_TYPES.register(mc("iron_golem"), EntityType.IRON_GOLEM);
        ForgeRegistries.ENTITY_TYPES.register(mc("zombie"), EntityType.ZOMBIE);
        ForgeRegistries.ENTITY_TYPES.register(mc("cow"), EntityType.COW);
        ForgeRegistries.ENTITY_TYPES.register(mc("player"), EntityType.PLAYER);
        Items.byId().forEach((path, item) -> ForgeRegistries.ITEMS.register(mc(path), item));
        ForgeRegistries.MOB_EFFECTS.register(mc("speed"), MobEffects.f_19596_);
        ForgeRegistries.MOB_EFFECTS.register(mc("slowness"), MobEffects.f_19597_);
        ForgeRegistries.MOB_EFFECTS.register(mc("mining_fatigue"), MobEffects.f_19599_);
        ForgeRegistries.MOB_EFFECTS.register(mc("strength"), MobEffects.f_19600_);
        ForgeRegistries.MOB_EFFECTS.register(mc("resistance"), MobEffects.f_19606_);
        ForgeRegistries.MOB_EFFECTS.register(mc("weakness"), MobEffects.f_19613_);
        for (String music : new String[]{"game", "creative", "end", "dragon", "menu", "credits", "under_water"}) {
            ResourceLocation id = mc("music." + music);
            ForgeRegistries.SOUND_EVENTS.register(id, SoundEvent.m_262824_(id));
        }
        // Vanilla registers no mod content; this stub adds the mod's stalker and calls its
        // game-rule init.
        if (ModList.get().isLoaded("born_in_chaos_v1")) {
            ForgeRegistries.ENTITY_TYPES.register(ResourceLocation.fromNamespaceAndPath("born_in_chaos_v1", "nightmare_stalker"),
                    BornInChaosV1ModEntities.NIGHTMARE_STALKER);
            BornInChaosV1ModGameRules.init();
        }
    }

    private static ResourceLocation mc(String path) {
        return ResourceLocation.fromNamespaceAndPath("minecraft", path);
    }
}
