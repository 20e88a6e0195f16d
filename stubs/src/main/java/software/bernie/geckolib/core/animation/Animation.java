// Stand-in for GeckoLib's record software.bernie.geckolib.core.animation.Animation (its loop types).
package software.bernie.geckolib.core.animation;

public record Animation(String name, double length) {
    /** How an animation goes on once it has played. */
    public enum LoopType { DEFAULT, PLAY_ONCE, HOLD_ON_LAST_FRAME, LOOP }
}
