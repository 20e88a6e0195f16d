// Stand-in for the game's class net.minecraft.world.level.block.IronBarsBlock (bars and panes).
package net.minecraft.world.level.block;

public class IronBarsBlock extends Block {
    public IronBarsBlock(Properties properties) { super(properties); }
}
