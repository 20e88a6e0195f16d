// Stand-in for the game's class net.minecraft.world.level.block.TrapDoorBlock.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Only OPEN, not the game's facing, half, powered and waterlogged, so shapes ignore facing and
 * iron trapdoors still toggle by hand.
 */
public class TrapDoorBlock extends Block {
    public static final BooleanProperty OPEN = BooleanProperty.create("open");
    private static final VoxelShape CLOSED = VoxelShape.box(0, 0, 0, 16, 3, 16);
    private static final VoxelShape OPENED = VoxelShape.box(0, 0, 13, 16, 16, 16);

    public TrapDoorBlock(Properties properties) { super(properties); }

    @Override protected Map<Property<?>, Comparable<?>> defaultValues() {
        Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>();
        m.put(OPEN, false);
        return m;
    }

    @Override public VoxelShape getCollisionShape(BlockState state) { return state.getValue(OPEN) ? OPENED : CLOSED; }

    @Override public boolean use(BlockState state, Level level, BlockPos pos, Player player) {
        level.setBlock(pos, state.setValue(OPEN, !state.getValue(OPEN)), 3);
        return true;
    }
}
