/*
 * Stand-in for CircleProgressView (JitPack only, not reachable from this build). It draws its
 * value (0 to 100) as an arc with its text in the middle, turns a short bar while spinning, and
 * reports its states: spin() SPINNING; stopSpinning() END_SPINNING then IDLE;
 * setValueAnimated(v, ms) ANIMATING, then IDLE once v is reached after ms.
 */
package at.grabner.circleprogress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class CircleProgressView extends View {

    private static final float MAX_VALUE = 100f;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AnimationStateChangedListener listener;
    private ValueAnimator spinner;
    private float value;
    private float spinStart;
    private float spinningBarLength = 42f;
    private boolean showBlock;
    private boolean autoTextSize;
    private boolean showTextWhileSpinning = true;
    private String text = "";

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setColor(Color.rgb(0, 128, 0));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnAnimationStateChangedListener(AnimationStateChangedListener l) {
        listener = l;
    }

    private void report(AnimationState state) {
        if (listener != null) {
            listener.onAnimationStateChanged(state);
        }
    }

    /** Draws the bar as separate blocks rather than one arc. */
    public void setShowBlock(boolean showBlock) {
        this.showBlock = showBlock;
    }

    /** Length of the turning bar, in degrees. */
    public void setSpinningBarLength(float degrees) {
        spinningBarLength = degrees;
    }

    /** Fits the text to the inside of the circle. */
    public void setAutoTextSize(boolean autoTextSize) {
        this.autoTextSize = autoTextSize;
    }

    /**
     * The mode is ignored in this stub, and the view always shows the text given to setText; in
     * the library, the text mode chooses whether the centre shows that text, the percent or the
     * value.
     */
    public void setTextMode(TextMode mode) {
    }

    public void setShowTextWhileSpinning(boolean show) {
        showTextWhileSpinning = show;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    /** The text the view shows. */
    public String getText() {
        return text;
    }

    public void spin() {
        if (spinner == null) {
            spinner = ValueAnimator.ofFloat(0f, 360f);
            spinner.setDuration(1000);
            spinner.setRepeatCount(ValueAnimator.INFINITE);
            spinner.setInterpolator(new LinearInterpolator());
            spinner.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    spinStart = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            spinner.start();
            report(AnimationState.SPINNING);
        }
    }

    public void stopSpinning() {
        if (spinner != null) {
            spinner.cancel();
            spinner = null;
            invalidate();
            report(AnimationState.END_SPINNING);
            report(AnimationState.IDLE);
        }
    }

    public void setValue(float value) {
        this.value = Math.max(0f, Math.min(MAX_VALUE, value));
        invalidate();
    }

    public void setValueAnimated(float to, long durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(value, to);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setValue((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                report(AnimationState.IDLE);
            }
        });
        report(AnimationState.ANIMATING);
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12f;
        float radius = size / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        RectF box = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        barPaint.setStrokeWidth(stroke);
        barPaint.setPathEffect(showBlock ? new DashPathEffect(new float[]{stroke / 2f, stroke / 4f}, 0f) : null);
        barPaint.setAlpha(60);
        canvas.drawCircle(cx, cy, radius, barPaint);
        barPaint.setAlpha(255);
        if (spinner != null) {
            canvas.drawArc(box, spinStart - 90f, spinningBarLength, false, barPaint);
        } else {
            canvas.drawArc(box, -90f, value / MAX_VALUE * 360f, false, barPaint);
        }
        if (spinner == null || showTextWhileSpinning) {
            float inner = 2f * (radius - stroke);
            textPaint.setTextSize(size / 10f);
            if (autoTextSize && text.length() > 0) {
                textPaint.setTextSize(Math.min(size / 6f, textPaint.getTextSize() * inner / textPaint.measureText(text)));
            }
            canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        }
    }
}
