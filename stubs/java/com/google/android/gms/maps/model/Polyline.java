package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Stand-in for Google Maps' Polyline (the maps library needs the Play services app, which no
 * machine here has): a line kept in its map's list until it is removed.
 */
public final class Polyline {

    private final List<Polyline> polylines;

    /** Made by GoogleMap.addPolyline, which gives the list of the map's polylines. */
    public Polyline(PolylineOptions options, List<Polyline> polylines) {
        this.polylines = polylines;
    }

    public void remove() {
        polylines.remove(this);
    }
}
