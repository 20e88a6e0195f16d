// Stand-in for the game's class net.minecraft.world.level.block.BedBlock.
package net.minecraft.world.level.block;

public class BedBlock extends Block {
    public BedBlock(Properties properties) { super(properties); }
}
