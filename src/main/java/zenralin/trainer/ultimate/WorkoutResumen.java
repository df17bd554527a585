/*
 * Mutable holder that computes nothing, so each total is whatever its caller stored. The numeric
 * totals and the last workout's texts are kept apart, with the ultimo_ fields holding ready-made
 * strings.
 */
package zenralin.trainer.ultimate;

/**
 * Totales de un grupo de entrenamientos (semana, mes) y los textos del ultimo entrenamiento.
 */
public class WorkoutResumen {

	private double avg;
	private double best_distance;
	private int cantwk;
	private long cal;
	/**
	 * best_speed is a long while best_distance is a double, so a speed kept here has no fractional
	 * part.
	 */
	private long best_speed;
	private double kilometros;
	/**
	 * Kept as text, so no unit conversion or formatting happens here.
	 */
	private String ultimo_cal;
	private String ultimo_distance;
	private String ultimo_time;

	public void setAvg(double avg) {
		this.avg = avg;
	}

	public double getBest_distance() {
		return best_distance;
	}

	public void setBest_distance(double best_distance) {
		this.best_distance = best_distance;
	}

	public void setCantwk(int cantwk) {
		this.cantwk = cantwk;
	}

	public void setCal(long cal) {
		this.cal = cal;
	}

	public void setBest_speed(long best_speed) {
		this.best_speed = best_speed;
	}

	public double getKilometros() {
		return kilometros;
	}

	public void setKilometros(double kilometros) {
		this.kilometros = kilometros;
	}

	public String getUltimo_cal() {
		return ultimo_cal;
	}

	public void setUltimo_cal(String ultimo_cal) {
		this.ultimo_cal = ultimo_cal;
	}

	public String getUltimo_distance() {
		return ultimo_distance;
	}

	public void setUltimo_distance(String ultimo_distance) {
		this.ultimo_distance = ultimo_distance;
	}

	public String getUltimo_time() {
		return ultimo_time;
	}

	public void setUltimo_time(String ultimo_time) {
		this.ultimo_time = ultimo_time;
	}
}
