// Stand-in for the game's class net.minecraft.world.phys.shapes.VoxelShape: a set of boxes in
// block-local coordinates.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

public class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape(List.of());
    public static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    private final List<AABB> boxes;

    public VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    /**
     * Takes sixteenths of a block like the game's Block.box, not the 0 to 1 range of Shapes.box.
     */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new VoxelShape(List.of(new AABB(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16)));
    }

    public boolean isEmpty() { return boxes.isEmpty(); }
    public boolean m_83281_() { return isEmpty(); }

    public List<AABB> toAabbs() { return boxes; }
}
