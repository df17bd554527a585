/*
 * Holds six preformatted text values for a workout summary (date, distance, duration, calories,
 * speed and pace) behind plain getters and setters. Each field starts as an empty string, so a
 * getter returns null only after null was passed in.
 */
package zenralin.reportes.workout_cards;

public class ResumenEntrenamientoStrings {

	String Fecha="";
	String tmpDistancia="";
	String tmpDuracion="";
	String tmpCalorias="";
	String tmpVelocidad="";
	String tmpRitmo="";

	/**
	 * Leaves every field empty, to be filled through the setters.
	 */
	public ResumenEntrenamientoStrings() {
		
	}

	/**
	 * Stores the six values as given, in the same order as the fields.
	 */
	public ResumenEntrenamientoStrings(String fecha, String tmpDistancia,
			String tmpDuracion, String tmpCalorias, String tmpVelocidad,
			String tmpRitmo) {
		super();
		Fecha = fecha;
		this.tmpDistancia = tmpDistancia;
		this.tmpDuracion = tmpDuracion;
		this.tmpCalorias = tmpCalorias;
		this.tmpVelocidad = tmpVelocidad;
		this.tmpRitmo = tmpRitmo;
	}

	public String getFecha() {
		return Fecha;
	}

	public void setFecha(String fecha) {
		Fecha = fecha;
	}

	public String getTmpDistancia() {
		return tmpDistancia;
	}

	public void setTmpDistancia(String tmpDistancia) {
		this.tmpDistancia = tmpDistancia;
	}

	public String getTmpDuracion() {
		return tmpDuracion;
	}

	public void setTmpDuracion(String tmpDuracion) {
		this.tmpDuracion = tmpDuracion;
	}

	public String getTmpCalorias() {
		return tmpCalorias;
	}

	public void setTmpCalorias(String tmpCalorias) {
		this.tmpCalorias = tmpCalorias;
	}

	public String getTmpVelocidad() {
		return tmpVelocidad;
	}

	public void setTmpVelocidad(String tmpVelocidad) {
		this.tmpVelocidad = tmpVelocidad;
	}

	public String getTmpRitmo() {
		return tmpRitmo;
	}

	public void setTmpRitmo(String tmpRitmo) {
		this.tmpRitmo = tmpRitmo;
	}
	
}
