// Stand-in for GeckoLib's class software.bernie.geckolib.model.GeoModel: finds an animatable's
// model, texture and animation files on the class path (a missing one fails, as in GeckoLib), gives
// the bones the model file holds, and runs the animation controllers each animation tick.
package software.bernie.geckolib.model;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.GeckoLibException;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationProcessor;
import software.bernie.geckolib.core.animation.AnimationState;

public abstract class GeoModel<T extends GeoAnimatable> {
    private static final Map<ResourceLocation, BakedGeoModel> MODELS = new HashMap<>();
    private static final Map<ResourceLocation, Set<String>> ANIMATIONS = new HashMap<>();

    private final AnimationProcessor processor = new AnimationProcessor();

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    /** Changes the bones after the controllers have run, in each animation tick. */
    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {}

    public AnimationProcessor getAnimationProcessor() { return processor; }

    /** The model of this animatable, with its texture and animation files checked to be there. */
    public BakedGeoModel getBakedModel(T animatable) {
        // Reads the model straight from the class path under assets/<namespace>/<path> and also
        // fails on a missing texture or animation file. GeckoLib's getBakedModel takes the model's
        // location instead, looks it up among the models loaded from resource packs, and does not
        // check the texture.
        ResourceLocation model = getModelResource(animatable);
        BakedGeoModel baked;
        synchronized (MODELS) {
            baked = MODELS.get(model);
            if (baked == null) {
                baked = bake(model, readJson(model));
                MODELS.put(model, baked);
            }
        }
        if (!exists(getTextureResource(animatable))) throw new GeckoLibException(getTextureResource(animatable), "Unable to find texture");
        animationNames(getAnimationResource(animatable));
        processor.setActiveModel(baked.topLevelBones());
        return baked;
    }

    /** One animation tick: the bones go back to their model pose, each controller runs on the file's animations, then the custom animations. */
    public void handleAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
        // Controllers here only choose animations, and no keyframes are ever applied, so bones
        // move only through setCustomAnimations. In GeckoLib the animation processor poses the
        // bones from the animation file before the custom animations run.
        for (GeoBone bone : processor.getRegisteredBones()) bone.resetPose();
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        Set<String> animations = animationNames(getAnimationResource(animatable));
        for (AnimationController<T> controller : manager.getAnimationControllers().values()) {
            controller.process(animationState, animations);
        }
        setCustomAnimations(animatable, instanceId, animationState);
    }

    static String path(ResourceLocation location) { return "assets/" + location.getNamespace() + "/" + location.getPath(); }

    static boolean exists(ResourceLocation location) {
        return GeoModel.class.getClassLoader().getResource(path(location)) != null;
    }

    /** The names of the animations an animation file holds, read once. */
    private static Set<String> animationNames(ResourceLocation location) {
        synchronized (ANIMATIONS) {
            Set<String> names = ANIMATIONS.get(location);
            if (names == null) {
                JsonObject json = readJson(location);
                if (!json.has("animations")) throw new GeckoLibException(location, "No animations found in file");
                names = json.getAsJsonObject("animations").keySet();
                ANIMATIONS.put(location, names);
            }
            return names;
        }
    }

    private static JsonObject readJson(ResourceLocation location) {
        InputStream in = GeoModel.class.getClassLoader().getResourceAsStream(path(location));
        if (in == null) throw new GeckoLibException(location, "Unable to find file");
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            throw new GeckoLibException(location, "Unable to read file: " + e.getMessage());
        }
    }

    /** Builds the bones of a Bedrock geometry file; rotations in it are degrees. */
    private static BakedGeoModel bake(ResourceLocation location, JsonObject json) {
        JsonArray geometry = json.getAsJsonArray("minecraft:geometry");
        if (geometry == null || geometry.isEmpty()) throw new GeckoLibException(location, "No geometry in model file");
        JsonObject geo = geometry.get(0).getAsJsonObject();
        Map<String, GeoBone> byName = new LinkedHashMap<>();
        List<GeoBone> top = new ArrayList<>();
        JsonArray bones = geo.has("bones") ? geo.getAsJsonArray("bones") : new JsonArray();
        for (JsonElement e : bones) {
            JsonObject b = e.getAsJsonObject();
            String name = b.get("name").getAsString();
            GeoBone parent = b.has("parent") ? byName.get(b.get("parent").getAsString()) : null;
            float[] pivot = floats(b, "pivot");
            float[] rot = floats(b, "rotation");
            GeoBone bone = new GeoBone(name, parent, -pivot[0], pivot[1], pivot[2],
                    (float) Math.toRadians(-rot[0]), (float) Math.toRadians(-rot[1]), (float) Math.toRadians(rot[2]));
            // Only origin and size are read, so the cube pivot, rotation, inflate and UV in the
            // file are dropped; GeckoLib applies them.
            if (b.has("cubes")) {
                for (JsonElement c : b.getAsJsonArray("cubes")) {
                    float[] origin = floats(c.getAsJsonObject(), "origin");
                    float[] size = floats(c.getAsJsonObject(), "size");
                    bone.getCubes().add(new GeoCube(-(origin[0] + size[0]), origin[1], origin[2], size[0], size[1], size[2]));
                }
            }
            byName.put(name, bone);
            if (parent != null) parent.getChildBones().add(bone); else top.add(bone);
        }
        return new BakedGeoModel(top);
    }

    private static float[] floats(JsonObject o, String key) {
        float[] out = new float[3];
        if (o.has(key)) {
            JsonArray a = o.getAsJsonArray(key);
            for (int i = 0; i < 3 && i < a.size(); i++) out[i] = a.get(i).getAsFloat();
        }
        return out;
    }
}
