package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's LineDataSet (the library is not served): a series drawn as a line,
 * with a dot at each entry and, if asked, the area below it filled.
 */
public class LineDataSet extends DataSet<Entry> {

    private Integer circleColor;
    private float lineWidth = 1;
    private boolean drawCubic;
    private boolean drawFilled;
    private Integer fillColor;
    private int fillAlpha = 64;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    /** The line's colour unless set. */
    public int getCircleColor() {
        return circleColor != null ? circleColor : getColor();
    }

    /** Lines are always drawn solid here. */
    public void disableDashedLine() {
    }

    /** Line width in dp. */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    /** Draws the line as smooth curves between the entries rather than straight segments. */
    public void setDrawCubic(boolean enabled) {
        drawCubic = enabled;
    }

    public boolean isDrawCubicEnabled() {
        return drawCubic;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    /** The line's colour unless set. */
    public int getFillColor() {
        return fillColor != null ? fillColor : getColor();
    }

    /** 0 (clear) to 255 (opaque). */
    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }
}
