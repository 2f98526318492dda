// Stand-in for Minecraft 1.20.1 + Forge 47: an entity in a level (position, rotation, id, UUID, Forge persistent data, removal).
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    /** tickCount */
    public int f_19797_;
    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private CompoundTag persistentData;
    private RemovalReason removalReason;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    /** level */
    public Level m_9236_() { return level; }

    public void setLevel(Level level) { this.level = level; }

    /** getType */
    public EntityType<?> m_6095_() { return type; }

    /** getX */
    public double m_20185_() { return x; }

    /** getY */
    public double m_20186_() { return y; }

    /** getZ */
    public double m_20189_() { return z; }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getYRot */
    public float m_146908_() { return yRot; }

    /** getXRot */
    public float m_146909_() { return xRot; }

    /** setYRot */
    public void m_146922_(float yRot) { this.yRot = yRot; }

    /** setXRot */
    public void m_146926_(float xRot) { this.xRot = xRot; }

    /** getUUID */
    public UUID m_20148_() { return uuid; }

    /** getId: the id of the entity in its level (network id) */
    public int m_19879_() { return id; }

    /** gives the entity a fresh id (when it is added to a level) */
    public void assignNewId() { id = ENTITY_COUNTER.incrementAndGet(); }

    /** saveWithoutId: position, rotation, UUID, Forge data and the subclass's data */
    public CompoundTag m_20240_(CompoundTag tag) {
        ListTag pos = new ListTag();
        pos.add(new NumericTag(x, "d"));
        pos.add(new NumericTag(y, "d"));
        pos.add(new NumericTag(z, "d"));
        tag.m_128365_("Pos", pos);
        ListTag rotation = new ListTag();
        rotation.add(new NumericTag(yRot, "f"));
        rotation.add(new NumericTag(xRot, "f"));
        tag.m_128365_("Rotation", rotation);
        tag.m_128362_("UUID", uuid);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        return tag;
    }

    /** load: reads back what saveWithoutId wrote */
    public void m_20258_(CompoundTag tag) {
        ListTag pos = tag.getList("Pos");
        if (pos.size() == 3) m_6034_(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        ListTag rotation = tag.getList("Rotation");
        if (rotation.size() == 2) {
            yRot = (float) rotation.getDouble(0);
            xRot = (float) rotation.getDouble(1);
        }
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData").copy();
        readAdditionalSaveData(tag);
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    /** Forge: data other mods keep on the entity (saved under "ForgeData") */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /** remove */
    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
    }

    public boolean isRemoved() { return removalReason != null; }

    /** isAlive */
    public boolean m_6084_() { return !isRemoved(); }

    /** getName: the translated name of the entity type */
    public Component m_7755_() {
        return Component.m_237115_(type.getDescriptionId());
    }

    /** one game tick of the entity */
    public void tick() {
        f_19797_++;
    }

    /** a player's right-click on this entity (after Forge's interact event) */
    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION
    }
}
