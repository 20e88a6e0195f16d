// Stand-in for the game's class net.minecraft.world.level.block.SoundType.
package net.minecraft.world.level.block;

/**
 * Keeps only a name, without the game's volume, pitch and sounds.
 */
public class SoundType {
    public static final SoundType WOOD = new SoundType("wood");
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType GRASS = new SoundType("grass");
    public static final SoundType GLASS = new SoundType("glass");
    public static final SoundType METAL = new SoundType("metal");
    public static final SoundType f_56743_ = METAL;

    private final String name;

    public SoundType(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
