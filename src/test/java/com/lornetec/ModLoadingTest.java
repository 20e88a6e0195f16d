/*
 * Boots the mod through Host and checks what it registered: every public RegistryObject in
 * ModEntities and ModSounds, the stalker:main network channel, the stalkertest command and the
 * event subscriber classes. A second test loads chosen mod classes through a class loader that
 * refuses the client package, and requires them to initialise without it.
 */
package com.lornetec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.lornetec.entity.ModEntities;
import com.lornetec.sound.ModSounds;

import host.Host;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** J1: loading the mod registers its entity types, sounds, channel, command and event handlers; the client its renderers. */
class ModLoadingTest {

    /**
     * Collects the RegistryObject values of the class's public fields by reflection; f.get(null)
     * reads static fields, and fields holding anything else are skipped.
     */
    private static List<RegistryObject<?>> registryObjects(Class<?> holder) throws IllegalAccessException {
        List<RegistryObject<?>> out = new ArrayList<>();
        for (Field f : holder.getFields()) if (f.get(null) instanceof RegistryObject<?> r) out.add(r);
        return out;
    }

    @Test
    void loadingRegistersEveryPartOfTheMod() throws Exception {
        // Host.boot runs before Host.start and returns the loaded mod, whose id, subscribers and
        // registrations the rest of the test reads.
        ModLoader.LoadedMod mod = Host.boot();
        Host host = Host.start();
        assertEquals("stalker", mod.modId());

        List<RegistryObject<?>> types = registryObjects(ModEntities.class);
        // There are 18 entity types. Each must round-trip through its Forge registry key, create a
        // non-null entity that the level accepts, and have a client renderer.
        assertEquals(18, types.size());
        for (RegistryObject<?> r : types) {
            EntityType<?> type = (EntityType<?>) r.get();
            assertEquals(r.getId(), ForgeRegistries.ENTITY_TYPES.getKey(type));
            Entity e = type.create(host.level);
            assertNotNull(e, r.getId().toString());
            assertTrue(host.level.addFreshEntity(e), r.getId().toString());
            assertNotNull(Host.client().getEntityRenderDispatcher().getRenderers().get(type), r.getId() + " has a renderer");
        }

        String soundsJson;
        // getResourceAsStream returns null for a missing file, so a missing sounds.json fails here
        // with a NullPointerException.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("assets/stalker/sounds.json")) {
            soundsJson = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<RegistryObject<?>> sounds = registryObjects(ModSounds.class);
        // Two sound objects live on Stalker1 rather than ModSounds, so they are added by hand.
        sounds.add(Stalker1.STALKER_MUSIC);
        sounds.add(Stalker1.TREEPEEK_MUSIC);
        for (RegistryObject<?> r : sounds) {
            SoundEvent s = (SoundEvent) r.get();
            assertEquals(r.getId(), s.getLocation());
            // This is a substring match on the quoted path, not a JSON parse: the path only has to
            // appear somewhere in the file as a quoted string.
            assertTrue(soundsJson.contains("\"" + r.getId().getPath() + "\""), r.getId() + " is in sounds.json");
        }

        // The channel must carry exactly two message types.
        assertEquals(2, NetworkRegistry.findChannel(new ResourceLocation("stalker", "main")).messageCount());
        assertNotNull(host.server.getCommands().getDispatcher().getRoot().getChild("stalkertest"));
        List<String> handlers = mod.subscribers().stream().map(Class::getSimpleName).toList();
        assertTrue(handlers.containsAll(List.of("ModEvents", "ModEventsPesadilla", "ModEventsAsomadoArbol", "ModCommands",
                "ClientStalkerOverlay", "ClientModEvents", "StalkerDoorLockHandler", "TormentorRestrictionHandler")), handlers.toString());
        // Eight handler names must be present, and the total is pinned at 21, so adding or
        // dropping any subscriber changes this number.
        assertEquals(21, handlers.size());
    }

    /** A dedicated server has none of the client's classes: the classes it runs that reach for the client still link. */
    @Test
    void theServersClassesLinkWithoutTheClients() throws Exception {
        URL[] path = {Stalker1.class.getProtectionDomain().getCodeSource().getLocation()};
        // A class loader asks its parent first, so findClass runs only for classes the platform
        // loader lacks. Any of those under net.minecraft.client. is refused, as on a dedicated
        // server.
        try (URLClassLoader server = new URLClassLoader(path, ClassLoader.getPlatformClassLoader()) {
            @Override protected Class<?> findClass(String name) throws ClassNotFoundException {
                if (name.startsWith("net.minecraft.client.")) throw new ClassNotFoundException(name);
                return super.findClass(name);
            }
        }) {
            for (String name : List.of("com.lornetec.entity.StalkerEstatua", "com.lornetec.ModEventsPesadilla",
                    "com.lornetec.network.S2COpenDialoguePacket")) {
                // Passing true initialises each class and runs its static initialisers, so a
                // client reference reached at that point also fails with the refusal.
                Class.forName(name, true, server);
            }
        }
    }
}
