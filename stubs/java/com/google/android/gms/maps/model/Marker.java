package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Stand-in for Google Maps' Marker (the maps library needs the Play services app, which no machine
 * here has): a marker kept in its map's list until it is removed.
 */
public final class Marker {

    private final List<Marker> markers;
    private final String title;
    private final String snippet;

    /** Made by GoogleMap.addMarker, which gives the list of the map's markers. */
    public Marker(MarkerOptions options, List<Marker> markers) {
        this.markers = markers;
        this.title = options.title;
        this.snippet = options.snippet;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void remove() {
        markers.remove(this);
    }
}
