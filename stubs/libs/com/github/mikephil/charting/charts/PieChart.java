// Stand-in for the MPAndroidChart library (not served here): only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Plain pie chart view. Angles are in degrees, measured clockwise from 3 o'clock
 * (the Canvas.drawArc convention); slice 0 starts at the rotation angle.
 */
public class PieChart extends View {
    /**
     * The description is kept but never drawn, whereas MPAndroidChart draws the description text
     * in a corner of the chart while it is enabled.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private PieData data;
    private Highlight[] highlighted;
    private OnChartValueSelectedListener listener;

    private boolean usePercentValues;
    private float offLeft, offTop, offRight, offBottom; // dp
    private CharSequence centerText = "";
    private boolean drawCenterText = true;
    private boolean drawHole = true;
    private int holeColor = 0xFFFFFFFF;
    private float holeRadius = 50f;               // percent of the radius
    private int transparentCircleColor = 0xFFFFFFFF;
    private int transparentCircleAlpha = 100;
    private float transparentCircleRadius = 55f;  // percent of the radius
    private float rotationAngle = 270f;
    private boolean highlightPerTapEnabled = true;
    private int entryLabelColor = 0xFFFFFFFF;
    private float entryLabelTextSize = 13f;       // dp

    public PieChart(Context context) { super(context); }

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    // ---- data and selection ----

    public void setData(PieData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    /** Sets the highlighted values; null clears the highlight. */
    public void highlightValues(Highlight[] highs) {
        highlighted = (highs == null || highs.length == 0) ? null : highs;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { listener = l; }

    public void setHighlightPerTapEnabled(boolean enabled) { highlightPerTapEnabled = enabled; }

    public void setRotationAngle(float angle) { rotationAngle = angle; invalidate(); }

    // ---- geometry ----

    private float dp(float v) { return v * getResources().getDisplayMetrics().density; }

    private RectF contentRect() {
        return new RectF(getPaddingLeft() + dp(offLeft), getPaddingTop() + dp(offTop),
                getWidth() - getPaddingRight() - dp(offRight), getHeight() - getPaddingBottom() - dp(offBottom));
    }

    /** Centre of the pie in view coordinates. */
    private PointF getCenter() {
        RectF r = contentRect();
        return new PointF(r.centerX(), r.centerY());
    }

    /** Pie radius in pixels (0 before layout). */
    private float getRadius() {
        RectF r = contentRect();
        return Math.max(0f, Math.min(r.width(), r.height()) / 2f);
    }

    /** Sweep angle in degrees of every slice, in entry order. */
    private float[] getDrawAngles() {
        PieDataSet set = data == null ? null : data.getDataSet();
        if (set == null) return new float[0];
        float[] angles = new float[set.getEntryCount()];
        float sum = set.getValueSum();
        for (int i = 0; i < angles.length; i++)
            angles[i] = sum == 0f ? 0f : Math.abs(set.getEntryForIndex(i).getValue()) / sum * 360f;
        return angles;
    }

    /** A point (view coordinates) in the middle of slice {@code index}, at 2/3 of the radius. */
    public PointF getSliceCenter(int index) {
        float[] angles = getDrawAngles();
        float start = rotationAngle;
        for (int i = 0; i < index; i++) start += angles[i];
        double mid = Math.toRadians(start + angles[index] / 2f);
        PointF c = getCenter();
        float d = getRadius() * 2f / 3f;
        return new PointF(c.x + (float) (d * Math.cos(mid)), c.y + (float) (d * Math.sin(mid)));
    }

    /** Index of the slice under the view point (x, y), or -1 outside the pie. */
    private int getIndexAt(float x, float y) {
        float[] angles = getDrawAngles();
        if (angles.length == 0) return -1;
        PointF c = getCenter();
        float dx = x - c.x, dy = y - c.y;
        double dist = Math.sqrt(dx * dx + dy * dy);
        float radius = getRadius();
        if (dist > radius || (drawHole && dist < radius * holeRadius / 100f)) return -1;
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle;
        angle = ((angle % 360f) + 360f) % 360f;
        float acc = 0f;
        for (int i = 0; i < angles.length; i++) {
            acc += angles[i];
            if (angle < acc) return i;
        }
        return -1;
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!highlightPerTapEnabled || data == null) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Tapping the slice that is already highlighted selects it again here, whereas
            // MPAndroidChart's touch handling clears the highlight on such a repeated tap and
            // reports that nothing is selected.
            int index = getIndexAt(event.getX(), event.getY());
            if (index < 0) {
                highlightValues(null);
                if (listener != null) listener.onNothingSelected();
            } else {
                PieEntry e = data.getDataSet().getEntryForIndex(index);
                Highlight h = new Highlight(index, e.getValue(), 0);
                highlightValues(new Highlight[] { h });
                if (listener != null) listener.onValueSelected(e, h);
            }
        }
        return true;
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PieDataSet set = data == null ? null : data.getDataSet();
        float radius = getRadius();
        if (set == null || radius <= 0f) return;
        PointF c = getCenter();
        float[] angles = getDrawAngles();
        float sum = set.getValueSum();
        float start = rotationAngle;
        slicePaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < angles.length; i++) {
            float r = isHighlighted(i) ? radius + dp(set.getSelectionShift()) : radius;
            oval.set(c.x - r, c.y - r, c.x + r, c.y + r);
            slicePaint.setColor(set.getColor(i));
            // Slices touch with no gap because the data set's slice space is never read, whereas
            // MPAndroidChart leaves that space between neighbouring slices.
            canvas.drawArc(oval, start, angles[i], true, slicePaint);
            start += angles[i];
        }
        if (drawHole) {
            slicePaint.setColor(transparentCircleColor);
            slicePaint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(c.x, c.y, radius * transparentCircleRadius / 100f, slicePaint);
            slicePaint.setColor(holeColor);
            canvas.drawCircle(c.x, c.y, radius * holeRadius / 100f, slicePaint);
        }
        // values and labels along each slice's bisector
        textPaint.setTextAlign(Paint.Align.CENTER);
        start = rotationAngle;
        for (int i = 0; i < angles.length; i++) {
            PieEntry e = set.getEntryForIndex(i);
            double mid = Math.toRadians(start + angles[i] / 2f);
            float tx = c.x + (float) (radius * 0.65f * Math.cos(mid));
            float ty = c.y + (float) (radius * 0.65f * Math.sin(mid));
            float shown = usePercentValues && sum != 0f ? Math.abs(e.getValue()) / sum * 100f : e.getValue();
            String value = data.getValueFormatter() != null
                    ? data.getValueFormatter().getFormattedValue(shown) : String.valueOf(shown);
            textPaint.setColor(data.getValueTextColor());
            textPaint.setTextSize(dp(data.getValueTextSize()));
            canvas.drawText(value, tx, ty, textPaint);
            if (e.getLabel() != null) {
                textPaint.setColor(entryLabelColor);
                textPaint.setTextSize(dp(entryLabelTextSize));
                canvas.drawText(e.getLabel(), tx, ty + textPaint.getTextSize(), textPaint);
            }
            start += angles[i];
        }
        if (drawCenterText && centerText != null && centerText.length() > 0) {
            textPaint.setColor(0xFF000000);
            textPaint.setTextSize(dp(12f));
            // toString drops any spans and the text is drawn as a single line, whereas
            // MPAndroidChart keeps styled spans and lays the centre text out within the hole.
            canvas.drawText(centerText.toString(), c.x, c.y, textPaint);
        }
    }

    private boolean isHighlighted(int index) {
        if (highlighted == null) return false;
        for (Highlight h : highlighted) if ((int) h.getX() == index) return true;
        return false;
    }

    // ---- settings (drag, rotation and animation are not kept: the stand-in neither drags nor rotates) ----

    public Description getDescription() { return description; }

    public Legend getLegend() { return legend; }

    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; }

    /** Extra space around the pie, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offLeft = left; offTop = top; offRight = right; offBottom = bottom;
    }

    /**
     * The coefficient is ignored, whereas MPAndroidChart uses it to slow the spin that continues
     * after the user lets go of a drag.
     */
    public void setDragDecelerationFrictionCoef(float coef) { }

    public void setCenterText(CharSequence text) { centerText = text == null ? "" : text; }

    public void setDrawCenterText(boolean enabled) { drawCenterText = enabled; }

    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; }

    public void setHoleColor(int color) { holeColor = color; }

    public void setHoleRadius(float percent) { holeRadius = percent; }

    public void setTransparentCircleColor(int color) { transparentCircleColor = color; }

    public void setTransparentCircleAlpha(int alpha) { transparentCircleAlpha = alpha; }

    public void setTransparentCircleRadius(float percent) { transparentCircleRadius = percent; }

    /**
     * The flag is ignored, whereas MPAndroidChart lets the user turn the pie by dragging while
     * rotation is enabled.
     */
    public void setRotationEnabled(boolean enabled) { }

    public void setEntryLabelColor(int color) { entryLabelColor = color; }

    public void setEntryLabelTextSize(float size) { entryLabelTextSize = size; }

    /** No animation: the stand-in draws the final state at once. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }
}
