// Stand-in for the game's class net.minecraft.world.level.block.GlassBlock.
package net.minecraft.world.level.block;

public class GlassBlock extends AbstractGlassBlock {
    public GlassBlock(Properties properties) { super(properties); }
}
