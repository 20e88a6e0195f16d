// Stand-in for the game's class net.minecraft.world.level.block.StainedGlassBlock.
package net.minecraft.world.level.block;

public class StainedGlassBlock extends AbstractGlassBlock {
    public StainedGlassBlock(Properties properties) { super(properties); }
}
