// Stand-in for the game's class net.minecraft.world.level.block.state.BlockState: a block with the
// values of its properties.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public Block getBlock() { return block; }
    public Block m_60734_() { return getBlock(); }

    public boolean is(Block other) { return block == other; }
    public boolean m_60713_(Block other) { return is(other); }

    public boolean is(TagKey<Block> tag) { return block.isIn(tag); }
    public boolean m_204336_(TagKey<Block> tag) { return is(tag); }

    public boolean hasProperty(Property<?> property) { return values.containsKey(property); }
    public boolean m_61138_(Property<?> property) { return hasProperty(property); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        return (T) value;
    }
    public <T extends Comparable<T>> T m_61143_(Property<T> property) { return getValue(property); }

    /**
     * Any value is accepted here and a new state is built each time, whereas the game rejects
     * values outside the property's possible values and returns a shared state.
     */
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        }
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        return new BlockState(block, copy);
    }
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) { return setValue(property, value); }

    public boolean isAir() { return block.isAirBlock(); }
    public boolean m_60795_() { return isAir(); }

    /**
     * Level and pos are ignored here, unlike the game, which hands them on to the block.
     */
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return block.getCollisionShape(this); }
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return getCollisionShape(level, pos); }

    public FluidState getFluidState() { return block.getFluidState(this); }
    public FluidState m_60819_() { return getFluidState(); }

    public SoundType getSoundType() { return block.getSoundType(); }
    public SoundType m_60827_() { return getSoundType(); }

    /** True where the collision shape is the whole block. */
    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) {
        // Compares by reference with VoxelShape.BLOCK, so a full box built separately gives false,
        // whereas the game compares the shape itself.
        return getCollisionShape(level, pos) == VoxelShape.BLOCK;
    }
    public boolean m_60838_(BlockGetter level, BlockPos pos) { return isCollisionShapeFullBlock(level, pos); }

    public boolean canBeReplaced() { return block.isReplaceable(); }
    public boolean m_247087_() { return canBeReplaced(); }

    /** Solid for spawning: a block with a collision box that is not replaceable. */
    public boolean isSolid() { return !block.getCollisionShape(this).isEmpty() && !block.isReplaceable(); }
    public boolean m_280296_() { return isSolid(); }

    public boolean blocksMotion() { return !block.getCollisionShape(this).isEmpty(); }

    @Override public boolean equals(Object o) {
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }
    @Override public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }
    @Override public String toString() {
        return values.isEmpty() ? block.toString() : block + values.toString();
    }
}
