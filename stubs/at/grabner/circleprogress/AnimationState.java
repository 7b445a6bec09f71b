/*
 * Stand-in for CircleProgressView (JitPack only, not reachable from this build): the states the
 * view reports to its listener.
 */
package at.grabner.circleprogress;

public enum AnimationState {
    IDLE,
    SPINNING,
    END_SPINNING,
    ANIMATING
}
