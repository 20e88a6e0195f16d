// Stand-in for the game's class net.minecraft.world.level.block.AbstractGlassBlock.
package net.minecraft.world.level.block;

public abstract class AbstractGlassBlock extends HalfTransparentBlock {
    protected AbstractGlassBlock(Properties properties) { super(properties); }
}
