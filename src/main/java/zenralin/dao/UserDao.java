/*
 * Keeps one set of mail settings in the user table: an outgoing address and password, an incoming
 * address, and the title, body and subject texts for a message. Only id is generated by the
 * database. The other columns are plain text set through the constructor or setters.
 */
package zenralin.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "user")
public class UserDao {
	/**
	 * There is no setter for id, so it is only filled by ORMLite, from the database on insert or
	 * when reading a row.
	 */
	private @DatabaseField(canBeNull = false, generatedId = true, index = true) int id;
	@DatabaseField String correoout;
	@DatabaseField String passout;
	@DatabaseField String correoin;
	
	public UserDao() {
		super();		
	}
	
	public UserDao(String correoout, String passout, String correoin) {
		super();
		this.correoout= correoout;
        this.passout= passout;
        this.correoin=correoin;
	}

	/**
	 * Joins the three constructor values in order with pipes. For example, x, y and z give x|y|z,
	 * and a null part appears as the text null.
	 */
	public String getProfileFormatted(){
		String aux_str =correoout;
		aux_str +="|";
		aux_str +=passout;
		aux_str +="|";
		aux_str +=correoin;
		return aux_str;
	}
	@DatabaseField String titulo_mail;
	@DatabaseField String cuerpo_mail;
	@DatabaseField String asunto_mail;

	public String getTitulo_mail() {
		return titulo_mail;
	}
	public void setTitulo_mail(String titulo_mail) {
		this.titulo_mail = titulo_mail;
	}
	public String getCuerpo_mail() {
		return cuerpo_mail;
	}
	public void setCuerpo_mail(String cuerpo_mail) {
		this.cuerpo_mail = cuerpo_mail;
	}
	public String getAsunto_mail() {
		return asunto_mail;
	}
	public void setAsunto_mail(String asunto_mail) {
		this.asunto_mail = asunto_mail;
	}
	public String getCorreoout() {
		return correoout;
	}
	public void setCorreoout(String correoout) {
		this.correoout = correoout;
	}
	public String getPassout() {
		return passout;
	}
	public void setPassout(String passout) {
		this.passout = passout;
	}
	public String getCorreoin() {
		return correoin;
	}
	public void setCorreoin(String correoin) {
		this.correoin = correoin;
	}
	public int getId() {
		return id;
	}	

}
