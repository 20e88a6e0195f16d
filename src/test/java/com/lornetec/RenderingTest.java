/*
 * Renders client frames through Host and inspects the buffers by texture. One test spawns one of
 * each mod entity type and checks that each is drawn with a texture present in the mod's assets,
 * GeckoLib creatures with a running animation and the rest as a single upright quad. Another
 * measures vertex positions to check a head-turn step and a model scale. A third checks that every
 * sound listed in sounds.json has an .ogg file.
 */
package com.lornetec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lornetec.entity.ModEntities;
import com.lornetec.entity.SilentEntity;
import com.lornetec.entity.StalkerObsesionadoEntity;
import com.lornetec.entity.TormentorEvilEntity;

import host.Host;
import net.minecraft.client.renderer.MultiBufferSource.Vertex;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.RegistryObject;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** J24: a client frame draws every creature through its renderer, with the mod's resources. */
class RenderingTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own Host and its own
     * Watcher player; at is that player's position.
     */
    private final Host host = Host.start();
    private final Vec3 at = host.join("Watcher", 0).position();

    /**
     * Places the entity at y 64 on the given x and z, leaving its other values at their defaults.
     */
    private <T extends Entity> T spawn(EntityType<T> type, double x, double z) {
        T e = type.create(host.level);
        e.setPos(x, 64, z);
        host.level.addFreshEntity(e);
        return e;
    }

    /**
     * Looks up the GeckoLib animation manager by the client copy's entity id and returns its
     * controllers by name.
     */
    private static Map<String, AnimationController<GeoAnimatable>> controllers(Entity clientCopy) {
        return ((GeoAnimatable) clientCopy).getAnimatableInstanceCache().<GeoAnimatable>getManagerForId(clientCopy.getId())
                .getAnimationControllers();
    }

    /** The vertices a frame drew for one client entity, relative to that entity's feet. */
    private static List<Vec3> drawnAround(Entity clientCopy, List<Vertex> vertices) {
        // Vertices come relative to the camera eye; adding the eye minus the entity's position
        // shifts them to be relative to the entity's feet.
        Vec3 offset = Host.client().player.getEyePosition().subtract(clientCopy.position());
        return vertices.stream().map(v -> new Vec3(v.x(), v.y(), v.z()).add(offset)).toList();
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void aFrameDrawsEveryCreatureThroughItsRenderer() throws Exception {
        int i = 0;
        for (Field f : ModEntities.class.getFields()) {
            // The 18 types stand in a row at z 30, three blocks apart starting from x -27, so
            // their models do not overlap.
            if (f.get(null) instanceof RegistryObject<?> r) spawn((EntityType<?>) r.get(), -27 + 3 * i++, 30);
        }
        var frame = host.frame();

        int drawn = 0;
        for (Entity e : host.clientLevel().entitiesForRendering()) {
            // The local player is skipped, and every other rendered entity counts toward the 18
            // expected.
            if (e == Host.client().player) continue;
            drawn++;
            EntityRenderer renderer = Host.client().getEntityRenderDispatcher().getRenderer(e);
            // The texture the renderer gives for the entity must exist under assets/stalker and
            // must key at least one buffer in the frame.
            ResourceLocation texture = renderer.m_5478_(e);
            assertNotNull(getClass().getClassLoader().getResource("assets/stalker/" + texture.getPath()), texture.toString());
            assertTrue(frame.buffers().getBuffers().keySet().stream().anyMatch(t -> texture.equals(t.texture())), e.getType() + " drawn");
            if (renderer instanceof GeoEntityRenderer) {
                assertFalse(frame.buffers().verticesFor(texture).isEmpty(), e.getType() + " drawn");
                // Each GeckoLib controller on the client copy must have a current animation, so
                // that none is left idle.
                for (var c : controllers(e).values()) assertNotNull(c.getCurrentRawAnimation(), e.getType() + " " + c.getName());
            } else {
                List<Vertex> quad = frame.buffers().verticesFor(texture);
                // Non-Gecko renderers draw one quad of 4 vertices. u runs 0, 1, 1, 0 and v runs 1,
                // 1, 0, 0, so the quad spans the whole texture. The third vertex sits above the
                // second, which puts the v=0 edge on top.
                assertEquals(4, quad.size(), e.getType().toString());
                assertEquals(List.of(0f, 1f, 1f, 0f), quad.stream().map(Vertex::u).toList(), e.getType() + " maps the whole texture");
                assertEquals(List.of(1f, 1f, 0f, 0f), quad.stream().map(Vertex::v).toList(), e.getType() + " stands upright");
                assertTrue(quad.get(2).y() > quad.get(1).y(), e.getType() + " stands upright");
            }
        }
        assertEquals(18, drawn);
    }

    @Test
    void geckoCreaturesAnimateByTheirStateScaleAndHeadTurn() {
        // Within 4.5 blocks the obsessed one chases: the client copy's controller plays "run".
        StalkerObsesionadoEntity obsessed = spawn(ModEntities.STALKER_OBSESIONADO.get(), at.x + 3, at.z);
        SilentEntity silent = spawn(ModEntities.SILENT.get(), at.x - 20, at.z + 20);
        TormentorEvilEntity evil = spawn(ModEntities.TORMENTOR_EVIL.get(), at.x + 20, at.z + 20);
        host.tick();
        // One server tick is enough for the state to become CHASE before the client copies are
        // read.
        assertEquals(StalkerObsesionadoEntity.State.CHASE, obsessed.getState());
        Entity obsessedCopy = host.clientLevel().getCopy(obsessed);
        LivingEntity silentCopy = (LivingEntity) host.clientLevel().getCopy(silent);
        Entity evilCopy = host.clientLevel().getCopy(evil);

        // The head is 100 degrees off the body and level: Head2 turns toward 75 (the clamp), a 0.15 step each frame.
        silentCopy.setYBodyRot(0);
        // yBodyRotO is set as well, so the body has no earlier angle to interpolate from during
        // the frame.
        silentCopy.yBodyRotO = 0;
        silentCopy.setYHeadRot(100);
        silentCopy.setXRot(0);
        // Worked steps toward 75: the first frame gives 0 + 0.15 × 75 = 11.25, and the second
        // gives 11.25 + 0.15 × (75 − 11.25) = 20.8125.
        float[] expected = {11.25F, 20.8125F};
        for (float yaw : expected) {
            var frame = host.frame();
            assertEquals(RawAnimation.begin().thenLoop("run"), controllers(obsessedCopy).get("controller").getCurrentRawAnimation());

            List<Vec3> head = drawnAround(silentCopy, frame.buffers().verticesFor(new ResourceLocation("stalker", "textures/entity/stalker.png")));
            assertFalse(head.isEmpty());
            for (Vec3 v : head) {
                // A corner of a square centred on the vertical axis lies at 45 degrees plus a
                // multiple of 90. Subtracting 45 and reducing modulo 90 leaves the turn, and
                // min(a, 90 − a) accepts a turn in either direction; for yaw 11.25, a corner at
                // 56.25 degrees gives a = 11.25.
                double a = ((Math.toDegrees(Math.atan2(v.z, v.x)) - 45) % 90 + 90) % 90;
                assertEquals(yaw, Math.min(a, 90 - a), 1e-3);
            }

            // TormentorEvil's one-block placeholder cube is drawn three times as large.
            List<Vec3> body = drawnAround(evilCopy, frame.buffers().verticesFor(new ResourceLocation("stalker", "textures/entity/tormentor_evil.png")));
            assertEquals(3.0, body.stream().mapToDouble(v -> v.y).max().getAsDouble(), 1e-4);
            assertEquals(0.0, body.stream().mapToDouble(v -> v.y).min().getAsDouble(), 1e-4);
            // A 3-wide square centred on the axis has a half-width of 1.5, so its corners lie 1.5
            // × √2 ≈ 2.121 blocks out.
            assertEquals(1.5 * Math.sqrt(2), body.stream().mapToDouble(v -> Math.hypot(v.x, v.z)).max().getAsDouble(), 1e-4);
        }
    }

    @Test
    void everySoundOfSoundsJsonHasItsFile() throws Exception {
        JsonObject sounds;
        try (var in = new InputStreamReader(getClass().getClassLoader().getResourceAsStream("assets/stalker/sounds.json"), StandardCharsets.UTF_8)) {
            sounds = JsonParser.parseReader(in).getAsJsonObject();
        }
        for (String id : sounds.keySet()) {
            for (var s : sounds.getAsJsonObject(id).getAsJsonArray("sounds")) {
                // Entries in a sounds array are either a plain name string or an object with a
                // name field.
                String name = s.isJsonObject() ? s.getAsJsonObject().get("name").getAsString() : s.getAsString();
                // A name without a namespace parses into the minecraft namespace, so such a file
                // is looked up under assets/minecraft.
                ResourceLocation file = new ResourceLocation(name);
                assertNotNull(getClass().getClassLoader().getResource("assets/" + file.getNamespace() + "/sounds/" + file.getPath() + ".ogg"), name);
            }
        }
    }
}
