/*
 * Holds one location sample: coordinates, a time string and a numeric time, an operation label,
 * accuracy and provider. The constructor sets all seven fields together, and each field then has
 * its own getter and setter.
 */
package zenralin.services;

/**
 * Plain holder for one location sample. Fields are package-private, so classes in
 * zenralin.services can read and write them without the accessors.
 */
public class LocationVO {
    double lat;
    double lon;
    String timeStr;
    /**
     * The numeric time is kept apart from timeStr, and each setter changes only its own field, so
     * the class never keeps the two times in step.
     */
    long timeGps;
    String operacion;
    float acu;
    String prov;

    /**
     * Arguments are stored exactly as given, with no checks, so null strings or NaN coordinates
     * pass straight through to the getters.
     */
    public LocationVO(double lat, double lon, String timeStr, long timeGps, String operacion, float acu,
                      String prov) {
        this.lat = lat;
        this.lon = lon;
        this.timeStr = timeStr;
        this.timeGps = timeGps;
        this.operacion = operacion;
        this.acu = acu;
        this.prov = prov;
    }

    public long getTimeGps() {
        return timeGps;
    }

    public void setTimeGps(long timeGps) {
        this.timeGps = timeGps;
    }

    public void setOperacion(String operacion) {
        this.operacion = operacion;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getOperacion() {
        return operacion;
    }

    public float getAcu() {
        return acu;
    }


    public void setAcu(float acu) {
        this.acu = acu;
    }

    public String getProv() {
        return prov;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public double getLat() {

        return lat;
    }

    public double getLon() {
        return lon;
    }
}
