/*
 * Stand-in for MPAndroidChart's LineChart (the library is not served): draws each data set as a
 * line through its entries, with a dot on each and, if asked, the area below filled.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends Chart<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        float baseline = yPos(0);
        for (LineDataSet set : getData().getDataSets()) {
            List<Entry> entries = set.getEntries();
            if (entries.isEmpty()) {
                continue;
            }
            Path line = new Path();
            float lastX = 0, lastY = 0;
            for (int i = 0; i < entries.size(); i++) {
                float x = xPos(entries.get(i).getXIndex());
                float y = yPos(entries.get(i).getVal());
                if (i == 0) {
                    line.moveTo(x, y);
                } else if (set.isDrawCubicEnabled()) {
                    // Both control points sit at the midpoint x here, so the curve takes no cubic
                    // intensity, which shapes MPAndroidChart's cubic lines.
                    float middle = (lastX + x) / 2;
                    line.cubicTo(middle, lastY, middle, y, x, y);
                } else {
                    line.lineTo(x, y);
                }
                lastX = x;
                lastY = y;
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(lastX, baseline);
                fill.lineTo(xPos(entries.get(0).getXIndex()), baseline);
                fill.close();
                dataPaint.setStyle(Paint.Style.FILL);
                dataPaint.setColor(set.getFillColor());
                dataPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, dataPaint);
            }
            dataPaint.setStyle(Paint.Style.STROKE);
            dataPaint.setColor(set.getColor());
            dataPaint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(line, dataPaint);
            dataPaint.setStyle(Paint.Style.FILL);
            dataPaint.setColor(set.getCircleColor());
            for (Entry entry : entries) {
                canvas.drawCircle(xPos(entry.getXIndex()), yPos(entry.getVal()), dp(3), dataPaint);
            }
        }
    }
}
