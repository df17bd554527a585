/*
 * Stores one recorded track point in the puntos table through ORMLite: coordinates kept as text,
 * timing, speed, distance from the previous point, calories and grouping columns. An instance is
 * filled either by one of the two constructors or field by field through setters, and the database
 * fills id when a row is created. Neither constructor sets altitude, the seconds counters,
 * satcount, globalkm, workoutid, color, the group ids, auxInt or enpausa, so these keep their Java
 * defaults (0 or false) until a setter runs.
 */
package zenralin.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "puntos")
public class PuntosDao {

	/**
	 * generatedId makes the database assign this value on insert, and ORMLite copies it back into
	 * the object. New points therefore leave it at 0.
	 */
	private @DatabaseField(canBeNull = false, generatedId = true, index = true) int id;

	/**
	 * Starts as an empty string rather than null, so a freshly built point stores an empty pic
	 * column.
	 */
	private @DatabaseField
	String pic = "";

	private @DatabaseField
	String lat;
	private @DatabaseField
	String lon;
	private @DatabaseField
	String date;
	private @DatabaseField
	int provider;
	private @DatabaseField
	String globaltime;
	private @DatabaseField
	double speed;
	private @DatabaseField	float distanciaPtoAnterior ;
	private @DatabaseField	float calories ;

	private @DatabaseField	int groupId1 ;
	private @DatabaseField	int groupId2 ;
	private @DatabaseField	int groupId3 ;
	private @DatabaseField	int auxInt ;
	private @DatabaseField	String auxStr ="";

	/**
	 * Concatenating with an empty string returns the stored text. If auxStr was set to null, the
	 * result is the four-character text null, not a null reference.
	 */
	public String getAuxStr() {
		return ""+auxStr;
	}
	public void setAuxStr(String auxStr) {
		this.auxStr = auxStr;
	}
	public int getAuxInt() {
		return auxInt;
	}
	public void setAuxInt(int auxInt) {
		this.auxInt = auxInt;
	}
	public int getGroupId3() {
		return groupId3;
	}
	public void setGroupId3(int groupId3) {
		this.groupId3 = groupId3;
	}
	public int getGroupId2() {
		return groupId2;
	}
	public void setGroupId2(int groupId2) {
		this.groupId2 = groupId2;
	}
	public int getGroupId1() {
		return groupId1;
	}
	public void setGroupId1(int groupId1) {
		this.groupId1 = groupId1;
	}
	public float getCalories() {
		return calories;
	}
	public void setCalories(float calories) {
		this.calories = calories;
	}
	/**
	 * ORMLite uses this constructor to create instances when reading rows. Every field stays at
	 * its initializer or Java default until the row's values are set.
	 */
	public PuntosDao() {
		super();
	}
	public float getDistanciaPtoAnterior() {
		return distanciaPtoAnterior;
	}
	public void setDistanciaPtoAnterior(float distanciaPtoAnterior) {
		this.distanciaPtoAnterior = distanciaPtoAnterior;
	}
	private @DatabaseField
	double altitude;
	private @DatabaseField long segundos ;
	private @DatabaseField	int satcount ;
	private @DatabaseField
	long segundosparciales ;
	private @DatabaseField
	double globalkm;

	/**
	 * Sets the eight core values. ritmo stays 0, unlike the constructor below, which takes it as a
	 * ninth argument.
	 */
	public PuntosDao(String lat,String lon,String date,int prv, String globaltime, double speed, float distanciaPtoAnterior, float calories) {
		super();
		this.lat = lat;
		this.lon = lon;
		this.date = date;
		this.provider = prv;
		this.globaltime = globaltime;
		this.speed = speed;
		this.distanciaPtoAnterior = distanciaPtoAnterior;
		this.calories = calories;
	}

	public int getSatcount() {
		return satcount;
	}
	public void setSatcount(int satcount) {
		this.satcount = satcount;
	}
	public long getSegundos() {
		return segundos;
	}
	public void setSegundos(long segundos) {
		this.segundos = segundos;
	}
	/**
	 * Joins date, speed and globaltime with single spaces. The speed prints as a double, for
	 * example 3.5.
	 */
	@Override
	public String toString() {
		return date +" "+speed+" " + globaltime;
	}
	private @DatabaseField int workoutid;
	private @DatabaseField int color;
	private @DatabaseField double ritmo;

	private @DatabaseField boolean enpausa;




	/**
	 * Makes the same assignments as the eight-argument constructor, plus ritmo. The mysqlDateTime
	 * argument is stored in globaltime.
	 */
	public PuntosDao(String lat, String lon, String date, int prv,
					 String mysqlDateTime, double speed, float distanciaPtoAnterior,
					 float calories, double ritmo) {

		this.lat = lat;
		this.lon = lon;
		this.date = date;
		this.provider = prv;
		this.globaltime = mysqlDateTime;
		this.speed = speed;
		this.distanciaPtoAnterior = distanciaPtoAnterior;
		this.calories = calories;
		 this.ritmo = ritmo;
	}
	public String getGlobaltime() {
		return globaltime;
	}
	public void setGlobaltime(String global_time) {
		this.globaltime = global_time;
	}
	public double getGlobalkm() {
		return globalkm;
	}
	public void setGlobalkm(double globalkm) {
		this.globalkm = globalkm;
	}
	public int getProvider() {
		return provider;
	}
	public void setProvider(int provider) {
		this.provider = provider;
	}
	public double getAltitude() {
		return altitude;
	}
	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}
	public double getSpeed() {
		return speed;
	}
	public void setSpeed(double speed) {
		this.speed = speed;
	}
	public int getWorkoutid() {
		return workoutid;
	}
	public void setWorkoutid(int historicoId) {
		this.workoutid = historicoId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * As with getAuxStr, a pic set to null comes back as the text null.
	 */
	public String getPic() {
		return ""+pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}



	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public double getRitmo() {
		return ritmo;
	}

	public void setRitmo(double ritmo) {
		this.ritmo = ritmo;
	}

	public long getSegundosparciales() {
		return segundosparciales;
	}

	public void setSegundosparciales(long segundosparciales) {
		this.segundosparciales = segundosparciales;
	}

	public boolean isEnpausa() {
		return enpausa;
	}

	public void setEnpausa(boolean enpausa) {
		this.enpausa = enpausa;
	}
}
