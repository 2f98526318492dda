// Stand-in for Forge 47's FML mod loading: finds the mod by its mods.toml, constructs its @Mod class,
// registers its @Mod.EventBusSubscriber classes and fires the loading events in Forge's order.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraft.server.Bootstrap;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public class ModLoader {
    private static final Logger LOGGER = LogManager.getLogger("FML");
    private static final String MOD_DESC = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER_DESC = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    /** loads every mod that has a META-INF/mods.toml on the class path, plus the stand-in mods named at start */
    public static void load(Dist dist, Collection<String> standInMods) {
        ModList.get().add("armors_api");
        standInMods.forEach(ModList.get()::add);
        ClassLoader loader = ModLoader.class.getClassLoader();
        List<IEventBus> modBuses = new ArrayList<>();
        try {
            List<URL> tomls = Collections.list(loader.getResources("META-INF/mods.toml"));
            List<String> modIds = new ArrayList<>();
            for (URL toml : tomls) {
                try (Reader reader = new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8)) {
                    List<Config> mods = new TomlParser().parse(reader).get("mods");
                    for (Config mod : mods) {
                        String modId = mod.get("modId");
                        modIds.add(modId);
                        ModList.get().add(modId);
                    }
                }
            }
            Bootstrap.bootStrap();
            for (int i = 0; i < tomls.size(); i++) {
                Path root = Path.of(tomls.get(i).toURI()).getParent().getParent();
                modBuses.add(construct(modIds.get(i), root, dist, loader));
            }
        } catch (IOException | URISyntaxException | ReflectiveOperationException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
        // Only these four registries get a RegisterEvent in this stub, unlike Forge, which fires
        // one for every registry.
        for (var registry : List.of(ForgeRegistries.ITEMS, ForgeRegistries.MOB_EFFECTS, ForgeRegistries.SOUND_EVENTS, ForgeRegistries.ENTITY_TYPES)) {
            postAll(modBuses, new RegisterEvent(registry));
        }
        postAll(modBuses, new EntityAttributeCreationEvent());
        ModLoadingContext.loadConfigs(FMLPaths.CONFIGDIR.get());
        postAll(modBuses, new FMLCommonSetupEvent());
        // On a server dist this stub fires no server setup event, unlike Forge, which fires
        // FMLDedicatedServerSetupEvent there.
        if (dist == Dist.CLIENT) {
            postAll(modBuses, new EntityRenderersEvent.RegisterRenderers());
            postAll(modBuses, new RegisterDimensionSpecialEffectsEvent());
            postAll(modBuses, new FMLClientSetupEvent());
        }
    }

    private static IEventBus construct(String modId, Path root, Dist dist, ClassLoader loader) throws IOException, ReflectiveOperationException {
        IEventBus modBus = IEventBus.create();
        FMLJavaModLoadingContext.get().setModEventBus(modBus);
        ModLoadingContext.get().setActiveModId(modId);
        List<String> modClasses = new ArrayList<>();
        List<String> subscribers = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                try (InputStream in = Files.newInputStream(file)) {
                    new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                        private String name;

                        @Override
                        public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                            this.name = name.replace('/', '.');
                        }

                        @Override
                        public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                            if (MOD_DESC.equals(descriptor)) modClasses.add(name);
                            if (SUBSCRIBER_DESC.equals(descriptor)) subscribers.add(name);
                            return null;
                        }
                    }, ClassReader.SKIP_CODE);
                }
            }
        }
        for (String name : modClasses) {
            Class<?> cls = Class.forName(name, false, loader);
            if (!modId.equals(cls.getAnnotation(Mod.class).value())) continue;
            LOGGER.info("Constructing mod {} ({})", modId, name);
            cls.getConstructor().newInstance();
        }
        for (String name : subscribers) {
            Class<?> cls = Class.forName(name, false, loader);
            Mod.EventBusSubscriber sub = cls.getAnnotation(Mod.EventBusSubscriber.class);
            if (!sub.modid().isEmpty() && !sub.modid().equals(modId)) continue;
            if (!Arrays.asList(sub.value()).contains(dist)) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(cls);
        }
        return modBus;
    }

    private static void postAll(List<IEventBus> buses, Event event) {
        // Every mod bus gets the event in turn on the calling thread, whereas Forge dispatches
        // parallel lifecycle events such as FMLCommonSetupEvent to mods on worker threads.
        buses.forEach(bus -> bus.post(event));
    }
}
