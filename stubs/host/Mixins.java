// Stand-in for Mixin's weaving: reads the mods' mixin configs and refmaps and calls @Inject handlers from the stand-in target methods.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.Manifest;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public class Mixins {
    private static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";
    private static final String INJECT = "Lorg/spongepowered/asm/mixin/injection/Inject;";
    private static final String AT = "Lorg/spongepowered/asm/mixin/injection/At;";

    /** "targetClass#srgName@HEAD" or "...@RETURN" -> handlers in config order */
    private static Map<String, List<Handler>> handlers;

    private record Handler(Object mixin, Method method, boolean cancellable) {
    }

    /** calls the HEAD handlers with (args..., ci); the stand-in returns early when ci.isCancelled() */
    public static CallbackInfo head(Object self, String targetClass, String srgName, Object... args) {
        CallbackInfo ci = new CallbackInfo(srgName, false);
        for (Handler handler : handlers(targetClass, srgName, "HEAD")) {
            ci = new CallbackInfo(srgName, handler.cancellable);
            call(handler, args, ci);
            if (ci.isCancelled()) break;
        }
        return ci;
    }

    /** calls the RETURN handlers with (args..., cir); a handler's setReturnValue replaces the value */
    public static <R> R onReturn(Object self, String targetClass, String srgName, R returnValue, Object... args) {
        R value = returnValue;
        for (Handler handler : handlers(targetClass, srgName, "RETURN")) {
            CallbackInfoReturnable<R> cir = new CallbackInfoReturnable<>(srgName, handler.cancellable, value);
            call(handler, args, cir);
            value = cir.getReturnValue();
            if (cir.isCancelled()) break;
        }
        return value;
    }

    private static void call(Handler handler, Object[] args, CallbackInfo ci) {
        Object[] all = new Object[args.length + 1];
        System.arraycopy(args, 0, all, 0, args.length);
        all[args.length] = ci;
        invoke(handler.method, handler.mixin, all);
    }

    /** host: calls the method reflectively; what it throws comes out as is (a checked exception wrapped) */
    public static Object invoke(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized List<Handler> handlers(String targetClass, String srgName, String at) {
        if (handlers == null) handlers = load(Mixins.class.getClassLoader());
        return handlers.getOrDefault(targetClass + "#" + srgName + "@" + at, List.of());
    }

    // ---- loading ----

    private static Map<String, List<Handler>> load(ClassLoader loader) {
        Map<String, List<Handler>> found = new HashMap<>();
        try {
            Set<String> configs = new LinkedHashSet<>();
            Enumeration<URL> manifests = loader.getResources("META-INF/MANIFEST.MF");
            while (manifests.hasMoreElements()) {
                try (InputStream in = manifests.nextElement().openStream()) {
                    String names = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                    if (names == null) continue;
                    for (String name : names.split(",")) {
                        if (!name.isBlank()) configs.add(name.trim());
                    }
                }
            }
            for (String config : configs) {
                loadConfig(loader, config, found);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read the mixin configs", e);
        }
        return found;
    }

    private static void loadConfig(ClassLoader loader, String configName, Map<String, List<Handler>> found) throws IOException {
        JsonObject config = readJson(loader, configName);
        String pkg = config.get("package").getAsString();
        JsonObject refmap = config.has("refmap") ? readJson(loader, config.get("refmap").getAsString()) : new JsonObject();
        JsonObject mappings = refmap.has("mappings") ? refmap.getAsJsonObject("mappings") : new JsonObject();
        List<String> mixins = new ArrayList<>();
        // the host is always a client, so the client mixins load too
        for (String list : new String[] {"mixins", "client"}) {
            if (!config.has(list)) continue;
            for (JsonElement name : config.getAsJsonArray(list)) {
                mixins.add(pkg + "." + name.getAsString());
            }
        }
        for (String mixin : mixins) {
            String internal = mixin.replace('.', '/');
            JsonObject refs = mappings.has(internal) ? mappings.getAsJsonObject(internal) : new JsonObject();
            loadMixin(loader, mixin, refs, found);
        }
    }

    private static JsonObject readJson(ClassLoader loader, String resource) throws IOException {
        InputStream in = loader.getResourceAsStream(resource);
        if (in == null) throw new IllegalStateException("Missing mixin resource " + resource);
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** what one @Inject says */
    private static class Injection {
        final String handlerName;
        final String handlerDesc;
        final List<String> methods = new ArrayList<>();
        final List<String> ats = new ArrayList<>();
        boolean cancellable;

        Injection(String handlerName, String handlerDesc) {
            this.handlerName = handlerName;
            this.handlerDesc = handlerDesc;
        }
    }

    private static void loadMixin(ClassLoader loader, String mixin, JsonObject refs,
            Map<String, List<Handler>> found) throws IOException {
        // annotations have CLASS retention: read them from the bytes
        List<String> targets = new ArrayList<>();
        List<Injection> injections = new ArrayList<>();
        try (InputStream in = loader.getResourceAsStream(mixin.replace('.', '/') + ".class")) {
            if (in == null) throw new IllegalStateException("Missing mixin class " + mixin);
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    return MIXIN.equals(descriptor) ? mixinVisitor(targets) : null;
                }

                @Override
                public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
                    return new MethodVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitAnnotation(String annotation, boolean visible) {
                            if (!INJECT.equals(annotation)) return null;
                            Injection injection = new Injection(name, descriptor);
                            injections.add(injection);
                            return injectVisitor(injection);
                        }
                    };
                }
            }, ClassReader.SKIP_CODE);
        }
        if (injections.isEmpty()) return;

        Class<?> mixinClass;
        Object instance;
        try {
            mixinClass = Class.forName(mixin, true, loader);
            Constructor<?> constructor = mixinClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            instance = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create mixin " + mixin, e);
        }
        for (Injection injection : injections) {
            Method method = findMethod(mixinClass, injection.handlerName, injection.handlerDesc);
            method.setAccessible(true);
            // Every non-static handler runs on this one instance, built from the mixin's
            // no-argument constructor, and the target object given to head or onReturn is never
            // passed on; when Mixin weaves a handler, its this is the target object itself.
            Handler handler = new Handler(Modifier.isStatic(method.getModifiers()) ? null : instance, method, injection.cancellable);
            for (String target : targets) {
                for (String name : injection.methods) {
                    String srgName = resolve(refs, name);
                    // Any @At value is stored under its own key, but only head and onReturn ever
                    // look handlers up, so injections at other points never run; Mixin itself also
                    // fires points such as TAIL and INVOKE.
                    for (String at : injection.ats) {
                        found.computeIfAbsent(target + "#" + srgName + "@" + at, k -> new ArrayList<>()).add(handler);
                    }
                }
            }
        }
    }

    /** the refmap's "Lowner;m_123_(desc)ret" gives the SRG name; without an entry the name is used as is */
    private static String resolve(JsonObject refs, String method) {
        String ref = refs.has(method) ? refs.get(method).getAsString() : method;
        int owner = ref.startsWith("L") ? ref.indexOf(';') + 1 : 0;
        int desc = ref.indexOf('(');
        // The owner and the descriptor are dropped, so a handler stored under this name fires for
        // every overload with that name in the target class; Mixin matches the descriptor whenever
        // the selector gives one.
        return ref.substring(owner, desc < 0 ? ref.length() : desc);
    }

    private static Method findMethod(Class<?> type, String name, String descriptor) {
        for (Method method : type.getDeclaredMethods()) {
            if (method.getName().equals(name) && Type.getMethodDescriptor(method).equals(descriptor)) return method;
        }
        throw new IllegalStateException("Missing handler " + type.getName() + "." + name + descriptor);
    }

    /** @Mixin(value = {X.class}) or @Mixin(targets = {"x.Y"}) */
    private static AnnotationVisitor mixinVisitor(List<String> targets) {
        return new AnnotationVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitArray(String name) {
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String unused, Object value) {
                        if (value instanceof Type type) targets.add(type.getClassName());
                        else if (value instanceof String s) targets.add(s.replace('/', '.'));
                    }
                };
            }
        };
    }

    /** @Inject(method = {...}, at = {@At("HEAD")}, cancellable = ...) */
    private static AnnotationVisitor injectVisitor(Injection injection) {
        AnnotationVisitor at = new AnnotationVisitor(Opcodes.ASM9) {
            @Override
            public void visit(String name, Object value) {
                if ("value".equals(name)) injection.ats.add((String) value);
            }
        };
        return new AnnotationVisitor(Opcodes.ASM9) {
            @Override
            public void visit(String name, Object value) {
                if ("cancellable".equals(name)) injection.cancellable = (Boolean) value;
                else if ("method".equals(name)) injection.methods.add((String) value);
            }

            @Override
            public AnnotationVisitor visitAnnotation(String name, String descriptor) {
                return "at".equals(name) && AT.equals(descriptor) ? at : null;
            }

            @Override
            public AnnotationVisitor visitArray(String name) {
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String unused, Object value) {
                        if ("method".equals(name)) injection.methods.add((String) value);
                    }

                    @Override
                    public AnnotationVisitor visitAnnotation(String unused, String descriptor) {
                        return "at".equals(name) && AT.equals(descriptor) ? at : null;
                    }
                };
            }
        };
    }
}
