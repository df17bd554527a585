package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's XAxis (the library is not served): the axis under the chart.
 */
public class XAxis extends AxisBase {

    /** Grid lines are always drawn solid here. */
    public void disableGridDashedLine() {
    }
}
