/*
 * Summarises one workout in the workout table. It holds distance, duration, speed, pace and
 * calories as text, start and finish times, upload markers, picture data, naming, calendar buckets
 * and an event id. Values go in only through setters, since the class has only Java's implicit
 * constructor, which ORMLite uses when reading rows. registrationUserId, userid and isSelected
 * have no DatabaseField annotation, so they exist only in memory.
 */
package zenralin.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "workout")
public class WorkoutDao {
	
	/**
	 * Assigned by the database on insert and copied back into the object by ORMLite. New workouts
	 * leave it at 0.
	 */
	private @DatabaseField(canBeNull = false, generatedId = true, index = true) int id;
	private @DatabaseField String distance;
	private @DatabaseField String duration;
	private @DatabaseField String maxSpeed;
	private @DatabaseField String avgPace;
	private @DatabaseField String calories;
	private @DatabaseField String dateStart;
	private @DatabaseField String typeWorkout;
	private @DatabaseField String dateFinish;
	/**
	 * The upload markers, picture fields, localname and description start as empty strings, so a
	 * new workout writes empty text instead of null to these columns.
	 */
	private @DatabaseField String uploaded = "";
	private @DatabaseField String uploadedfb = "";
	private @DatabaseField String pic = "";
	private @DatabaseField int cant_pic = 0;
	private @DatabaseField String localname = "";
	private @DatabaseField String description = "";
	/**
	 * Two defaults are in play here. The -1 is the column default in the table definition ORMLite
	 * generates, while an instance built in Java starts at 0. The same pairing holds for month and
	 * year.
	 */
	private @DatabaseField(defaultValue = "-1") int weekOfYear = 0;
	private @DatabaseField(defaultValue = "-1") int month = 0;
	private @DatabaseField(defaultValue = "-1") int year = 0;
	/**
	 * Package-private, like idevento, codversionapp and iso3166country, yet still persisted. Code
	 * in this package can change these fields without going through the accessors below.
	 */
	@DatabaseField long durationvalor;
	private @DatabaseField double ritmo;
	/**
	 * Not annotated, so ORMLite neither stores nor loads it. The same holds for userid and
	 * isSelected, which a caller must set again after each load.
	 */
	private String registrationUserId;
	@DatabaseField	int idevento;
	private int userid;
	private boolean isSelected;
	@DatabaseField	String codversionapp;
	@DatabaseField	String iso3166country;
	public String getRegistrationUserId() {
		return registrationUserId;
	}
	public void setRegistrationUserId(String registrationUserId) {
		this.registrationUserId = registrationUserId;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public String getUploaded() {
		return uploaded;
	}
	public void setUploaded(String uploaded) {
		this.uploaded = uploaded;
	}
	public String getUploadedfb() {
		return uploadedfb;
	}
	public void setUploadedfb(String uploadedfb) {
		this.uploadedfb = uploadedfb;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public int getCant_pic() {
		return cant_pic;
	}
	public void setCant_pic(int cant_pic) {
		this.cant_pic = cant_pic;
	}
	public String getLocalname() {
		return localname;
	}
	public void setLocalname(String localname) {
		this.localname = localname;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getMaxSpeed() {
		return maxSpeed;
	}
	public void setMaxSpeed(String maxSpeed) {
		this.maxSpeed = maxSpeed;
	}
	public String getAvgPace() {
		return avgPace;
	}
	public void setAvgPace(String avgPace) {
		this.avgPace = avgPace;
	}
	public String getCalories() {
		return calories;
	}
	public void setCalories(String calories) {
		this.calories = calories;
	}
	public String getDateStart() {
		return dateStart;
	}
	public void setDateStart(String dateStart) {
		this.dateStart = dateStart;
	}
	public String getTypeWorkout() {
		return typeWorkout;
	}
	public void setTypeWorkout(String typeWorkout) {
		this.typeWorkout = typeWorkout;
	}
	public String getDateFinish() {
		return dateFinish;
	}
	public void setDateFinish(String dateFinish) {
		this.dateFinish = dateFinish;
	}
	/**
	 * Builds a bracketed key=value list with a StringBuilder. weekOfYear, month, year,
	 * durationvalor, ritmo, idevento, codversionapp and iso3166country are left out, while the
	 * in-memory isSelected is included. Null strings print as null.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("[id=");
		builder.append(id);
		builder.append(", distance=");
		builder.append(distance);
		builder.append(", duration=");
		builder.append(duration);
		builder.append(", maxSpeed=");
		builder.append(maxSpeed);
		builder.append(", avgPace=");
		builder.append(avgPace);
		builder.append(", calories=");
		builder.append(calories);
		builder.append(", dateStart=");
		builder.append(dateStart);
		builder.append(", typeWorkout=");
		builder.append(typeWorkout);
		builder.append(", dateFinish=");
		builder.append(dateFinish);
		builder.append(", uploaded=");
		builder.append(uploaded);
		builder.append(", uploadedfb=");
		builder.append(uploadedfb);
		builder.append(", pic=");
		builder.append(pic);
		builder.append(", cant_pic=");
		builder.append(cant_pic);
		builder.append(", localname=");
		builder.append(localname);
		builder.append(", description=");
		builder.append(description);
		builder.append(", isSelected=");
		builder.append(isSelected);
		builder.append("]");
		return builder.toString();
	}

	public int getWeekOfYear() {
		return weekOfYear;
	}

	public void setWeekOfYear(int weekOfYear) {
		this.weekOfYear = weekOfYear;
	}
	public int getMonth() {
		return month;
	}
	public void setMonth(int month) {
		this.month = month;
	}
	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}


	public int getUserid() {
		return userid;
	}


	public void setUserid(int userid) {
		this.userid = userid;
	}



	public long getDurationvalor() {
		return durationvalor;
	}
	public void setDurationvalor(long durationvalor) {
		this.durationvalor = durationvalor;
	}
	public int getIdevento() {
		return idevento;
	}
	public void setIdevento(int idevento) {
		this.idevento = idevento;
	}
	public double getRitmo() {
		return ritmo;
	}
	public void setRitmo(double ritmo) {
		this.ritmo = ritmo;
	}
	public String getCodversionapp() {
		return codversionapp;
	}
	public void setCodversionapp(String codversionapp) {
		this.codversionapp = codversionapp;
	}
	public String getIso3166country() {
		return iso3166country;
	}
	public void setIso3166country(String iso3166country) {
		this.iso3166country = iso3166country;
	}

}
