package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' CameraPosition (the maps library needs the Play services app, which no
 * machine here has): where the map looks, how close, turned and tilted.
 */
public final class CameraPosition {

    public static final class Builder {
        private LatLng target = new LatLng(0, 0);
        private float zoom;
        private float bearing;
        private float tilt;

        public Builder() {
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder bearing(float bearing) {
            this.bearing = bearing;
            return this;
        }

        public Builder tilt(float tilt) {
            this.tilt = tilt;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom, tilt, bearing);
        }
    }

    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    private CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }
}
