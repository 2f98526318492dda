/*
 * Runs a recurring "shadow sun" event for each dimension, with its state kept in a SavedData
 * subclass and driven by server tick and spawn hooks. onWorldTick acts only at tick END, on the
 * server, in the Level.f_46428_ dimension, and only while fog is enabled. It maps the time of day
 * to a shadow day and, once per day inside the window, checks three triggers in order: a queued
 * command, a fixed interval, then a random roll. While the sun is active, handleDuringShadowSun
 * ends it when time leaves the window, spawns monsters once after noon, and refreshes player
 * debuffs and monster buffs. Starting and ending the sun send a ShadowSunPacket to all players;
 * onCheckSpawn filters spawns and onWorldLoad creates the data and syncs a born_in_chaos_v1 game
 * rule.
 */
package syvinor.etbw2_addon.shadow_fog.event;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import syvinor.etbw2_addon.shadow_fog.ShadowEffectMod;
import syvinor.etbw2_addon.shadow_fog.common.ArmorCheck;
import syvinor.etbw2_addon.shadow_fog.common.ShadowConfig;
import syvinor.etbw2_addon.shadow_fog.network.PacketHandler;
import syvinor.etbw2_addon.shadow_fog.network.ShadowSunPacket;

@Mod.EventBusSubscriber(modid = "shadow_fog")
public class ShadowSunEventHandler {
    /**
     * One shared generator for trigger rolls, spawn offsets and random player picks; it is static,
     * so every dimension and every call draws from it.
     */
    private static final Random RANDOM = new Random();

    /**
     * Evaluated once when the class is initialised; when false, every born_in_chaos_v1 branch
     * below is skipped.
     */
    private static final boolean BORN_IN_CHAOS_LOADED = ModList.get().isLoaded("born_in_chaos_v1");
    private static final ResourceLocation NIGHTMARE_STALKER_ID = ResourceLocation.fromNamespaceAndPath("born_in_chaos_v1", "nightmare_stalker");

    private static final long TICKS_PER_DAY = 24000L;
    /**
     * The window wraps past the day boundary: it covers timeInDay 22800..23999 and 0..12600, which
     * is 13801 ticks, while 12601..22799 lies outside.
     */
    private static final long WINDOW_START_TICK = 22800L;
    private static final long WINDOW_END_TICK = 12600L;
    private static final long NOON_TICK = 6000L;           // 12:00
    private static final long FIXED_TRIGGER_INTERVAL = 6L; // trigger every 6 days

    /** The day of the Shadow Sun window that holds (or comes next after) this time: it turns over when the window opens */
    public static long shadowDay(long timeOfDay) {
        // This equals (timeOfDay + 1200) / 24000, so a new day starts exactly when a window opens:
        // 22799 gives 0, 22800 gives 1, 36600 (that window's last tick) still gives 1, the gap
        // after it stays 1 up to 46799, and 46800 gives 2. Every tick of one window therefore
        // shares one day number.
        return (timeOfDay + TICKS_PER_DAY - WINDOW_START_TICK) / TICKS_PER_DAY;
    }

    /**
     * Looks the data up by dimension id string without creating it, so a null level or a dimension
     * with no data yet reports false.
     */
    public static boolean isShadowSunActive(ServerLevel level) {
        if (level == null) return false;
        DimensionShadowData data = ShadowEffectMod.getDimensionData(level.m_46472_().m_135782_().toString());
        return data != null && data.isShadowSunActive();
    }

    /**
     * Every setter writes its field and then calls m_77762_. m_7176_ and load round-trip all
     * fields except wasOutsideWindow, which starts false after each load.
     */
    public static class DimensionShadowData extends SavedData {
        private boolean fogEnabled = false;
        private boolean debuffEnabled = true;
        private boolean shadowSunActive = false;
        private boolean noonSpawnTriggered = false;
        private boolean dailyShouldTrigger = false;   // whether today's day should trigger the shadow sun
        private boolean firstFixedDone = false;       // has the first fixed-interval trigger happened yet
        private long nextGuaranteedDay = -1L;         // next guaranteed trigger day
        private boolean commandQueued = false;        // pending shadow sun from command
        private long lastCheckedDay = -1L;            // last day we evaluated triggers for

