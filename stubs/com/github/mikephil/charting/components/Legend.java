/*
 * Stand-in for MPAndroidChart (JitPack only, not reachable from this build): the chart's legend.
 * Only the placement the app asks for exists: a vertical list at the top right, read right to
 * left (the colour square on the right of its label), outside the pie.
 */
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class Legend {

    public enum LegendVerticalAlignment { TOP }

    public enum LegendHorizontalAlignment { RIGHT }

    public enum LegendOrientation { VERTICAL }

    public enum LegendDirection { RIGHT_TO_LEFT }

    private List<LegendEntry> entries = new ArrayList<LegendEntry>();
    private float xEntrySpace = 6f;
    private float yEntrySpace;
    private float xOffset = 5f;
    private float yOffset = 3f;

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
    }

    public void setOrientation(LegendOrientation orientation) {
    }

    public void setDirection(LegendDirection direction) {
    }

    public void setDrawInside(boolean inside) {
    }

    /** Space in dp between a colour square and its label. */
    public void setXEntrySpace(float spaceDp) {
        xEntrySpace = spaceDp;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    /** Space in dp between two lines. */
    public void setYEntrySpace(float spaceDp) {
        yEntrySpace = spaceDp;
    }

    public float getYEntrySpace() {
        return yEntrySpace;
    }

    public void setXOffset(float offsetDp) {
        xOffset = offsetDp;
    }

    public float getXOffset() {
        return xOffset;
    }

    public void setYOffset(float offsetDp) {
        yOffset = offsetDp;
    }

    public float getYOffset() {
        return yOffset;
    }

    public void setCustom(List<LegendEntry> entries) {
        this.entries = entries;
    }

    public List<LegendEntry> getEntries() {
        return entries;
    }
}
