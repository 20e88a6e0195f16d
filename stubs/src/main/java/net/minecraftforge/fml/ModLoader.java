// Stand-in for Forge's mod loader (FML): finds the @Mod class and the @Mod.EventBusSubscriber
// classes among the mod's classes, as FML scans a mod jar; constructs the mod with its own event
// bus; registers each subscriber on the bus it names (FORGE unless it says MOD; Dist.CLIENT ones on
// the client only); then fires the registry events, the attribute event and, on the client, the
// renderer event.
package net.minecraftforge.fml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import host.Log;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    /** Packages of the host itself, never scanned as the mod's. */
    private static final List<String> HOST_PACKAGES = List.of("net.minecraft.", "net.minecraftforge.", "com.mojang.",
            "software.bernie.", "host.");

    private static LoadedMod loaded;

    private ModLoader() {}

    /** What loading gave: the mod's id, its instance, its bus and the subscriber classes registered. */
    public record LoadedMod(String modId, Object instance, EventBus modBus, List<Class<?>> subscribers) {}

    /** Loads the mod once per JVM, as the game does at start; later calls give the same mod. */
    public static synchronized LoadedMod load(Dist dist, EntityRenderDispatcher renderers) {
        if (loaded != null) return loaded;
        try {
            loaded = doLoad(dist, renderers);
        } catch (ReflectiveOperationException | IOException | URISyntaxException e) {
            throw new IllegalStateException("Failed to load the mod", e);
        }
        return loaded;
    }

    private static LoadedMod doLoad(Dist dist, EntityRenderDispatcher renderers) throws ReflectiveOperationException, IOException, URISyntaxException {
        ClassLoader cl = ModLoader.class.getClassLoader();
        URL toml = cl.getResource("META-INF/mods.toml");
        if (toml == null) throw new IllegalStateException("No META-INF/mods.toml on the class path");
        List<String> modIds = readModIds(toml);

        Class<?> modClass = null;
        List<Class<?>> subscribers = new ArrayList<>();
        for (String name : classNames(toml)) {
            Class<?> c = Class.forName(name, false, cl);
            if (c.isAnnotationPresent(Mod.class)) modClass = c;
            if (c.isAnnotationPresent(Mod.EventBusSubscriber.class)) subscribers.add(c);
        }
        if (modClass == null) throw new IllegalStateException("No @Mod class found");
        String modId = modClass.getAnnotation(Mod.class).value();
        if (!modIds.contains(modId)) throw new IllegalStateException("Mod " + modId + " is not declared in mods.toml " + modIds);

        EventBus modBus = new EventBus("mod:" + modId);
        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
        Object instance;
        try {
            instance = modClass.getConstructor().newInstance();
        } finally {
            FMLJavaModLoadingContext.set(null);
        }
        Log.out("[loader] constructed mod " + modId + " (" + modClass.getName() + ")");

        List<Class<?>> registered = new ArrayList<>();
        for (Class<?> c : subscribers) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (!sub.modid().isEmpty() && !sub.modid().equals(modId)) continue;
            if (!Arrays.asList(sub.value()).contains(dist)) continue;
            if (sub.bus() == Mod.EventBusSubscriber.Bus.MOD) modBus.register(c); else MinecraftForge.EVENT_BUS.register(c);
            registered.add(c);
            Log.out("[loader] subscribed " + c.getSimpleName() + " on the " + sub.bus() + " bus");
        }

        // Fires RegisterEvent for these three registries only; Forge fires one for each registry,
        // items included, so a mod's listeners for other registries never run here.
        modBus.post(new RegisterEvent(ForgeRegistries.BLOCKS));
        modBus.post(new RegisterEvent(ForgeRegistries.ENTITY_TYPES));
        modBus.post(new RegisterEvent(ForgeRegistries.SOUND_EVENTS));
        modBus.post(new EntityAttributeCreationEvent());
        if (dist == Dist.CLIENT) modBus.post(new EntityRenderersEvent.RegisterRenderers(renderers));
        return new LoadedMod(modId, instance, modBus, registered);
    }

    private static List<String> readModIds(URL toml) throws IOException {
        String text;
        try (InputStream in = toml.openStream()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<String> ids = new ArrayList<>();
        // Reads only double-quoted modId lines by pattern, unlike FML's TOML parser, so an id in
        // single quotes or in an inline table is missed.
        Matcher m = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(text);
        while (m.find()) ids.add(m.group(1));
        return ids;
    }

    /** The classes beside mods.toml, in its directory or jar, other than the host's. */
    private static List<String> classNames(URL toml) throws IOException, URISyntaxException {
        List<String> names = new ArrayList<>();
        if (toml.getProtocol().equals("jar")) {
            JarURLConnection conn = (JarURLConnection) toml.openConnection();
            try (JarFile jar = new JarFile(new File(conn.getJarFileURL().toURI()))) {
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) addClass(names, entries.nextElement().getName());
            }
        } else {
            Path root = Paths.get(toml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.forEach(p -> addClass(names, root.relativize(p).toString().replace(File.separatorChar, '/')));
            }
        }
        return names;
    }

    private static void addClass(List<String> names, String path) {
        if (!path.endsWith(".class") || path.contains("module-info")) return;
        String name = path.substring(0, path.length() - 6).replace('/', '.');
        for (String p : HOST_PACKAGES) if (name.startsWith(p)) return;
        names.add(name);
    }
}
