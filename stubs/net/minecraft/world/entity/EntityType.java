// Stand-in for Minecraft 1.20.1: an entity type, which creates its entities; the vanilla types are registered by Bootstrap.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    /** VILLAGER */
    public static final EntityType<Villager> f_20492_ = Builder.<Villager>m_20704_(Villager::new, MobCategory.MISC).m_20699_(0.6F, 1.95F).m_20702_(10).m_20712_("villager");
    public static final EntityType<IronGolem> IRON_GOLEM = Builder.<IronGolem>m_20704_(IronGolem::new, MobCategory.MISC).m_20699_(1.4F, 2.7F).m_20702_(10).m_20712_("iron_golem");
    /**
     * Creates a plain Monster in this stub; Minecraft's zombie type creates a Zombie.
     */
    public static final EntityType<Monster> ZOMBIE = Builder.<Monster>m_20704_(Monster::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F).m_20702_(8).m_20712_("zombie");
    public static final EntityType<Cow> COW = Builder.<Cow>m_20704_(Cow::new, MobCategory.CREATURE).m_20699_(0.9F, 1.4F).m_20702_(10).m_20712_("cow");
    public static final EntityType<Player> PLAYER = Builder.<Player>createNothing(MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20702_(32).m_20712_("player");

    private final EntityFactory<T> factory;
    private final MobCategory category;

    private EntityType(EntityFactory<T> factory, MobCategory category) {
        this.factory = factory;
        this.category = category;
    }

    /** create: a new entity in the level (not yet added to it); null for types that cannot be created this way */
    public T m_20615_(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    /** getCategory */
    public MobCategory m_20674_() { return category; }

    /** the translation key of the name: entity.<namespace>.<path> of the registry id */
    public String getDescriptionId() {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(this);
        return id == null ? "entity.unregistered_sadface" : "entity." + id.getNamespace() + "." + id.getPath();
    }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(this);
        return id == null ? "unregistered entity type" : id.toString();
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        /** of */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        /** a type whose entities are not made by create (players) */
        public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
            return new Builder<>(null, category);
        }

        /** sized (not kept: nothing reads it) */
        public Builder<T> m_20699_(float width, float height) {
            return this;
        }

        /** clientTrackingRange (not kept: nothing reads it) */
        public Builder<T> m_20702_(int range) {
            return this;
        }

        /** build (the id names the type for data fixing; the registry gives its real id) */
        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, category);
        }
    }
}
