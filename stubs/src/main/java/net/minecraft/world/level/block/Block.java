// Stand-in for the game's class net.minecraft.world.level.block.Block. A block has an id, a
// collision shape, a sound type and the tags it belongs to.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block {
    private static final List<BlockState> STATE_IDS = new ArrayList<>();

    protected final Properties properties;
    private BlockState defaultState;

    public Block(Properties properties) {
        this.properties = properties;
    }

    /** Properties of this block with their default values, in order. */
    protected Map<Property<?>, Comparable<?>> defaultValues() { return new LinkedHashMap<>(); }

    public BlockState defaultBlockState() {
        if (defaultState == null) defaultState = new BlockState(this, defaultValues());
        return defaultState;
    }
    public BlockState m_49966_() { return defaultBlockState(); }

    /** The numeric id of a state, as sent with level event 2001. */
    public static synchronized int getId(BlockState state) {
        int i = STATE_IDS.indexOf(state);
        if (i < 0) {
            STATE_IDS.add(state);
            i = STATE_IDS.size() - 1;
        }
        return i;
    }
    public static int m_49956_(BlockState state) { return getId(state); }

    public String getDescriptionId() { return "block.minecraft." + properties.id; }
    public String m_7705_() { return getDescriptionId(); }

    /** The English name, such as "Oak Log". */
    public Component getName() {
        StringBuilder sb = new StringBuilder();
        for (String word : properties.id.split("_")) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return Component.literal(sb.toString());
    }
    public Component m_49954_() { return getName(); }

    public String getIdPath() { return properties.id; }

    public boolean isIn(TagKey<Block> tag) { return properties.tags.contains(tag); }

    public boolean isAirBlock() { return properties.air; }

    public boolean isReplaceable() { return properties.replaceable; }

    public SoundType getSoundType() { return properties.sound; }

    public VoxelShape getCollisionShape(BlockState state) { return properties.shape; }

    /** The state this block takes when the block on the given side of it becomes {@code neighbour}. */
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighbour) { return state; }

    public FluidState getFluidState(BlockState state) {
        return properties.fluid == null ? Fluids.EMPTY.defaultFluidState() : properties.fluid.defaultFluidState();
    }

    /** A player's right click on this block; true when the block used it. */
    public boolean use(BlockState state, Level level, BlockPos pos, Player player) { return false; }

    /** Called after this block's state at {@code pos} was replaced by {@code newState}. */
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState) {}

    @Override public String toString() { return "Block{minecraft:" + properties.id + "}"; }

    public static class Properties {
        final String id;
        VoxelShape shape = VoxelShape.BLOCK;
        SoundType sound = SoundType.STONE;
        Set<TagKey<Block>> tags = new HashSet<>();
        boolean replaceable;
        boolean air;
        net.minecraft.world.level.material.Fluid fluid;

        private Properties(String id) { this.id = id; }

        public static Properties of(String id) { return new Properties(id); }

        public Properties shape(VoxelShape shape) { this.shape = shape; return this; }
        public Properties noCollission() { this.shape = VoxelShape.EMPTY; return this; }
        public Properties sound(SoundType sound) { this.sound = sound; return this; }
        @SafeVarargs public final Properties tags(TagKey<Block>... tags) { this.tags.addAll(Arrays.asList(tags)); return this; }
        public Properties replaceable() { this.replaceable = true; return this; }
        public Properties air() { this.air = true; this.replaceable = true; this.shape = VoxelShape.EMPTY; return this; }
        public Properties liquid(net.minecraft.world.level.material.Fluid fluid) {
            this.fluid = fluid; this.replaceable = true; this.shape = VoxelShape.EMPTY; return this;
        }
    }
}
