// Stand-in for the game's class net.minecraft.nbt.NbtUtils.
package net.minecraft.nbt;

import net.minecraft.core.BlockPos;

public class NbtUtils {
    public static CompoundTag writeBlockPos(BlockPos pos) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("X", pos.getX());
        tag.putInt("Y", pos.getY());
        tag.putInt("Z", pos.getZ());
        return tag;
    }
    public static CompoundTag m_129224_(BlockPos pos) { return writeBlockPos(pos); }

    public static BlockPos readBlockPos(CompoundTag tag) { return new BlockPos(tag.getInt("X"), tag.getInt("Y"), tag.getInt("Z")); }
    public static BlockPos m_129239_(CompoundTag tag) { return readBlockPos(tag); }
}
