/*
 * Stand-in for CircleProgressView (JitPack only, not reachable from this build).
 */
package at.grabner.circleprogress;

public interface AnimationStateChangedListener {

    void onAnimationStateChanged(AnimationState animationState);
}
