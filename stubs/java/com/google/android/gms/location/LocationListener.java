package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for Google Play services' location LocationListener (the Play services app is a host no
 * machine here has): receives the fixes that FusedLocationProviderApi hands on.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
