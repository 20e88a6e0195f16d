// Stand-in for GeckoLib's class software.bernie.geckolib.core.animation.AnimationProcessor: the
// bones of the model being animated, by name.
package software.bernie.geckolib.core.animation;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

public class AnimationProcessor {
    private final Map<String, GeoBone> bones = new LinkedHashMap<>();

    public void setActiveModel(Iterable<GeoBone> topLevelBones) {
        bones.clear();
        for (GeoBone b : topLevelBones) register(b);
    }

    private void register(GeoBone bone) {
        // Unlike GeckoLib, no initial snapshot of the bone is saved on registering.
        bones.put(bone.getName(), bone);
        for (GeoBone c : bone.getChildBones()) register(c);
    }

    @Nullable public CoreGeoBone getBone(String boneName) { return bones.get(boneName); }

    public Iterable<GeoBone> getRegisteredBones() { return bones.values(); }
}
