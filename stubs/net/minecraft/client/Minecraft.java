// Stand-in for Minecraft 1.20.1: the client: its player and level mirroring the server's, the client tick
// (Forge's ClientTickEvent, queued work) and a frame that draws nothing but reports what the mod did to it.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class Minecraft implements Executor {
    /** frames are drawn on the tick */
    private static final float PARTIAL_TICK = 0.0F;
    /** a 12-chunk view */
    private static final float RENDER_DISTANCE = 12 * 16;
    /** vanilla's fog colour of a clear day */
    private static final Vec3 DAY_FOG = new Vec3(0.753, 0.847, 1.0);
    /** vanilla's default water fog colour */
    private static final Vec3 WATER_FOG = new Vec3(0.02, 0.02, 0.2);
    /** the HUD overlays Forge 47 draws (vanilla's), each followed by a RenderGuiOverlayEvent.Post */
    private static final int HUD_OVERLAYS = 26;

    private static final ResourceLocation DIMENSION_TYPE_REGISTRY = ResourceLocation.fromNamespaceAndPath("minecraft", "dimension_type");

    private static Minecraft instance;

    /** player */
    public LocalPlayer f_91074_;
    /** level */
    public ClientLevel f_91073_;
    /** gameRenderer */
    public final GameRenderer f_91063_ = new GameRenderer();

    private final boolean singleplayer;
    private final Window window = new Window(854, 480);
    private final SoundManager soundManager = new SoundManager();
    private final Queue<Runnable> work = new ConcurrentLinkedQueue<>();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private ServerPlayer serverPlayer;
    private int ticks;

    private Minecraft(boolean singleplayer) {
        this.singleplayer = singleplayer;
        // as at resource load: a renderer from each registered provider
        EntityRendererProvider.Context context = new EntityRendererProvider.Context();
        EntityRenderers.providers().forEach((type, provider) -> renderers.put(type, provider.create(context)));
    }

    /** getInstance */
    public static Minecraft m_91087_() { return instance; }

    /**
     * host-only: starts the client of the server.
     * @param singleplayer false: a client of a remote server, which it hears only through packets
     */
    public static Minecraft start(MinecraftServer server, boolean singleplayer) {
        instance = new Minecraft(singleplayer);
        return instance;
    }

    /** hasSingleplayerServer */
    public boolean m_91091_() { return singleplayer; }

    /** getSoundManager */
    public SoundManager m_91106_() { return soundManager; }

    /** getWindow */
    public Window m_91268_() { return window; }

    /** queues work for the client thread (run by tick / runQueuedWork) */
    @Override
    public void execute(Runnable task) {
        work.add(task);
    }

    /** host-only: runs the queued work, as the client thread does between frames */
    public void runQueuedWork() {
        for (Runnable task; (task = work.poll()) != null; ) {
            task.run();
        }
    }

    /** host-only: the player joins: the client's player mirrors it, in the client level of its dimension */
    public void join(ServerPlayer player) {
        serverPlayer = player;
        f_91073_ = clientLevelOf(player.m_284548_());
        f_91074_ = new LocalPlayer(f_91073_, player);
    }

    /** the client level of the server level's dimension (the login / respawn packet names it and its type) */
    private static ClientLevel clientLevelOf(ServerLevel level) {
        // the stand-in's dimension types are named like their effects
        ResourceKey<DimensionType> type = ResourceKey.create(DIMENSION_TYPE_REGISTRY, level.m_204156_().value().effectsLocation());
        ClientLevel client = new ClientLevel(level.m_46472_(), type);
        client.setGameTime(level.m_46467_());
        client.setDayTime(level.m_46468_());
        return client;
    }

    /** host-only: one client tick, after the server's */
    public void tick() {
        if (serverPlayer != null) {
            ServerLevel serverLevel = serverPlayer.m_284548_();
            if (serverLevel.m_46472_() != f_91073_.m_46472_()) {
                // the player changed dimension: a new client level
                f_91073_ = clientLevelOf(serverLevel);
                f_91074_ = new LocalPlayer(f_91073_, serverPlayer);
            }
            f_91073_.setGameTime(serverLevel.m_46467_());
            f_91073_.setDayTime(serverLevel.m_46468_());
            f_91074_.sync();
        }
        // what the server sent is handled before the tick
        runQueuedWork();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        ticks++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** host-only: leaves the world (logout, or the end) */
    public void disconnect() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        soundManager.stopAll();
        serverPlayer = null;
        f_91074_ = null;
        f_91073_ = null;
    }

    /** host-only: the texture the entity's registered renderer gives, or null without one */
    public String textureFor(Entity entity) {
        EntityRenderer<Entity> renderer = rendererFor(entity);
        if (renderer == null) return null;
        ResourceLocation texture = renderer.m_5478_(entity);
        return texture + (TextureManager.load(texture) ? "" : " (missing)");
    }

    /** host-only: the model of the entity's registered renderer (class and baked layer), or null */
    public String modelFor(Entity entity) {
        EntityRenderer<Entity> renderer = rendererFor(entity);
        if (!(renderer instanceof MobRenderer<?, ?> mob)) return null;
        String name = mob.model().getClass().getSimpleName();
        return mob.model() instanceof VillagerModel<?> villager ? name + " " + villager.root().layer() : name;
    }

    @SuppressWarnings("unchecked")
    private EntityRenderer<Entity> rendererFor(Entity entity) {
        return (EntityRenderer<Entity>) renderers.get(entity.m_6095_());
    }

    /** host-only: one frame; returns the report lines */
    public List<String> renderFrame() {
        List<String> out = new ArrayList<>();
        // Always 0 here; Minecraft passes the part of the tick elapsed since the last one, from 0
        // up to below 1.
        float partialTick = PARTIAL_TICK;
        BufferUploader.takeDraws();
        TextureManager.takeMissing();
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START));
        if (f_91073_ == null || f_91074_ == null) {
            out.add("frame: no world");
        } else {
            renderLevel(partialTick, out);
            // the GUI, drawn in GUI pixels (the GUI projection): the HUD overlays, then the whole GUI is done
            for (int i = 0; i < HUD_OVERLAYS; i++) MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post());
            MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post());
            List<BufferBuilder.RenderedBuffer> gui = BufferUploader.takeDraws();
            out.add("border: " + (gui.isEmpty() ? "none" : describe(gui)));
            if (!gui.isEmpty()) {
                out.add("border colours: " + colours(gui));
                out.add("border area: " + area(gui) + " (GUI " + num((float) (window.m_85441_() / window.m_85449_()))
                        + " x " + num((float) (window.m_85442_() / window.m_85449_())) + ")");
            }
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END));
        String music = soundManager.playing(SoundSource.MUSIC).stream()
                .map(s -> s.location() + (s.looping() ? " (looping)" : ""))
                .collect(Collectors.joining(", "));
        out.add("music: " + (music.isEmpty() ? "none" : music));
        TextureManager.takeMissing().forEach(t -> out.add("missing texture: " + t));
        soundManager.takeMissing().forEach(s -> out.add("missing sound: " + s));
        return out;
    }

    private void renderLevel(float partialTick, List<String> out) {
        ClientLevel level = f_91073_;
        Camera camera = f_91063_.m_109153_();
        camera.setup(f_91074_);
        boolean water = camera.m_167685_() == FogType.WATER;

        // the lightmap is updated before the level is drawn
        float darknessGamma = f_91063_.lightTexture().update(partialTick);

        // fog colour
        DimensionSpecialEffects effects = DimensionSpecialEffects.forEffects(level.m_204156_().value().effectsLocation());
        Vec3 nativeColor = water ? WATER_FOG : dayFogColor(level, effects, partialTick);
        ViewportEvent.ComputeFogColor color = new ViewportEvent.ComputeFogColor(camera,
                (float) nativeColor.f_82479_, (float) nativeColor.f_82480_, (float) nativeColor.f_82481_);
        MinecraftForge.EVENT_BUS.post(color);
        RenderSystem.setShaderFogColor(color.getRed(), color.getGreen(), color.getBlue(), 1.0F);
        out.add("fog colour: " + rgb(color.getRed(), color.getGreen(), color.getBlue())
                + " (native " + rgb((float) nativeColor.f_82479_, (float) nativeColor.f_82480_, (float) nativeColor.f_82481_) + ")");

        // sky, with its fog
        Vec3 eyes = camera.m_90583_();
        boolean foggy = effects != null && effects.m_5781_((int) Math.floor(eyes.f_82479_), (int) Math.floor(eyes.f_82481_));
        setupFog(camera, true, water);
        PoseStack poseStack = new PoseStack();
        Matrix4f projection = new Matrix4f().setPerspective((float) Math.toRadians(70.0),
                (float) window.m_85441_() / window.m_85442_(), 0.05F, RENDER_DISTANCE * 4.0F);
        // When the effects do not take over, nothing is drawn, unlike Minecraft, which then draws
        // its own sky.
        boolean custom = effects != null && effects.renderSky(level, ticks, partialTick, poseStack, camera, projection,
                foggy, () -> setupFog(camera, true, water));
        checkPoses(poseStack);
        List<BufferBuilder.RenderedBuffer> sky = BufferUploader.takeDraws();
        out.add("sky: " + (custom ? "custom" : "vanilla") + (sky.isEmpty() ? "" : ", " + describe(sky)));
        if (!sky.isEmpty()) out.add("sky colours: " + colours(sky) + "\nsky heights: " + heights(sky));

        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_SKY, poseStack, partialTick));
        checkPoses(poseStack);
        List<BufferBuilder.RenderedBuffer> afterSky = BufferUploader.takeDraws();
        out.add("after sky: " + (afterSky.isEmpty() ? "nothing drawn" : describe(afterSky)));
        if (!afterSky.isEmpty()) out.add("after sky colours: " + colours(afterSky) + "\nafter sky heights: " + heights(afterSky));
        float[] afterSkyFog = RenderSystem.getShaderFogColor();

        // terrain fog
        ViewportEvent.RenderFog fog = setupFog(camera, false, water);
        out.add("fog: near " + num(fog.getNearPlaneDistance()) + " far " + num(fog.getFarPlaneDistance())
                + (fog.isCanceled() ? " (taken over by the mod)" : " (vanilla)"));
        float[] last = RenderSystem.getShaderFogColor();
        out.add("shader fog colour: after sky " + rgb(afterSkyFog[0], afterSkyFog[1], afterSkyFog[2])
                + ", last " + rgb(last[0], last[1], last[2]));
        out.add("darkness gamma: " + num(darknessGamma));
    }

    /** vanilla-like: the clear-day fog colour dimmed by the sun's height, through the dimension's effects */
    private static Vec3 dayFogColor(ClientLevel level, DimensionSpecialEffects effects, float partialTick) {
        float sun = (float) Math.cos(level.m_46942_(partialTick) * Math.PI * 2.0) * 2.0F + 0.5F;
        float brightness = Math.max(0.0F, Math.min(1.0F, sun));
        if (effects != null) return effects.m_5927_(DAY_FOG, brightness);
        double k = brightness * 0.94 + 0.06;
        return DAY_FOG.m_82542_(k, k, k);
    }

    /** vanilla-like fog distances, offered to the mod; its values are used only when it cancels the event */
    private ViewportEvent.RenderFog setupFog(Camera camera, boolean sky, boolean water) {
        // Thick fog is never applied here; in Minecraft it sets near to 5% of the distance and far
        // to half of at most 192 (here 9.6 and 96).
        float near = water ? -8.0F : sky ? 0.0F : RENDER_DISTANCE - Math.max(4.0F, Math.min(64.0F, RENDER_DISTANCE / 10.0F));
        // Fixed here; Minecraft scales the underwater far end by the player's water vision, at
        // least a quarter (96 gives 24 on entering), and by 0.85 in some biomes.
        float far = water ? 96.0F : RENDER_DISTANCE;
        ViewportEvent.RenderFog event = new ViewportEvent.RenderFog(camera, near, far);
        if (!MinecraftForge.EVENT_BUS.post(event)) {
            event.setNearPlaneDistance(near);
            event.setFarPlaneDistance(far);
        }
        return event;
    }

    private static void checkPoses(PoseStack poseStack) {
        if (!poseStack.clear()) throw new IllegalStateException("Pose stack not empty");
    }

    /** the draws in order, "mode n vertices alpha a" (the highest vertex alpha), repeats of the same draw counted ("x8") */
    private static String describe(List<BufferBuilder.RenderedBuffer> draws) {
        List<String> parts = new ArrayList<>();
        String previous = null;
        int count = 0;
        for (BufferBuilder.RenderedBuffer d : draws) {
            String part = d.mode() + " " + d.vertexCount() + " vertices"
                    + (d.maxAlpha() == null ? " (no colour)" : " alpha " + num(d.maxAlpha()));
            if (part.equals(previous)) {
                count++;
                continue;
            }
            if (previous != null) parts.add(previous + (count > 1 ? " x" + count : ""));
            previous = part;
            count = 1;
        }
        if (previous != null) parts.add(previous + (count > 1 ? " x" + count : ""));
        return String.join(", ", parts);
    }

    /** the distinct vertex colours of the draws, in order */
    private static String colours(List<BufferBuilder.RenderedBuffer> draws) {
        return draws.stream().flatMap(d -> d.colours().stream()).distinct().collect(Collectors.joining(", "));
    }

    /** the corners of the box holding the draws' vertices, "x0 y0 to x1 y1" */
    private static String area(List<BufferBuilder.RenderedBuffer> draws) {
        List<Vector3f> points = draws.stream().flatMap(d -> d.vertices().stream()).map(BufferBuilder.Vertex::position).toList();
        Vector3f min = new Vector3f(Float.MAX_VALUE), max = new Vector3f(-Float.MAX_VALUE);
        points.forEach(p -> { min.min(p); max.max(p); });
        return num(min.x) + " " + num(min.y) + " to " + num(max.x) + " " + num(max.y);
    }

    /**
     * where the sky's colours stand, around the camera (y up): the colour at the dome's top vertex, the colours at the
     * horizon (y 0; two when the dome and its floor cap meet in a seam), and each quad's (the sun's) height in degrees
     */
    private static String heights(List<BufferBuilder.RenderedBuffer> draws) {
        List<String> parts = new ArrayList<>();
        List<BufferBuilder.Vertex> dome = draws.stream().filter(d -> d.mode() != VertexFormat.Mode.QUADS)
                .flatMap(d -> d.vertices().stream()).toList();
        dome.stream().max(Comparator.comparingDouble(v -> v.position().y)).ifPresent(top -> parts.add("zenith " + top.rgb()));
        String horizon = dome.stream().filter(v -> Math.abs(v.position().y) < 0.01F).map(BufferBuilder.Vertex::rgb)
                .distinct().collect(Collectors.joining(" / "));
        if (!horizon.isEmpty()) parts.add("horizon " + horizon);
        for (BufferBuilder.RenderedBuffer d : draws) {
            if (d.mode() != VertexFormat.Mode.QUADS) continue;
            Vector3f centre = new Vector3f();
            d.vertices().forEach(v -> centre.add(v.position()));
            parts.add("quad at " + Math.round(Math.toDegrees(Math.atan2(centre.y, Math.hypot(centre.x, centre.z)))) + " degrees");
        }
        return String.join(", ", parts);
    }

    /** host: a colour as "r g b", three decimals (also the buffers' vertex colours) */
    public static String rgb(float r, float g, float b) {
        return num(r) + " " + num(g) + " " + num(b);
    }

    private static String num(float value) {
        return String.format(Locale.ROOT, "%.3f", value);
    }
}
