/*
 * Records a timed segment of a workout in the split table and lets splits be sorted by rtime. The
 * fields userid, best and worst carry no DatabaseField annotation, so they live only in memory.
 * Callers must set them after loading, and they are not written when the split is saved.
 */
package zenralin.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "split")
public class SplitDao implements Comparable<SplitDao> {

	private @DatabaseField(canBeNull = false, generatedId = true, index = true) int id;
	private @DatabaseField  int workoutid;
	@DatabaseField int idevento;
	private @DatabaseField double stime;
	private @DatabaseField double rtime;
	private @DatabaseField  int km;
	private int userid;
	private @DatabaseField 	String lat;
	private @DatabaseField 	String lon;

	public int getKm() {
		return km;
	}

	public void setKm(int km) {
		this.km = km;
	}

	public SplitDao(){}
	public SplitDao(int workoutid, int idevento, double stime, double rtime,int km){
		this.workoutid=workoutid;
		this.idevento=idevento;
		this.stime=stime;
		this.rtime=rtime;
		this.km=km;

}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getWorkoutid() {
		return workoutid;
	}

	public void setWorkoutid(int workoutid) {
		this.workoutid = workoutid;
	}
	public int getIdevento() {
		return idevento;
	}
	public void setIdevento(int idevento) {
		this.idevento = idevento;
	}
	public double getStime() {
		return stime;
	}

	public void setStime(double stime) {
		this.stime = stime;
	}
	public double getRtime() {
		return rtime;
	}
	public void setRtime(double rtime) {
		this.rtime = rtime;
	}
	boolean best;
	public boolean isBest() {
		return best;
	}
	public void setBest(boolean best) {
		this.best = best;
	}
	boolean worst;

	public boolean isWorst() {
		return worst;
	}
	public void setWorst(boolean worst) {
		this.worst = worst;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	/**
	 * Orders by rtime ascending using explicit comparisons. For example, rtime 300 against 320
	 * gives -1, so Collections.sort puts the smaller first. A NaN rtime makes both tests false, so
	 * it compares as 0 with everything.
	 */
	@Override
	public int compareTo(SplitDao otro) {
		return (this.rtime < otro.rtime) ? -1 : (this.rtime > otro.rtime) ? 1 : 0;
	}
	 /**
	  * best and worst print either as true or as an empty string, for example
	  * userid:0|wk:5|rtime:300.0| best:true| worst:
	  */
	 @Override
	public String toString() {
		 String isbest="";
		 if(best) isbest= "true";
		 String iswor="";
		 if(worst) iswor= "true";
		 return "userid:"+userid+"|wk:"+workoutid+"|rtime:"+rtime+ "| best:" + isbest+ "| worst:" + iswor  ;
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
}
