/*
 * Stand-in for CircleProgressView (JitPack only, not reachable from this build): what the centre
 * shows; the app only uses the text set through setText.
 */
package at.grabner.circleprogress;

public enum TextMode {
    TEXT
}
