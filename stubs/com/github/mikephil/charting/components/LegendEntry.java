/*
 * Stand-in for MPAndroidChart (JitPack only, not reachable from this build): one line of a legend.
 */
package com.github.mikephil.charting.components;

public class LegendEntry {

    public String label;
    public int formColor;
}
