// Stand-in for GeckoLib's record software.bernie.geckolib.cache.object.GeoCube: a box of a bone,
// in model pixels.
package software.bernie.geckolib.cache.object;

public record GeoCube(float originX, float originY, float originZ, float sizeX, float sizeY, float sizeZ) {}
