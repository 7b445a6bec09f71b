/*
 * Stand-in for MPAndroidChart (JitPack only, not reachable from this build): one pie slice.
 */
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class PieEntry extends Entry {

    private final String label;

    public PieEntry(float value, String label) {
        this(value, label, null);
    }

    /** The icon is kept by the real library for drawIcons; this stand-in draws no icons. */
    public PieEntry(float value, String label, Drawable icon) {
        super(value);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
