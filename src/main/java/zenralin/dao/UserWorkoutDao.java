/*
 * Describes an account in the UserWorkout table: name, mail address and passwords, device and
 * country, message texts with a frequency, a time zone, a start date and two flags. The two
 * constructors fill different subsets of these. Both set userId to 0 and set mensaje, titulo and
 * asunto to empty strings, so those columns hold text rather than null. registrationUserId has no
 * DatabaseField annotation, so it is kept only in memory and never written to the table.
 */
package zenralin.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "UserWorkout")
public class UserWorkoutDao{
	private static final long serialVersionUID = 2L;

	@DatabaseField(generatedId = true, index = true) private int id;
	@DatabaseField private int userId;
	/**
	 * userName, correoEnvio, password and password_envio are declared canBeNull = false, so
	 * inserting a row with any of them null is refused by the database. The three-argument
	 * constructor leaves password_envio null, so it has to be set before saving.
	 */
	@DatabaseField(canBeNull = false) String userName;
	@DatabaseField(canBeNull = false) String correoEnvio;
	@DatabaseField(canBeNull = false) String password;
	@DatabaseField(canBeNull = false) String password_envio;
	@DatabaseField(canBeNull = true) 	String deviceId;
	@DatabaseField(canBeNull = true) 	String countryCode;
	@DatabaseField(canBeNull = true) 	String mensaje;
	@DatabaseField(canBeNull = true) 	String titulo;
	/**
	 * Declared canBeNull = true, but as a primitive int it always holds a number and is written as
	 * 0 when unset.
	 */
	@DatabaseField(canBeNull = true) 	int frecuencia;
	@DatabaseField(canBeNull = true) 	String asunto;

	@DatabaseField	String timeZoneId;

	@DatabaseField	private String dateInit;

	@DatabaseField private boolean isPro;

	@DatabaseField private boolean isRegistered;

	private String registrationUserId;
	/**
	 * A package-private no-argument constructor, which ORMLite calls reflectively when it reads
	 * rows.
	 */
	UserWorkoutDao() {}

	/**
	 * Fills the three identity fields and sets the message fields and timeZoneId to empty values.
	 * dateInit, deviceId, countryCode and password_envio stay null, and both flags stay false.
	 */
	public UserWorkoutDao(String userName, String mail, String pass) {
		userId = 0;
		this.userName = userName;
		this.correoEnvio = mail;
		this.password = pass;
		mensaje="";
		titulo="";
		frecuencia=0;
		asunto="";
		timeZoneId ="";

	}
	/**
	 * Also sets dateInit, isRegistered, password_envio and countryCode from the arguments.
	 * timeZoneId and deviceId stay null here.
	 */
	public UserWorkoutDao(String userName, String mail, String pass, String dateInit, boolean ispro, boolean isRegistered,String password_envio, String countryCode) {
		userId = 0;
		this.userName = userName;
		this.correoEnvio = mail;
		this.password = pass;
		this.dateInit = dateInit;
		this.isPro = false;
		mensaje="";
		titulo="";
		frecuencia=0;
		asunto="";
		this.isRegistered = isRegistered;
		 this.password_envio = password_envio;
		this.countryCode = countryCode;
	}
	public String getRegistrationUserId() {
		return registrationUserId;
	}
	public void setRegistrationUserId(String registrationUserId) {
		this.registrationUserId = registrationUserId;
	}
public String getCountryCode() {
		return countryCode;
	}
public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getTimeZoneId() {
		return timeZoneId;
	}

	public void setTimeZoneId(String timeZoneId) {
		this.timeZoneId = timeZoneId;
	}

	public String getPassword_envio() {
		return password_envio;
	}
	public void setPassword_envio(String password_envio) {
		this.password_envio = password_envio;
	}
public String getDeviceId() {
	return deviceId;
}
public void setDeviceId(String deviceId) {
	this.deviceId = deviceId;
}




	public boolean isRegistered() {
		return isRegistered;
	}

	public void setRegistered(boolean isRegistered) {
		this.isRegistered = isRegistered;
	}

	public String getDateInit() {
		return dateInit;
	}

	public void setDateInit(String dateInit) {
		this.dateInit = dateInit;
	}

	public boolean isPro() {
		return isPro;
	}

	public void setPro(boolean isPro) {
		this.isPro = isPro;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCorreoEnvio() {
		return correoEnvio;
	}

	public void setCorreoEnvio(String correoEnvio) {
		this.correoEnvio = correoEnvio;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMensaje() {
		return mensaje;
	}

	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public int getFrecuencia() {
		return frecuencia;
	}

	public void setFrecuencia(int frecuencia) {
		this.frecuencia = frecuencia;
	}

	public String getAsunto() {
		return asunto;
	}

	public void setAsunto(String asunto) {
		this.asunto = asunto;
	}


}
