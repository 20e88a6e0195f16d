// Stand-in for the game's class net.minecraft.world.level.block.LiquidBlock (water, lava).
package net.minecraft.world.level.block;

public class LiquidBlock extends Block {
    public LiquidBlock(Properties properties) { super(properties); }
}
