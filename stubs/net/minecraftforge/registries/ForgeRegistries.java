// Stand-in for Forge 47: the registries the mod and the host use.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

/**
 * Unlike Forge's ForgeRegistries, only these four registries exist here.
 */
public class ForgeRegistries {
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = new IForgeRegistry<>(ResourceLocation.fromNamespaceAndPath("minecraft", "mob_effect"), null);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new IForgeRegistry<>(ResourceLocation.fromNamespaceAndPath("minecraft", "entity_type"), null);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new IForgeRegistry<>(ResourceLocation.fromNamespaceAndPath("minecraft", "sound_event"), null);
    public static final IForgeRegistry<Item> ITEMS = new IForgeRegistry<>(ResourceLocation.fromNamespaceAndPath("minecraft", "item"),
            ResourceLocation.fromNamespaceAndPath("minecraft", "air"));
}
