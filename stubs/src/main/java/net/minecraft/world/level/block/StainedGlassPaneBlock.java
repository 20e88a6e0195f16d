// Stand-in for the game's class net.minecraft.world.level.block.StainedGlassPaneBlock.
package net.minecraft.world.level.block;

public class StainedGlassPaneBlock extends IronBarsBlock {
    public StainedGlassPaneBlock(Properties properties) { super(properties); }
}