        // In-memory only — not persisted
        private boolean wasOutsideWindow = false;

        public boolean isFogEnabled() { return fogEnabled; }
        /**
         * Only a false-to-true change clears the trigger cycle. nextGuaranteedDay = -1 makes
         * onWorldTick schedule a fresh first guaranteed day at its next in-window evaluation.
         */
        public void setFogEnabled(boolean v) {
            boolean wasDisabled = !this.fogEnabled;
            this.fogEnabled = v;
            if (wasDisabled && v) {
                this.nextGuaranteedDay = -1L;
                this.firstFixedDone = false;
                this.dailyShouldTrigger = false;
                this.commandQueued = false;
            }
            m_77762_();
        }
        public boolean isDebuffEnabled() { return debuffEnabled; }
        public void setDebuffEnabled(boolean v) { this.debuffEnabled = v; m_77762_(); }
        public boolean isShadowSunActive() { return shadowSunActive; }
        /**
         * Each start or stop also clears noonSpawnTriggered, so every activation can spawn its
         * noon monsters once.
         */
        public void setShadowSunActive(boolean v) {
            this.shadowSunActive = v;
            this.noonSpawnTriggered = false;
            m_77762_();
        }
        public boolean isNoonSpawnTriggered() { return noonSpawnTriggered; }
        public void setNoonSpawnTriggered(boolean v) { this.noonSpawnTriggered = v; m_77762_(); }
        public boolean isDailyShouldTrigger() { return dailyShouldTrigger; }
        public void setDailyShouldTrigger(boolean v) { this.dailyShouldTrigger = v; m_77762_(); }
        public boolean isFirstFixedDone() { return firstFixedDone; }
        public void setFirstFixedDone(boolean v) { this.firstFixedDone = v; m_77762_(); }
        public long getNextGuaranteedDay() { return nextGuaranteedDay; }
        public void setNextGuaranteedDay(long v) { this.nextGuaranteedDay = v; m_77762_(); }
        public boolean isCommandQueued() { return commandQueued; }
        public void setCommandQueued(boolean v) { this.commandQueued = v; m_77762_(); }
        public long getLastCheckedDay() { return lastCheckedDay; }
        public void setLastCheckedDay(long v) { this.lastCheckedDay = v; m_77762_(); }

        /**
         * Writes nine keys; their names must match the ones read in load, or that value is lost on
         * reload.
         */
        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128379_("fogEnabled", fogEnabled);
            tag.m_128379_("debuffEnabled", debuffEnabled);
            tag.m_128379_("shadowSunActive", shadowSunActive);
            tag.m_128379_("noonSpawnTriggered", noonSpawnTriggered);
            tag.m_128379_("dailyShouldTrigger", dailyShouldTrigger);
            tag.m_128379_("firstFixedDone", firstFixedDone);
            tag.m_128356_("nextGuaranteedDay", nextGuaranteedDay);
            tag.m_128379_("commandQueued", commandQueued);
            tag.m_128356_("lastCheckedDay", lastCheckedDay);
            return tag;
        }

        /**
         * Assigns every persisted field from the tag, so the field initializers (debuffEnabled
         * true, the -1 days) apply only to instances built elsewhere.
         */
        public static DimensionShadowData load(CompoundTag tag) {
            DimensionShadowData data = new DimensionShadowData();
            data.fogEnabled = tag.m_128471_("fogEnabled");
            data.debuffEnabled = tag.m_128471_("debuffEnabled");
            data.shadowSunActive = tag.m_128471_("shadowSunActive");
            data.noonSpawnTriggered = tag.m_128471_("noonSpawnTriggered");
            data.dailyShouldTrigger = tag.m_128471_("dailyShouldTrigger");
            data.firstFixedDone = tag.m_128471_("firstFixedDone");
            data.nextGuaranteedDay = tag.m_128454_("nextGuaranteedDay");
            data.commandQueued = tag.m_128471_("commandQueued");
            data.lastCheckedDay = tag.m_128454_("lastCheckedDay");
            return data;
        }

