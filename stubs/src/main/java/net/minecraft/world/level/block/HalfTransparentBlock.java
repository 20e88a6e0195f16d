// Stand-in for the game's class net.minecraft.world.level.block.HalfTransparentBlock.
package net.minecraft.world.level.block;

public class HalfTransparentBlock extends Block {
    public HalfTransparentBlock(Properties properties) { super(properties); }
}
