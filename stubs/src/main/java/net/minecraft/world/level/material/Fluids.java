// Stand-in for the game's class net.minecraft.world.level.material.Fluids.
package net.minecraft.world.level.material;

/**
 * No flowing water or flowing lava fluids here.
 */
public class Fluids {
    public static final Fluid EMPTY = new Fluid("empty");
    public static final Fluid WATER = new Fluid("water");
    public static final Fluid f_76193_ = WATER;
    public static final Fluid LAVA = new Fluid("lava");
    public static final Fluid f_76195_ = LAVA;
}