        /**
         * Example: with shadowCoolDay 3 and currentDay 10, the next guaranteed sun is day 13, and
         * random rolls stay off until that fixed one fires.
         */
        public void resetTriggerCycle(long currentDay) {
            this.nextGuaranteedDay = currentDay + ShadowConfig.INSTANCE.shadowCoolDay.get();
            this.firstFixedDone = false;
            this.dailyShouldTrigger = false;
            this.commandQueued = false;
            m_77762_();
        }
    }

    /**
     * Order matters here. The active branch runs first and returns, so triggers are never
     * evaluated while the sun is up. Then a day change clears the pending flag, the same-day
     * branch chooses between a retry, a re-evaluation or a return, and only in-window ticks reach
     * the three trigger checks.
     */
    @SubscribeEvent
    public static void onWorldTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.level.m_5776_()) return;
        if (!(event.level instanceof ServerLevel level)) return;
        // Only this dimension advances; data of other dimensions is never updated here.
        if (level.m_46472_() != Level.f_46428_) return;

        DimensionShadowData data = ShadowEffectMod.getOrCreateDimensionData(level);
        if (!data.isFogEnabled()) {
            return;
        }

        long timeOfDay = level.m_46468_();
        long dayNumber = shadowDay(timeOfDay);
        // Drops whole days: timeOfDay 36600 gives 12600, the last in-window tick.
        long timeInDay = timeOfDay % TICKS_PER_DAY;
        boolean inWindow = isInShadowWindow(timeInDay);

        // ── Shadow sun currently active ─────────────────────────────────────
        if (data.isShadowSunActive()) {
            // Track day in case a new day begins while active
            if (data.getLastCheckedDay() != dayNumber) {
                // Keeps lastCheckedDay current while the sun is active, so once it ends the
                // same-day branch treats the rest of that day as already evaluated.
                data.setLastCheckedDay(dayNumber);
                // keep shadow sun active across day boundary within window
            }
            handleDuringShadowSun(level, data, timeOfDay);
            return;
        }

        // ── New day: reset daily trigger, re-evaluate ───────────────────────
        if (data.getLastCheckedDay() != dayNumber && data.getLastCheckedDay() != -1L) {
            // Day just changed — clear daily trigger and re-evaluate
            data.setDailyShouldTrigger(false);
            // lastCheckedDay is not updated here, so on a new day outside the window this branch
            // repeats on every tick until an in-window tick records the day.
            data.wasOutsideWindow = false;
            // Fall through to re-evaluate below
        }

        // ── Same day ────────────────────────────────────────────────────────
        if (data.getLastCheckedDay() == dayNumber) {
            // If daily trigger pending, retry periodically within window
            if (data.isDailyShouldTrigger() && inWindow && timeOfDay % TICKS_PER_DAY % 20 == 0) {
                // Retry once per second
                ShadowEffectMod.LOGGER.info("Retry triggering shadow sun on day {} at tick {}", dayNumber, timeInDay);
                // Reached when dailyShouldTrigger is true but the sun is not active, for example
                // when that state was loaded from a save. The % 20 test limits the retry to one
                // tick in 20.
                startShadowSun(data);
                handleDuringShadowSun(level, data, timeOfDay);
                return;
            }

            // Re-evaluate if player jumped out of window then back in
            if (!inWindow) {
                // Remembers leaving the window, so that jumping back in on the same day earns one
                // more evaluation.
                data.wasOutsideWindow = true;
            }
            // A pending trigger blocks this path because the retry above handles it. Every other
            // same-day tick returns here, which keeps evaluation to once per window.
            if (data.wasOutsideWindow && inWindow && !data.isDailyShouldTrigger()) {
                data.wasOutsideWindow = false;
                ShadowEffectMod.LOGGER.info("Re-evaluating shadow sun triggers on day {} (player jumped back into window)", dayNumber);
                // Fall through to re-evaluate
            } else {
                return;
            }
        }

        // ── Outside window: wait for window ─────────────────────────────────
        if (!inWindow) {
            // Nothing is recorded outside the window, so the day's first in-window tick still
            // reaches the checks below.
            return;
        }

        // ── Inside window: evaluate daily triggers ──────────────────────────
        if (data.getLastCheckedDay() != dayNumber) {
            // Recording the day makes the later ticks of this window take the same-day branch.
            data.setLastCheckedDay(dayNumber);
        }
        data.wasOutsideWindow = false;

        // Initialize first guaranteed trigger if not set
        if (data.getNextGuaranteedDay() == -1L) {
            // Example: shadowCoolDay 3, first evaluated on day 5, gives a guaranteed sun on day 8.
            data.setNextGuaranteedDay(dayNumber + ShadowConfig.INSTANCE.shadowCoolDay.get());
            ShadowEffectMod.LOGGER.info("Initialized first guaranteed shadow sun at day {}", data.getNextGuaranteedDay());
        }

        boolean triggered = false;

        // Check 1: Command-queued trigger
        if (data.isCommandQueued()) {
            // A queued command takes priority and is consumed; it does not move nextGuaranteedDay.
            data.setCommandQueued(false);
            triggered = true;
            ShadowEffectMod.LOGGER.info("Queued command shadow sun triggered on day {}", dayNumber);
        }

        // Check 2: Fixed interval (inclusive: fires on AND after nextGuaranteedDay)
        if (!triggered && dayNumber >= data.getNextGuaranteedDay()) {
            data.setFirstFixedDone(true);
            // The next date counts from the day the trigger actually fired: a guaranteed day 8
            // first reached on day 9 sets the next one to 15.
            data.setNextGuaranteedDay(dayNumber + FIXED_TRIGGER_INTERVAL);
            triggered = true;
            ShadowEffectMod.LOGGER.info("Fixed guaranteed shadow sun triggered on day {} (next at day {})",
                    dayNumber, data.getNextGuaranteedDay());
        }

        // Check 3: Random probability (only after first fixed trigger)
        if (!triggered && data.isFirstFixedDone()) {
            double rate = ShadowConfig.INSTANCE.shadowDayRate.get();
            // Rate 0 never fires and rate 1 or more always does. A failed roll leaves the day
            // evaluated, so no second roll happens unless time leaves the window and comes back
            // in.
            if (RANDOM.nextDouble() < rate) {
                triggered = true;
                ShadowEffectMod.LOGGER.info("Probability shadow sun triggered on day {} (rate={})", dayNumber, rate);
            }
        }

        // handleDuringShadowSun runs at once, so the activation tick already applies the noon and
        // periodic effects.
        if (triggered) {
            data.setDailyShouldTrigger(true);
            startShadowSun(data);
            handleDuringShadowSun(level, data, timeOfDay);
        }
    }

    /**
     * The window check comes first, so a time set outside the window stops the sun before anything
     * spawns.
     */
    private static void handleDuringShadowSun(ServerLevel level, DimensionShadowData data, long timeOfDay) {
        long timeInDay = timeOfDay % TICKS_PER_DAY;

        // Emergency stop: if time jumped outside window
        if (!isInShadowWindow(timeInDay)) {
            ShadowEffectMod.LOGGER.info("Shadow sun ended: time jumped outside window (tick={})", timeInDay);
            endShadowSun(data);
            return;
        }

        // Noon monster spawn
        if (timeInDay >= NOON_TICK && timeInDay <= WINDOW_END_TICK
                && !data.isNoonSpawnTriggered()
                && level.m_46472_() == Level.f_46428_) {
            // Runs once per activation, because the flag stays true until startShadowSun or
            // endShadowSun clears it. A sun that starts after 6000, for example after a jump to
            // 8000, spawns on its first tick.
            spawnNoonMonsters(level);
            spawnNightmareStalkerAtNoon(level);
            data.setNoonSpawnTriggered(true);
        }

        // Apply shadow monster buffs and player debuffs every 5 seconds
        if (timeOfDay % 100 == 0) {
            // Effects last 200 ticks and are reapplied whenever timeOfDay % 100 == 0, so they
            // overlap while the sun stays active.
            applyPlayerDebuffs(level, data);
            buffShadowMonsters(level);
        }
    }

    /**
     * Both ends are inclusive, and because the window wraps the test is an OR: 23000 and 500 are
     * inside, 12601 and 22799 are not.
     */
    public static boolean isInShadowWindow(long timeInDay) {
        return timeInDay >= WINDOW_START_TICK || timeInDay <= WINDOW_END_TICK;
    }

    /**
     * Clients learn the new state only from this packet, which goes to every player.
     */
    private static void startShadowSun(DimensionShadowData data) {
        data.setShadowSunActive(true);
        data.setNoonSpawnTriggered(false);
        data.setDailyShouldTrigger(true);
        PacketHandler.sendToAll(new ShadowSunPacket(true));
        ShadowEffectMod.LOGGER.info("Shadow Sun started!");
    }

    /**
     * Also drops a command queued while the sun was active, so it cannot start another sun
     * afterwards.
     */
    private static void endShadowSun(DimensionShadowData data) {
        data.setShadowSunActive(false);
        data.setNoonSpawnTriggered(false);
        data.setDailyShouldTrigger(false);
        data.setCommandQueued(false);
        PacketHandler.sendToAll(new ShadowSunPacket(false));
        ShadowEffectMod.LOGGER.info("Shadow Sun ended.");
    }

    /**
     * Does nothing when the sun is not active. Recording the current day first makes onWorldTick
     * treat the rest of the day as evaluated, so the sun does not restart at once; leaving and
     * re-entering the window still allows a re-evaluation.
     */
    public static void forceStopShadowSun(ServerLevel level) {
        DimensionShadowData data = ShadowEffectMod.getOrCreateDimensionData(level);
        if (data.isShadowSunActive()) {
            long timeOfDay = level.m_46468_();
            long currentDay = shadowDay(timeOfDay);
            data.setLastCheckedDay(currentDay);
            endShadowSun(data);
        }
    }

    /**
     * Spawns every configured id at each of three points per player, skipping players with
     * m_5833_() or m_7500_(). Two ids and four players give 24 mobs; ids with no registered type
     * are skipped.
     */
    private static void spawnNoonMonsters(ServerLevel level) {
        List<? extends String> monsterIds = ShadowConfig.INSTANCE.shadowSunNoonSpawn.get();
        if (monsterIds.isEmpty()) return;

        List<ServerPlayer> players = level.m_6907_();
        if (players.isEmpty()) return;

        for (ServerPlayer player : players) {
            if (player.m_5833_() || player.m_7500_()) continue;

            // Each point lies up to 10 blocks from the player on x and z and 2 above the player's
            // y. All mob types at one point share the same coordinates, and no ground check is
            // made.
            for (int i = 0; i < 3; i++) {
                double x = player.m_20185_() + (RANDOM.nextDouble() - 0.5) * 20;
                double z = player.m_20189_() + (RANDOM.nextDouble() - 0.5) * 20;
                double y = player.m_20186_() + 2;

                for (String mobId : monsterIds) {
                    EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.m_135820_(mobId));
                    if (type == null) continue;

                    Entity entity = type.m_20615_(level);
                    if (entity instanceof Mob mob) {
                        mob.m_6034_(x, y, z);
                        mob.m_6518_(level, level.m_6436_(BlockPos.m_274561_(x, y, z)), MobSpawnType.EVENT, null, null);
                        level.m_7967_(mob);
                    }
                }
            }
        }
    }

    private static void applyPlayerDebuffs(ServerLevel level, DimensionShadowData data) {
        if (!data.isDebuffEnabled()) return;

        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_5833_() || player.m_7500_()) continue;
            // Players who pass ArmorCheck.isWearingShadowArmor get none of the three effects.
            if (ArmorCheck.isWearingShadowArmor(player)) continue;

            // A new MobEffectInstance is built from each shared template on every call instead of
            // handing over the template itself.
            player.m_7292_(new MobEffectInstance(WEAKNESS));
            player.m_7292_(new MobEffectInstance(SLOWNESS));
            player.m_7292_(new MobEffectInstance(MINING_FATIGUE));
        }
    }

    /**
     * Templates last 200 ticks at amplifier 0, with both trailing flags false.
     */
    private static final MobEffectInstance WEAKNESS = new MobEffectInstance(MobEffects.f_19613_, 200, 0, false, false);
    private static final MobEffectInstance SLOWNESS = new MobEffectInstance(MobEffects.f_19597_, 200, 0, false, false);
    private static final MobEffectInstance MINING_FATIGUE = new MobEffectInstance(MobEffects.f_19599_, 200, 0, false, false);

    /**
     * Scans every entity from m_8583_(), not only those near players.
     */
    private static void buffShadowMonsters(ServerLevel level) {
        List<? extends String> monsterIds = ShadowConfig.INSTANCE.shadowMonsters.get();
        if (monsterIds.isEmpty()) return;

        for (Entity entity : level.m_8583_()) {
            if (!(entity instanceof Mob mob)) continue;
            if (!mob.m_6084_()) continue;

            ResourceLocation mobId = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
            if (mobId == null) continue;

            // The comparison is against the key's toString form, so config entries must be written
            // as full "namespace:path" strings.
            if (!monsterIds.contains(mobId.toString())) continue;

            // Two effects at amplifier 1 and one at amplifier 0, each lasting 200 ticks.
            mob.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 200, 1, false, false));
            mob.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 200, 1, false, false));
            mob.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 200, 0, false, false));
        }
    }

    /**
     * The stalker rule is checked before the fog setting. With the option on, a stalker spawn
     * passes only with spawn type EVENT, the type spawnNightmareStalkerAtNoon uses, whether or not
     * fog is on.
     */
    @SubscribeEvent
    public static void onCheckSpawn(MobSpawnEvent.FinalizeSpawn event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        DimensionShadowData data = ShadowEffectMod.getDimensionData(level.m_46472_().m_135782_().toString());

        if (BORN_IN_CHAOS_LOADED && ShadowConfig.INSTANCE.nightmareStalkerSpawnInShadowSun.get()) {
            ResourceLocation typeId = ForgeRegistries.ENTITY_TYPES.getKey(event.getEntity().m_6095_());
            if (typeId != null && typeId.equals(NIGHTMARE_STALKER_ID)) {
                if (event.getSpawnType() != MobSpawnType.EVENT) {
                    event.setSpawnCancelled(true);
                }
                return;
            }
        }

        // The data is looked up without creating it, so an unknown dimension or fog turned off
        // lets the spawn through.
        if (data == null || !data.isFogEnabled()) return;

        // While fog is enabled, every CREATURE-category spawn in that dimension is cancelled,
        // whether or not the sun is active.
        if (event.getEntity().m_6095_().m_20674_() == MobCategory.CREATURE) {
            event.setSpawnCancelled(true);
        }
    }

    @SubscribeEvent
    public static void onWorldLoad(LevelEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // Ensures every server level has its data once loaded, so later lookups that do not
            // create data find it.
            ShadowEffectMod.getOrCreateDimensionData(level);

            if (BORN_IN_CHAOS_LOADED && level.m_46472_() == Level.f_46428_) {
                updateNightmareStalkerGamerule(level);
            }
        }
    }

    /**
     * Places at most one stalker. Each of the 20 attempts picks a random player, so skipped
     * players (m_5833_ or m_7500_) and positions without ground both use up attempts; the warning
     * is logged only after all 20 fail.
     */
    private static void spawnNightmareStalkerAtNoon(ServerLevel level) {
        if (!BORN_IN_CHAOS_LOADED) return;
        if (!ShadowConfig.INSTANCE.nightmareStalkerSpawnInShadowSun.get()) return;

        EntityType<?> stalkerType = ForgeRegistries.ENTITY_TYPES.getValue(NIGHTMARE_STALKER_ID);
        if (stalkerType == null) return;

        if (level.m_46472_() != Level.f_46428_) return;

        List<ServerPlayer> players = level.m_6907_();
        if (players.isEmpty()) return;

        int maxAttempts = 20;
        for (int i = 0; i < maxAttempts; i++) {
            ServerPlayer player = players.get(RANDOM.nextInt(players.size()));
            if (player.m_5833_() || player.m_7500_()) continue;

            double angle = RANDOM.nextDouble() * Math.PI * 2;
            // Uses a distance in [100, 200) at a uniform angle: angle 0 and distance 150 put the
            // spawn 150 blocks along +x from the player.
            double distance = 100 + RANDOM.nextDouble() * 100;

            double x = player.m_20185_() + Math.cos(angle) * distance;
            double z = player.m_20189_() + Math.sin(angle) * distance;

            BlockPos spawnPos = findSafeSpawnPos(level, x, z);
            if (spawnPos != null) {
                Entity entity = stalkerType.m_20615_(level);
                if (entity instanceof Mob mob) {
                    // Adds +0.5 on x and z to centre the mob in the block; y is the block returned
                    // above the ground.
                    mob.m_6034_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5);
                    mob.m_6518_(level, level.m_6436_(spawnPos), MobSpawnType.EVENT, null, null);
                    level.m_7967_(mob);
                    ShadowEffectMod.LOGGER.info("Nightmare Stalker spawned at ({}, {}, {}) during Shadow Sun noon",
                            spawnPos.m_123341_(), spawnPos.m_123342_(), spawnPos.m_123343_());
                    return;
                }
            }
        }

        ShadowEffectMod.LOGGER.warn("Failed to find safe spawn position for Nightmare Stalker after {} attempts", maxAttempts);
    }

    /**
     * Reads the other mod's rule key by reflection. The rule is set to the inverse of
     * nightmareStalkerSpawnInShadowSun, so turning the option on sets the rule to false. Any
     * failure to find or cast the class, field or key is logged as a warning and leaves the rule
     * unchanged.
     */
    private static void updateNightmareStalkerGamerule(ServerLevel level) {
        if (!BORN_IN_CHAOS_LOADED) return;
        try {
            Class<?> clazz = Class.forName("net.mcreator.borninchaosv.init.BornInChaosV1ModGameRules");
            Field field = clazz.getField("THEAPPEARANCEOFTHENIGHTMARESTALKER");
            @SuppressWarnings("unchecked")
            GameRules.Key<GameRules.BooleanValue> key = (GameRules.Key<GameRules.BooleanValue>) field.get(null);
            GameRules rules = level.m_46469_();
            boolean shouldBeEnabled = !ShadowConfig.INSTANCE.nightmareStalkerSpawnInShadowSun.get();
            boolean currentValue = rules.m_46207_(key);
            // Writes only when the value differs, passing m_7654_() along with the new value.
            if (currentValue != shouldBeEnabled) {
                rules.m_46170_(key).m_46246_(shouldBeEnabled, level.m_7654_());
                ShadowEffectMod.LOGGER.info("Born in Chaos gamerule 'theappearanceoftheNightmareStalker' set to: {}", shouldBeEnabled);
            }
        } catch (Exception e) {
            ShadowEffectMod.LOGGER.warn("Failed to update Born in Chaos nightmare stalker gamerule: {}", e.getMessage());
        }
    }

    /**
     * Scans one column from the top down and returns the first spot above qualifying ground, or
     * null if none is found above the bottom limit.
     */
    private static BlockPos findSafeSpawnPos(ServerLevel level, double x, double z) {
        // Capped at 320 even when m_151558_() is higher.
        int maxY = Math.min(level.m_151558_() - 1, 320);

        // (int) truncates toward zero, so x = -5.7 gives column -5 and 5.7 gives column 5.
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos((int) x, maxY, (int) z);

        // pos moves down before each check, so the first ground checked is one below maxY and the
        // last is m_141937_() + 2.
        while (pos.m_123342_() > level.m_141937_() + 2) {
            pos.m_122173_(Direction.DOWN);
            BlockPos groundPos = pos.m_7949_();
            BlockState groundState = level.m_8055_(groundPos);

            // The ground must pass m_280296_(), and the two blocks directly above it must each
            // pass m_60795_().
            if (groundState.m_280296_() && level.m_8055_(groundPos.m_7494_()).m_60795_()
                    && level.m_8055_(groundPos.m_6630_(2)).m_60795_()) {
                // Returns the first of the two blocks above the ground, where the mob is placed.
                return groundPos.m_7494_();
            }
        }
        return null;
    }
}
