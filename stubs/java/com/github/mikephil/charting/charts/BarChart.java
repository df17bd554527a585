/*
 * Stand-in for MPAndroidChart's BarChart (the library is not served): draws each entry as a bar
 * from zero to its value; the data sets share each x slot side by side.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends Chart<BarData> {

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        List<BarDataSet> sets = getData().getDataSets();
        float barWidth = slotWidth() * 0.8f / Math.max(1, sets.size());
        float baseline = yPos(0);
        dataPaint.setStyle(Paint.Style.FILL);
        for (int s = 0; s < sets.size(); s++) {
            dataPaint.setColor(sets.get(s).getColor());
            for (BarEntry entry : sets.get(s).getEntries()) {
                float left = xPos(entry.getXIndex()) - slotWidth() * 0.4f + s * barWidth;
                float y = yPos(entry.getVal());
                canvas.drawRect(left, Math.min(y, baseline), left + barWidth, Math.max(y, baseline), dataPaint);
            }
        }
    }
}
