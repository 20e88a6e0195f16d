// Stand-in for GeckoLib's record software.bernie.geckolib.cache.object.BakedGeoModel: a model's
// top-level bones.
package software.bernie.geckolib.cache.object;

import java.util.List;

public record BakedGeoModel(List<GeoBone> topLevelBones) {}
