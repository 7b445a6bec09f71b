/*
 * Stand-in for MPAndroidChart's PieChart (JitPack only, not reachable from this build). It draws
 * a slice per entry in its colour, sized by its value, with the formatter's text (the percent of
 * the total when percent values are on) and the entry label, the hole with its centre text and the
 * custom legend; a tap on a slice selects it and tells the listener, a tap outside clears it.
 * Touch rotation and drag deceleration are not rebuilt.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class PieChart extends View {

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;
    private OnChartValueSelectedListener listener;
    private boolean usePercentValues;
    private float[] extraOffsets = new float[4];
    private CharSequence centerText;
    private Typeface centerTextTypeface;
    private boolean drawCenterText = true;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private float rotationAngle = 270f;
    private boolean highlightPerTap = true;
    private int entryLabelColor = Color.WHITE;
    private Typeface entryLabelTypeface;
    private float entryLabelTextSize = 13f;
    private float phaseY = 1f;
    /** Index of the highlighted slice, or -1. */
    private int highlighted = -1;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets = new float[]{left, top, right, bottom};
    }

    /** Drag rotation is not rebuilt, so there is nothing to slow down. */
    public void setDragDecelerationFrictionCoef(float coef) {
    }

    /** Drag rotation is not rebuilt. */
    public void setRotationEnabled(boolean enabled) {
    }

    public void setCenterTextTypeface(Typeface tf) {
        centerTextTypeface = tf;
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    /** Percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    /** Where the first slice starts, in degrees clockwise from three o'clock. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        listener = l;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setEntryLabelTypeface(Typeface tf) {
        entryLabelTypeface = tf;
    }

    public void setEntryLabelTextSize(float sizeDp) {
        entryLabelTextSize = sizeDp;
    }

    public void setData(PieData data) {
        this.data = data;
        highlighted = -1;
    }

    public PieData getData() {
        return data;
    }

    /** Grows the slices from nothing over the given time. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        phaseY = 0f;
        animator.start();
    }

    /** Highlights the slice at the first highlight's x index; null or empty clears it. */
    public void highlightValues(Highlight[] highs) {
        // Only the first highlight is kept here, whereas the library's chart marks every slice
        // that the array names.
        highlighted = highs == null || highs.length == 0 ? -1 : (int) highs[0].getX();
        invalidate();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private float shift() {
        return data == null ? 0f : dp(data.getDataSet().getSelectionShift());
    }

    private float centerX() {
        float left = dp(extraOffsets[0]);
        return left + (getWidth() - left - dp(extraOffsets[2])) / 2f;
    }

    private float centerY() {
        float top = dp(extraOffsets[1]);
        return top + (getHeight() - top - dp(extraOffsets[3])) / 2f;
    }

    private float getRadius() {
        float w = getWidth() - dp(extraOffsets[0] + extraOffsets[2]);
        float h = getHeight() - dp(extraOffsets[1] + extraOffsets[3]);
        return Math.max(0f, Math.min(w, h) / 2f - shift());
    }

    /** The slice under a point, or -1 when the point is off the pie. */
    private int indexAt(float x, float y) {
        if (data == null || data.getYValueSum() <= 0f) {
            return -1;
        }
        float dx = x - centerX();
        float dy = y - centerY();
        if (Math.sqrt(dx * dx + dy * dy) > getRadius()) {
            return -1;
        }
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle;
        angle = ((angle % 360f) + 360f) % 360f;
        float total = data.getYValueSum();
        float start = 0f;
        List<PieEntry> entries = data.getDataSet().getEntries();
        for (int i = 0; i < entries.size(); i++) {
            start += entries.get(i).getY() / total * 360f;
            if (angle < start) {
                return i;
            }
        }
        return entries.size() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!highlightPerTap) {
            return super.onTouchEvent(event);
        }
        // A tap on the slice that is already highlighted selects it again here; in the library,
        // such a tap clears the highlight and reports onNothingSelected.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = indexAt(event.getX(), event.getY());
            if (index < 0) {
                highlightValues(null);
                if (listener != null) {
                    listener.onNothingSelected();
                }
            } else {
                PieEntry entry = data.getDataSet().getEntries().get(index);
                Highlight h = new Highlight(index, entry.getY(), 0);
                highlightValues(new Highlight[]{h});
                if (listener != null) {
                    listener.onValueSelected(entry, h);
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getRadius();
        if (data != null && data.getYValueSum() > 0f && radius > 0f) {
            drawSlices(canvas, radius);
        }
        // The description is stored but never drawn in this stub, unlike the library's chart,
        // which draws its text when the description is enabled.
        drawLegend(canvas);
    }

    private void drawSlices(Canvas canvas, float radius) {
        PieDataSet set = data.getDataSet();
        float total = data.getYValueSum();
        float cx = centerX();
        float cy = centerY();
        float angle = rotationAngle;
        for (int i = 0; i < set.getEntries().size(); i++) {
            float sweep = set.getEntries().get(i).getY() / total * 360f * phaseY;
            float mid = (float) Math.toRadians(angle + sweep / 2f);
            float offset = i == highlighted ? shift() : 0f;
            float ox = cx + (float) Math.cos(mid) * offset;
            float oy = cy + (float) Math.sin(mid) * offset;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            canvas.drawArc(new RectF(ox - radius, oy - radius, ox + radius, oy + radius), angle, sweep, true, paint);
            // This stub shows slice space as a white line along each slice's starting edge, where
            // the library cuts the gap out of the slices themselves.
            if (set.getSliceSpace() > 0f && set.getEntries().size() > 1) {
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth(dp(set.getSliceSpace()));
                double a = Math.toRadians(angle);
                canvas.drawLine(cx, cy, cx + (float) Math.cos(a) * (radius + offset), cy + (float) Math.sin(a) * (radius + offset), paint);
            }
            angle += sweep;
        }
        if (drawHole) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }
        drawValues(canvas, cx, cy, radius, total);
        if (drawCenterText && centerText != null) {
            textPaint.setTypeface(centerTextTypeface);
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(dp(12f));
            int width = (int) Math.max(1f, 2f * radius * (drawHole ? holeRadius / 100f : 1f));
            StaticLayout layout = new StaticLayout(centerText, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    /** Each slice's value text, with its label on the line below, halfway across the ring. */
    private void drawValues(Canvas canvas, float cx, float cy, float radius, float total) {
        PieDataSet set = data.getDataSet();
        float inner = drawHole ? radius * holeRadius / 100f : 0f;
        float textRadius = inner + (radius - inner) / 2f;
        float angle = rotationAngle;
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntries().size(); i++) {
            PieEntry e = set.getEntries().get(i);
            float sweep = e.getY() / total * 360f * phaseY;
            double mid = Math.toRadians(angle + sweep / 2f);
            float x = cx + (float) Math.cos(mid) * textRadius;
            float y = cy + (float) Math.sin(mid) * textRadius;
            float value = usePercentValues ? e.getY() / total * 100f : e.getY();
            String text = data.getValueFormatter() == null ? String.valueOf(value) : data.getValueFormatter().getFormattedValue(value);
            textPaint.setTypeface(data.getValueTypeface());
            textPaint.setColor(data.getValueTextColor());
            textPaint.setTextSize(dp(data.getValueTextSize()));
            canvas.drawText(text, x, y, textPaint);
            if (e.getLabel() != null && e.getLabel().length() > 0) {
                float lineHeight = textPaint.getFontSpacing();
                textPaint.setTypeface(entryLabelTypeface);
                textPaint.setColor(entryLabelColor);
                textPaint.setTextSize(dp(entryLabelTextSize));
                canvas.drawText(e.getLabel(), x, y + lineHeight, textPaint);
            }
            angle += sweep;
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    /** The custom entries down the top right corner, each label with its colour square at its right. */
    private void drawLegend(Canvas canvas) {
        textPaint.setTypeface(null);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(dp(11f));
        textPaint.setTextAlign(Paint.Align.RIGHT);
        float form = dp(8f);
        float right = getWidth() - dp(legend.getXOffset());
        float y = dp(legend.getYOffset()) + textPaint.getTextSize();
        for (LegendEntry entry : legend.getEntries()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(entry.formColor);
            canvas.drawRect(right - form, y - form, right, y, paint);
            if (entry.label != null) {
                canvas.drawText(entry.label, right - form - dp(legend.getXEntrySpace()), y, textPaint);
            }
            y += textPaint.getFontSpacing() + dp(legend.getYEntrySpace());
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
    }
}
