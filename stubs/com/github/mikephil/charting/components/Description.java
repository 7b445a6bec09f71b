/*
 * Stand-in for MPAndroidChart (JitPack only, not reachable from this build): the chart's
 * description line; the app only turns it off, and this stand-in has no text to draw.
 */
package com.github.mikephil.charting.components;

public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
