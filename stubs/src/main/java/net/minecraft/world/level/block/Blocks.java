// Stand-in for the game's class net.minecraft.world.level.block.Blocks: the blocks this stand-in
// world is built from, each registered under "minecraft:<id>".
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Each block gets only a plain id and a few properties, with the stone sound and a full-cube shape
 * unless it sets others, so several blocks carry fewer tags or other sounds than in the game.
 */
public class Blocks {
    public static final Block AIR = register(new Block(Block.Properties.of("air").air()));
    public static final Block f_50016_ = AIR;
    public static final Block STONE = register(new Block(Block.Properties.of("stone")
            .tags(BlockTags.BASE_STONE_OVERWORLD, BlockTags.MINEABLE_WITH_PICKAXE)));
    public static final Block COBBLESTONE = register(new Block(Block.Properties.of("cobblestone")
            .tags(BlockTags.MINEABLE_WITH_PICKAXE)));
    public static final Block STONE_BRICKS = register(new Block(Block.Properties.of("stone_bricks")
            .tags(BlockTags.STONE_BRICKS, BlockTags.MINEABLE_WITH_PICKAXE)));
    public static final Block COAL_ORE = register(new Block(Block.Properties.of("coal_ore")
            .tags(BlockTags.COAL_ORES, BlockTags.MINEABLE_WITH_PICKAXE)));
    public static final Block BEDROCK = register(new Block(Block.Properties.of("bedrock")));
    public static final Block f_50033_ = BEDROCK;
    public static final Block GRASS_BLOCK = register(new Block(Block.Properties.of("grass_block").sound(SoundType.GRASS)));
    /**
     * Dirt sounds like grass here, while the game gives it the gravel sound.
     */
    public static final Block DIRT = register(new Block(Block.Properties.of("dirt").sound(SoundType.GRASS)));
    /**
     * Sand falls back to the stone sound, unlike the game's sand sound.
     */
    public static final Block SAND = register(new Block(Block.Properties.of("sand").tags(BlockTags.SAND)));
    public static final Block GRASS = register(new Block(Block.Properties.of("grass").noCollission().replaceable()
            .sound(SoundType.GRASS)));
    /**
     * Logs and planks here lack the axe mining tag that the game gives them.
     */
    public static final Block OAK_LOG = register(new Block(Block.Properties.of("oak_log").sound(SoundType.WOOD)
            .tags(BlockTags.LOGS)));
    public static final Block OAK_PLANKS = register(new Block(Block.Properties.of("oak_planks").sound(SoundType.WOOD)
            .tags(BlockTags.PLANKS)));
    public static final Block CHERRY_PLANKS = register(new Block(Block.Properties.of("cherry_planks").sound(SoundType.WOOD)
            .tags(BlockTags.PLANKS)));
    public static final Block OAK_LEAVES = register(new LeavesBlock(Block.Properties.of("oak_leaves").sound(SoundType.GRASS)
            .tags(BlockTags.LEAVES)));
    public static final Block OAK_DOOR = register(new DoorBlock(Block.Properties.of("oak_door").sound(SoundType.WOOD)
            .tags(BlockTags.WOODEN_DOORS), true));
    public static final Block IRON_DOOR = register(new DoorBlock(Block.Properties.of("iron_door").sound(SoundType.METAL)
            .tags(BlockTags.MINEABLE_WITH_PICKAXE), false));
    public static final Block f_50166_ = IRON_DOOR;
    public static final Block OAK_TRAPDOOR = register(new TrapDoorBlock(Block.Properties.of("oak_trapdoor").sound(SoundType.WOOD)));
    public static final Block GLASS = register(new GlassBlock(Block.Properties.of("glass").sound(SoundType.GLASS)
            .tags(BlockTags.IMPERMEABLE)));
    public static final Block f_50058_ = GLASS;
    public static final Block WHITE_STAINED_GLASS = register(new StainedGlassBlock(Block.Properties.of("white_stained_glass")
            .sound(SoundType.GLASS).tags(BlockTags.IMPERMEABLE)));
    public static final Block GLASS_PANE = register(new IronBarsBlock(Block.Properties.of("glass_pane").sound(SoundType.GLASS)));
    public static final Block f_50185_ = GLASS_PANE;
    public static final Block WHITE_STAINED_GLASS_PANE = register(new StainedGlassPaneBlock(
            Block.Properties.of("white_stained_glass_pane").sound(SoundType.GLASS)));
    public static final Block IRON_BARS = register(new IronBarsBlock(Block.Properties.of("iron_bars").sound(SoundType.METAL)));
    public static final Block RED_BED = register(new BedBlock(Block.Properties.of("red_bed").sound(SoundType.WOOD)
            .shape(VoxelShape.box(0, 0, 0, 16, 9, 16))));
    public static final Block WATER = register(new LiquidBlock(Block.Properties.of("water").liquid(Fluids.WATER)));
    public static final Block LAVA = register(new LiquidBlock(Block.Properties.of("lava").liquid(Fluids.LAVA)));

    private static Block register(Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", block.getIdPath()), block);
        return block;
    }
}
