/*
 * Holds the data for one lap of a workout: its number, time, speed, calories, pace, distance,
 * coordinates, best and worst flags and two text builders. Fields are public and also have getters
 * and setters, so callers can use either. Seven of the values can be set through the full
 * constructor; distance, latitude, longitude and both StringBuilders must be set afterwards or
 * keep their defaults.
 */
package zenralin.trainer.resumen;

public class Laps {


	/**
	 * Distance and coordinates stay 0 and both StringBuilders stay null until set.
	 */
	public Laps(int num,float time,float vel,boolean best,float cal,boolean worst,double  ritmo) {

		this.num = num;
		this.time= time;
		this.vel = vel;
		this.best = best;
		this.cal = cal;
		this.worst =worst;
		this.ritmo = ritmo;

	}
	
	/**
	 * Every field keeps its Java default: numbers 0, flags false, builders null.
	 */
	public Laps() {



	}
	
	public float time;
	public int num;
	public double  ritmo,longitude,latitude;
	public float vel,cal,distancia;
	/**
	 * Held by reference; the getters return the same builder, so appending to it changes the lap's
	 * text.
	 */
	public StringBuilder strbuilderTitle,strbuilder1Snippet;
	public boolean best,worst;


	public double  getRitmo() {
		return ritmo;
	}

	public void setRitmo(double  ritmo) {
		this.ritmo = ritmo;
	}


	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public float getTime() {
		return time;
	}

	public void setTime(float time) {
		this.time = time;
	}

	public float getVel() {
		return vel;
	}

	public void setVel(float vel) {
		this.vel = vel;
	}

	public boolean isBest() {
		return best;
	}

	public void setBest(boolean best) {
		this.best = best;
	}

	public float getCal() {
		return cal;
	}

	public void setCal(float cal) {
		this.cal = cal;
	}

	public boolean isWorst() {
		return worst;
	}

	public void setWorst(boolean worst) {
		this.worst = worst;
	}

	public float getDistancia() {
		return distancia;
	}

	public StringBuilder getStrbuilderTitle() {
		return strbuilderTitle;
	}

	public void setStrbuilderTitle(StringBuilder strbuilderTitle) {
		this.strbuilderTitle = strbuilderTitle;
	}

	public StringBuilder getStrbuilder1Snippet() {
		return strbuilder1Snippet;
	}

	public void setStrbuilder1Snippet(StringBuilder strbuilder1Snippet) {
		this.strbuilder1Snippet = strbuilder1Snippet;
	}

	public void setDistancia(float distancia) {
		this.distancia = distancia;
	}

}
