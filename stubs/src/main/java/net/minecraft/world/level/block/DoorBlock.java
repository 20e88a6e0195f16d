// Stand-in for the game's class net.minecraft.world.level.block.DoorBlock: a two-block door.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DoorBlock extends Block {
    public static final DirectionProperty FACING = DirectionProperty.horizontal("facing");
    public static final DirectionProperty f_52726_ = FACING;
    public static final BooleanProperty OPEN = BooleanProperty.create("open");
    public static final BooleanProperty f_52727_ = OPEN;
    public static final EnumProperty<DoorHingeSide> HINGE = EnumProperty.create("hinge", DoorHingeSide.class);
    public static final EnumProperty<DoorHingeSide> f_52728_ = HINGE;
    public static final EnumProperty<DoubleBlockHalf> HALF = EnumProperty.create("half", DoubleBlockHalf.class);
    public static final EnumProperty<DoubleBlockHalf> f_52730_ = HALF;

    private static final VoxelShape SOUTH_AABB = VoxelShape.box(0, 0, 0, 16, 16, 3);
    private static final VoxelShape NORTH_AABB = VoxelShape.box(0, 0, 13, 16, 16, 16);
    private static final VoxelShape WEST_AABB = VoxelShape.box(13, 0, 0, 16, 16, 16);
    private static final VoxelShape EAST_AABB = VoxelShape.box(0, 0, 0, 3, 16, 16);

    private final boolean openByHand;

    public DoorBlock(Properties properties, boolean openByHand) {
        super(properties);
        this.openByHand = openByHand;
    }

    @Override protected Map<Property<?>, Comparable<?>> defaultValues() {
        Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>();
        m.put(FACING, Direction.NORTH);
        m.put(OPEN, false);
        m.put(HINGE, DoorHingeSide.LEFT);
        m.put(HALF, DoubleBlockHalf.LOWER);
        return m;
    }

    /** The thin slab a door fills: against the side it faces away from, or beside the hinge when open. */
    @Override public VoxelShape getCollisionShape(BlockState state) {
        Direction facing = state.getValue(FACING);
        boolean closed = !state.getValue(OPEN);
        boolean right = state.getValue(HINGE) == DoorHingeSide.RIGHT;
        return switch (facing) {
            case SOUTH -> closed ? SOUTH_AABB : (right ? WEST_AABB : EAST_AABB);
            case WEST -> closed ? WEST_AABB : (right ? NORTH_AABB : SOUTH_AABB);
            case NORTH -> closed ? NORTH_AABB : (right ? EAST_AABB : WEST_AABB);
            default -> closed ? EAST_AABB : (right ? SOUTH_AABB : NORTH_AABB);
        };
    }

    /** Opens or closes the door (the other half follows by its shape update), with the door's sound. */
    public void setOpen(@Nullable Entity entity, Level level, BlockState state, BlockPos pos, boolean open) {
        // Unlike the game's setOpen, the entity is ignored and no open or close game event is
        // sent, so only the block change and the sound happen.
        if (state.is(this) && state.getValue(OPEN) != open) {
            level.setBlock(pos, state.setValue(OPEN, open), 10);
            playSound(level, pos, open);
        }
    }

    /** A half takes the state of the other half above or below it. */
    @Override public BlockState updateShape(BlockState state, Direction direction, BlockState neighbour) {
        DoubleBlockHalf half = state.getValue(HALF);
        boolean otherHalf = direction == (half == DoubleBlockHalf.LOWER ? Direction.UP : Direction.DOWN);
        // Where the other half is missing, this stub keeps the state as it is, while the game's
        // door turns the half into air; the game also turns a lower half into air once it can no
        // longer stand.
        return otherHalf && neighbour.is(this) && neighbour.getValue(HALF) != half ? neighbour.setValue(HALF, half) : state;
    }
    public void m_153165_(@Nullable Entity entity, Level level, BlockState state, BlockPos pos, boolean open) {
        setOpen(entity, level, state, pos, open);
    }

    private void playSound(Level level, BlockPos pos, boolean open) {
        boolean iron = getSoundType() == SoundType.METAL;
        level.playSound(null, pos, open ? (iron ? SoundEvents.IRON_DOOR_OPEN : SoundEvents.WOODEN_DOOR_OPEN)
                : (iron ? SoundEvents.IRON_DOOR_CLOSE : SoundEvents.WOODEN_DOOR_CLOSE), SoundSource.BLOCKS, 1.0F, 1.0F);
    }

    @Override public boolean use(BlockState state, Level level, BlockPos pos, Player player) {
        if (!openByHand) return false;
        setOpen(player, level, state, pos, !state.getValue(OPEN));
        return true;
    }

    /** Removing one half removes the other. */
    @Override public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState) {
        if (!newState.is(this)) {
            BlockPos other = state.getValue(HALF) == DoubleBlockHalf.LOWER ? pos.above() : pos.below();
            if (level.getBlockState(other).is(this)) level.setBlock(other, Blocks.AIR.defaultBlockState(), 3);
        }
    }
}
