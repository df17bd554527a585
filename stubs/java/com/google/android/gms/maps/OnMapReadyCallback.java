package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' OnMapReadyCallback (the maps library needs the Play services app, which
 * no machine here has).
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
