/*
 * Holds one position sample as a row of the geoposicion table through ORMLite, which maps each
 * annotated field to a column. The table declares no id column, so ORMLite has no primary key to
 * update or delete a single row by.
 */
package zenralin.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "geoposicion")
public class LocationDao {

	@DatabaseField double lat;	
	@DatabaseField double lon;
	@DatabaseField String timeStr;

	/**
	 * timeGps, operacion and battery_level have no getters or setters. Being package-private, they
	 * can only be reached by classes in this package.
	 */
	@DatabaseField String timeGps;

	@DatabaseField String operacion;
	@DatabaseField float acu;
	@DatabaseField String prov;
	@DatabaseField String battery_level;
	@DatabaseField float speed;
	
	public LocationDao(double lat, double lon, String timeStr, String timeGps, String operacion, float acu, String prov,
			String battery_level,float speed) {
		super();
		this.lat = lat;
		this.lon = lon;
		this.timeStr = timeStr;
		this.timeGps = timeGps;
		this.operacion = operacion;
		this.acu = acu;
		this.prov = prov;
		this.battery_level = battery_level;
		this.speed=speed;
	}
	@Override
	public String toString() {
		return "lat:"+lat+" lon:"+lon;
	}

	/**
	 * ORMLite needs a no-argument constructor to create instances when it reads rows back.
	 */
	public LocationDao() {
		super();
	}
	/**
	 * Sets only operacion. The coordinates, accuracy and speed stay 0, and the other strings stay
	 * null.
	 */
	public LocationDao(String operacion) {
		super();
		this.operacion =operacion;
	}
	public float getSpeed() {
		return speed;
	}
	public void setSpeed(float speed) {
		this.speed = speed;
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

	public void setLat(double lat) {
		this.lat = lat;
	}	
	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}
	

}
