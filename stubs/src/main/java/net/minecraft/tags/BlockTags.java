// Stand-in for the game's class net.minecraft.tags.BlockTags. Members of each tag are named by the
// blocks themselves (see Blocks).
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> LOGS = create("logs");
    public static final TagKey<Block> f_13106_ = LOGS;
    public static final TagKey<Block> LEAVES = create("leaves");
    public static final TagKey<Block> f_13035_ = LEAVES;
    public static final TagKey<Block> IMPERMEABLE = create("impermeable");
    public static final TagKey<Block> f_13049_ = IMPERMEABLE;
    public static final TagKey<Block> SAND = create("sand");
    public static final TagKey<Block> f_13036_ = SAND;
    public static final TagKey<Block> PLANKS = create("planks");
    public static final TagKey<Block> f_13090_ = PLANKS;
    public static final TagKey<Block> STONE_BRICKS = create("stone_bricks");
    public static final TagKey<Block> f_13091_ = STONE_BRICKS;
    public static final TagKey<Block> WOODEN_DOORS = create("wooden_doors");
    public static final TagKey<Block> f_13095_ = WOODEN_DOORS;
    public static final TagKey<Block> WOODEN_STAIRS = create("wooden_stairs");
    public static final TagKey<Block> f_13096_ = WOODEN_STAIRS;
    public static final TagKey<Block> WOODEN_SLABS = create("wooden_slabs");
    public static final TagKey<Block> f_13097_ = WOODEN_SLABS;
    public static final TagKey<Block> WOODEN_FENCES = create("wooden_fences");
    public static final TagKey<Block> f_13098_ = WOODEN_FENCES;
    public static final TagKey<Block> WALLS = create("walls");
    public static final TagKey<Block> f_13101_ = WALLS;
    public static final TagKey<Block> BASE_STONE_OVERWORLD = create("base_stone_overworld");
    public static final TagKey<Block> f_13061_ = BASE_STONE_OVERWORLD;
    public static final TagKey<Block> GOLD_ORES = create("gold_ores");
    public static final TagKey<Block> f_13043_ = GOLD_ORES;
    public static final TagKey<Block> IRON_ORES = create("iron_ores");
    public static final TagKey<Block> f_144262_ = IRON_ORES;
    public static final TagKey<Block> DIAMOND_ORES = create("diamond_ores");
    public static final TagKey<Block> f_144258_ = DIAMOND_ORES;
    public static final TagKey<Block> REDSTONE_ORES = create("redstone_ores");
    public static final TagKey<Block> f_144259_ = REDSTONE_ORES;
    public static final TagKey<Block> LAPIS_ORES = create("lapis_ores");
    public static final TagKey<Block> f_144260_ = LAPIS_ORES;
    public static final TagKey<Block> EMERALD_ORES = create("emerald_ores");
    public static final TagKey<Block> f_144261_ = EMERALD_ORES;
    public static final TagKey<Block> COAL_ORES = create("coal_ores");
    public static final TagKey<Block> f_144263_ = COAL_ORES;
    public static final TagKey<Block> COPPER_ORES = create("copper_ores");
    public static final TagKey<Block> f_144264_ = COPPER_ORES;
    public static final TagKey<Block> MINEABLE_WITH_PICKAXE = create("mineable/pickaxe");
    public static final TagKey<Block> f_144282_ = MINEABLE_WITH_PICKAXE;

    private BlockTags() {}

    /**
     * Makes a key bound to no registry. The game binds each tag key to the block registry and
     * takes tag members from data packs.
     */
    private static TagKey<Block> create(String name) { return TagKey.create(new ResourceLocation("minecraft", name)); }
}
