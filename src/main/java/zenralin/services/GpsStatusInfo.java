package zenralin.services;

import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.os.SystemClock;

/**
 * Reads a GpsStatus snapshot for LocationService: how many satellites the receiver used in its
 * last fix, and whether a fix already held is still current.
 */
public class GpsStatusInfo {

    /**
     * A held fix counts as lost when no location arrived for this long. Updates come every 3 s
     * while moving, so this allows a few missed ones.
     */
    private static final long FIX_TIMEOUT_MS = 10 * 1000;

    private int satUsedInFixCount = 0;

    /**
     * A null status (no permission or no GPS) counts no satellites.
     */
    public GpsStatusInfo(GpsStatus status) {
        if (status != null) {
            for (GpsSatellite sat : status.getSatellites()) {
                if (sat.usedInFix()) {
                    satUsedInFixCount++;
                }
            }
        }
    }

    public int getSatUsedInFixCount() {
        return satUsedInFixCount;
    }

    /**
     * gotFix is the fix state held so far, lastLocationMillis the elapsedRealtime of the last
     * location update and event the GpsStatus event received. The first fix event always gives
     * a fix; otherwise a held fix stays while the last update is recent, and without one the
     * answer is false, so the caller counts satellites.
     */
    public static boolean checkFix(boolean gotFix, long lastLocationMillis, int event) {
        if (event == GpsStatus.GPS_EVENT_FIRST_FIX) {
            return true;
        }
        if (!gotFix) {
            return false;
        }
        return (SystemClock.elapsedRealtime() - lastLocationMillis) < FIX_TIMEOUT_MS;
    }
}
