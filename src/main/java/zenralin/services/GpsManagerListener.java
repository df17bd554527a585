/*
 * Extends the Play services location callback with GPS status events, start and stop notices and a
 * fix query, so one listener receives all of them.
 */
package zenralin.services;

import android.location.GpsStatus;
import android.location.Location;

import com.google.android.gms.location.LocationListener;

/*
 * Listener for the GPS Manager
 */
public interface GpsManagerListener extends LocationListener {

    void onLocationChanged(Location location);

    void onGpsStatusChanged(int event, GpsStatus status);

    void gpsStart();

    void gpsStop();

    boolean hasFix();

}
