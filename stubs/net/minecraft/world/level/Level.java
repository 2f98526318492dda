// Stand-in for Minecraft 1.20.1: a level (dimension) with its time, game rules and flat stone ground (solid up to y 63).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;

public abstract class Level implements LevelAccessor {
    private static final ResourceLocation DIMENSION_REGISTRY = ResourceLocation.fromNamespaceAndPath("minecraft", "dimension");
    /** OVERWORLD */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.create(DIMENSION_REGISTRY, ResourceLocation.fromNamespaceAndPath("minecraft", "overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(DIMENSION_REGISTRY, ResourceLocation.fromNamespaceAndPath("minecraft", "the_nether"));

    private static final int GROUND_TOP = 63;
    private final ResourceKey<Level> dimension;
    private final Holder<DimensionType> dimensionType;
    private final boolean clientSide;
    private final RandomSource random = RandomSource.create();
    private long dayTime;
    private long gameTime;

    protected Level(ResourceKey<Level> dimension, ResourceKey<DimensionType> dimensionType, boolean clientSide) {
        this.dimension = dimension;
        // the vanilla dimension types draw the sky named like the type (minecraft:overworld, minecraft:the_nether)
        this.dimensionType = Holder.of(dimensionType, new DimensionType(dimensionType.m_135782_()));
        this.clientSide = clientSide;
    }

    /** isClientSide */
    @Override
    public boolean m_5776_() { return clientSide; }

    /** dimension */
    public ResourceKey<Level> m_46472_() { return dimension; }

    /** dimensionTypeRegistration */
    public Holder<DimensionType> m_204156_() { return dimensionType; }

    /** getDayTime: the time of day, counting days (0 = sunrise, 6000 = noon, 18000 = midnight) */
    public long m_46468_() { return dayTime; }

    /** getGameTime: ticks since the world began */
    public long m_46467_() { return gameTime; }

    public void setDayTime(long time) { dayTime = time; }

    public void setGameTime(long time) { gameTime = time; }

    /** getTimeOfDay: the sun's angle as a fraction of a turn, 0 at noon, 0.5 at midnight (a plain linear path) */
    public float m_46942_(float partialTick) {
        double d = m_46468_() / 24000.0 - 0.25;
        return (float) (d - Math.floor(d));
    }

    /** getRandom */
    public RandomSource m_213780_() { return random; }

    /** getBlockState: stone from the bottom up to y 63, air above and outside the build height */
    public BlockState m_8055_(BlockPos pos) {
        int y = pos.m_123342_();
        if (y < m_141937_() || y >= m_151558_()) return BlockState.AIR;
        return y <= GROUND_TOP ? BlockState.STONE : BlockState.AIR;
    }

    /** getMaxBuildHeight */
    public int m_151558_() { return 320; }

    /** getMinBuildHeight */
    public int m_141937_() { return -64; }

    /** getCurrentDifficultyAt */
    public DifficultyInstance m_6436_(BlockPos pos) {
        return new DifficultyInstance();
    }

    /** addFreshEntity: a level that does not take entities refuses them */
    public boolean m_7967_(Entity entity) { return false; }
}
