/*
 * Stand-in for MPAndroidChart's chart base (the library is not served): a View that keeps its data,
 * axes, legend and description and draws them plainly; LineChart and BarChart draw the data sets.
 * It has no touch gestures.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;

import java.util.List;
import java.util.Locale;

public abstract class Chart<T extends ChartData<?>> extends View {

    private T data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private String description = "";
    private String noDataText = "";
    private boolean drawGridBackground = true;
    private int borderColor = Color.TRANSPARENT;
    private float phaseY = 1;

    private final Paint gridPaint = new Paint();
    private final Paint axisPaint = new Paint();
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint descriptionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint dataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** The area the data is drawn in, and its scales; set by onDraw before drawData. */
    protected final RectF content = new RectF();
    private int xCount;
    private float yMin, yMax;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridPaint.setColor(Color.LTGRAY);
        axisPaint.setColor(Color.GRAY);
        axisPaint.setStrokeWidth(dp(1));
        labelPaint.setColor(Color.DKGRAY);
        labelPaint.setTextSize(dp(10));
        descriptionPaint.setTextSize(dp(12));
        descriptionPaint.setTextAlign(Paint.Align.RIGHT);
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionColor(int color) {
        descriptionPaint.setColor(color);
    }

    /** Text size in dp. */
    public void setDescriptionTextSize(float size) {
        descriptionPaint.setTextSize(dp(size));
    }

    /** Shown when there is no data to draw. */
    public void setNoDataTextDescription(String text) {
        noDataText = text;
    }

    /** Fills the data area with light grey behind the data. */
    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /** Colour of the frame around the data area. */
    public void setBorderColor(int color) {
        borderColor = color;
    }

    /** The chart has no touch gestures to turn off. */
    public void setTouchEnabled(boolean enabled) {
    }

    /** Grows the values up from the bottom over the given time, following the easing curve. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing.getInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float bottomLine = getHeight() - dp(6);
        if (data == null || data.getXCount() == 0) {
            labelPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, labelPaint);
            canvas.drawText(description, getWidth() - dp(4), bottomLine, descriptionPaint);
            return;
        }
        content.set(dp(28), dp(8), getWidth() - dp(28), getHeight() - dp(36));
        xCount = data.getXCount();
        yMin = data.getYMin();
        yMax = data.getYMax();
        if (yMax == yMin) {
            yMax = yMin + 1;
        }
        if (drawGridBackground) {
            gridPaint.setStyle(Paint.Style.FILL);
            gridPaint.setColor(Color.rgb(0xF0, 0xF0, 0xF0));
            canvas.drawRect(content, gridPaint);
            gridPaint.setColor(Color.LTGRAY);
        }
        drawAxes(canvas);
        drawData(canvas);
        // Here any non-transparent border colour draws the frame, while MPAndroidChart draws
        // borders only after setDrawBorders(true), whatever the colour.
        if (Color.alpha(borderColor) != 0) {
            axisPaint.setStyle(Paint.Style.STROKE);
            axisPaint.setColor(borderColor);
            canvas.drawRect(content, axisPaint);
            axisPaint.setColor(Color.GRAY);
        }
        if (legend.isEnabled()) {
            float x = content.left;
            labelPaint.setTextAlign(Paint.Align.LEFT);
            for (DataSet<?> set : data.getDataSets()) {
                dataPaint.setStyle(Paint.Style.FILL);
                dataPaint.setColor(set.getColor());
                canvas.drawRect(x, bottomLine - dp(8), x + dp(8), bottomLine, dataPaint);
                x += dp(12);
                canvas.drawText(set.getLabel(), x, bottomLine, labelPaint);
                x += labelPaint.measureText(set.getLabel()) + dp(12);
            }
        }
        canvas.drawText(description, getWidth() - dp(4), bottomLine, descriptionPaint);
    }

    private void drawAxes(Canvas canvas) {
        if (xAxis.isDrawGridLinesEnabled()) {
            for (int i = 0; i < xCount; i++) {
                canvas.drawLine(xPos(i), content.top, xPos(i), content.bottom, gridPaint);
            }
        }
        // Here five evenly spaced grid lines are drawn whenever either y axis asks for them, while
        // MPAndroidChart draws one per axis label.
        if (axisLeft.isDrawGridLinesEnabled() || axisRight.isDrawGridLinesEnabled()) {
            for (int i = 0; i <= 4; i++) {
                float y = content.top + content.height() * i / 4;
                canvas.drawLine(content.left, y, content.right, y, gridPaint);
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, axisPaint);
        }
        if (axisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left, content.top, content.left, content.bottom, axisPaint);
        }
        if (axisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.right, content.top, content.right, content.bottom, axisPaint);
        }
        float textSize = labelPaint.getTextSize();
        if (xAxis.isDrawLabelsEnabled()) {
            // Every step-th label, so that neighbouring labels don't overlap.
            List<String> labels = data.getXVals();
            float widest = 0;
            for (String label : labels) {
                widest = Math.max(widest, labelPaint.measureText(label));
            }
            int step = Math.max(1, (int) Math.ceil(xCount * (widest + dp(4)) / content.width()));
            labelPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < labels.size(); i += step) {
                canvas.drawText(labels.get(i), xPos(i), content.bottom + textSize + dp(2), labelPaint);
            }
        }
        // Only the top and bottom values are labelled here, while MPAndroidChart's y axes also
        // label steps between them.
        String top = String.format(Locale.US, "%.1f", yMax);
        String bottom = String.format(Locale.US, "%.1f", yMin);
        if (axisLeft.isDrawLabelsEnabled()) {
            labelPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(top, content.left - dp(2), content.top + textSize, labelPaint);
            canvas.drawText(bottom, content.left - dp(2), content.bottom, labelPaint);
        }
        if (axisRight.isDrawLabelsEnabled()) {
            labelPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(top, content.right + dp(2), content.top + textSize, labelPaint);
            canvas.drawText(bottom, content.right + dp(2), content.bottom, labelPaint);
        }
    }

    /** Draws the data sets inside content, using xPos and yPos. */
    protected abstract void drawData(Canvas canvas);

    /** Width of the slot each x index has. */
    protected float slotWidth() {
        return content.width() / xCount;
    }

    /** Centre of the slot of an x index. */
    protected float xPos(int xIndex) {
        return content.left + (xIndex + 0.5f) * slotWidth();
    }

    /** Height of a value, scaled by the animation's progress. */
    protected float yPos(float value) {
        return content.bottom - (value * phaseY - yMin) / (yMax - yMin) * content.height();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
