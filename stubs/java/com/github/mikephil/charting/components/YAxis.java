package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's YAxis (the library is not served): a value axis on the left or
 * right of the chart.
 */
public class YAxis extends AxisBase {
}
