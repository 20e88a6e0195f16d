// Stand-in for the game's class net.minecraft.world.effect.MobEffects.
package net.minecraft.world.effect;

public class MobEffects {
    /**
     * Holds a name only, but the game's effects also have a category and colour.
     */
    public static final MobEffect MOVEMENT_SLOWDOWN = new MobEffect("slowness");
    public static final MobEffect f_19597_ = MOVEMENT_SLOWDOWN;
    public static final MobEffect CONFUSION = new MobEffect("nausea");
    public static final MobEffect f_19604_ = CONFUSION;
    public static final MobEffect BLINDNESS = new MobEffect("blindness");
    public static final MobEffect f_19610_ = BLINDNESS;
    public static final MobEffect DARKNESS = new MobEffect("darkness");
    public static final MobEffect f_216964_ = DARKNESS;
}
