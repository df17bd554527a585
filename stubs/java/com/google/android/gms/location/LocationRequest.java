package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationRequest (the Play services app is a host no machine
 * here has): how often and after how much movement fixes are wanted.
 */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval;
    long fastestInterval;
    float smallestDisplacement;
    int priority;

    public void setInterval(long millis) {
        interval = millis;
    }

    public void setFastestInterval(long millis) {
        fastestInterval = millis;
    }

    public void setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
