package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' CameraUpdate (the maps library needs the Play services app, which no
 * machine here has): a change to the camera, which the plain map view has no use for.
 */
public final class CameraUpdate {

    CameraUpdate() {
    }
}
