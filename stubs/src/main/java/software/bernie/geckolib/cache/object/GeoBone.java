// Stand-in for GeckoLib's class software.bernie.geckolib.cache.object.GeoBone: a bone of a model,
// its cubes and children, and its pose for this frame.
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

public class GeoBone implements CoreGeoBone {
    private final String name;
    @Nullable private final GeoBone parent;
    private final float pivotX, pivotY, pivotZ;
    private final float initialRotX, initialRotY, initialRotZ;
    private final List<GeoBone> children = new ArrayList<>();
    private final List<GeoCube> cubes = new ArrayList<>();
    private float rotX, rotY, rotZ;
    private float scaleX = 1, scaleY = 1, scaleZ = 1;

    public GeoBone(String name, @Nullable GeoBone parent, float pivotX, float pivotY, float pivotZ, float rotX, float rotY, float rotZ) {
        this.name = name;
        this.parent = parent;
        this.pivotX = pivotX; this.pivotY = pivotY; this.pivotZ = pivotZ;
        this.initialRotX = rotX; this.initialRotY = rotY; this.initialRotZ = rotZ;
        resetPose();
    }

    /** Back to the pose the model file gives. */
    public void resetPose() {
        rotX = initialRotX; rotY = initialRotY; rotZ = initialRotZ;
        scaleX = scaleY = scaleZ = 1;
    }

    @Override public String getName() { return name; }
    @Nullable public GeoBone getParent() { return parent; }
    public List<GeoBone> getChildBones() { return children; }
    public List<GeoCube> getCubes() { return cubes; }
    public float getPivotX() { return pivotX; }
    public float getPivotY() { return pivotY; }
    public float getPivotZ() { return pivotZ; }

    @Override public float getRotX() { return rotX; }
    @Override public float getRotY() { return rotY; }
    @Override public float getRotZ() { return rotZ; }
    @Override public void setRotX(float value) { rotX = value; }
    @Override public void setRotY(float value) { rotY = value; }
    @Override public void setRotZ(float value) { rotZ = value; }

    @Override public float getScaleX() { return scaleX; }
    @Override public float getScaleY() { return scaleY; }
    @Override public float getScaleZ() { return scaleZ; }
    @Override public void setScaleX(float value) { scaleX = value; }
    @Override public void setScaleY(float value) { scaleY = value; }
    @Override public void setScaleZ(float value) { scaleZ = value; }
}
