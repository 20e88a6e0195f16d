// Stand-in for GeckoLib's class software.bernie.geckolib.core.animation.AnimationController: each
// animation tick it asks its handler which animation to play, and keeps it.
package software.bernie.geckolib.core.animation;

import java.util.Set;

import javax.annotation.Nullable;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
    protected final T animatable;
    protected final String name;
    protected final int transitionLength;
    protected final AnimationStateHandler<T> stateHandler;
    @Nullable protected RawAnimation currentRawAnimation;
    protected boolean playing;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> animationHandler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionLength = transitionTickTime;
        this.stateHandler = animationHandler;
    }

    public String getName() { return name; }

    public int getTransitionLength() { return transitionLength; }

    public void setAnimation(RawAnimation animation) { this.currentRawAnimation = animation; }

    /** The animation the handler chose last, while it plays; null once the handler stopped it. */
    @Nullable public RawAnimation getCurrentRawAnimation() { return playing ? currentRawAnimation : null; }

    /**
     * One animation tick: the handler chooses, CONTINUE keeps the animation playing, STOP ends it.
     * An animation naming one that the model's animation file lacks plays nothing.
     */
    public PlayState process(AnimationState<T> state, Set<String> animations) {
        state.withController(this);
        PlayState result = stateHandler.handle(state);
        playing = result == PlayState.CONTINUE && currentRawAnimation != null
                && currentRawAnimation.getAnimationStages().stream().allMatch(s -> animations.contains(s.animationName()));
        return result;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
