package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;
import android.view.animation.OvershootInterpolator;

/**
 * Stand-in for MPAndroidChart's Easing (the library is not served): the curves a chart animation
 * can follow.
 */
public class Easing {

    public enum EasingOption {
        /** Runs a little past the end and settles back. */
        EaseOutBack;

        public TimeInterpolator getInterpolator() {
            return new OvershootInterpolator();
        }
    }
}
