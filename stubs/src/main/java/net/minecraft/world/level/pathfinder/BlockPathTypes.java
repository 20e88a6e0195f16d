// Stand-in for the game's enum net.minecraft.world.level.pathfinder.BlockPathTypes.
package net.minecraft.world.level.pathfinder;

/**
 * Only some of the game's path types, each with the game's malus.
 */
public enum BlockPathTypes {
    BLOCKED(-1.0F), OPEN(0.0F), WALKABLE(0.0F), TRAPDOOR(0.0F), DANGER_OTHER(8.0F), DAMAGE_OTHER(-1.0F),
    STICKY_HONEY(8.0F), WATER(8.0F), LAVA(-1.0F), DOOR_WOOD_CLOSED(-1.0F), DOOR_OPEN(0.0F);

    private final float malus;

    BlockPathTypes(float malus) { this.malus = malus; }

    public float getMalus() { return malus; }
}
