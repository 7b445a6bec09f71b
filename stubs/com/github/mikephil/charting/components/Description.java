/*
 * Stand-in for MPAndroidChart (JitPack only, not reachable from this build): the chart's
 * description line. The app only turns it off, and this stand-in has no description to draw.
 */
package com.github.mikephil.charting.components;

public class Description {

    public void setEnabled(boolean enabled) {
    }
}
