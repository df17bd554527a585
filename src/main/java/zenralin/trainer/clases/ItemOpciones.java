package zenralin.trainer.clases;

/**
 * One option of the settings menu (ConfiguracionGeneral): its id and its label.
 */
public class ItemOpciones {

	private int id;
	private String nombre;

	public ItemOpciones(int id, String nombre) {
		this.id = id;
		this.nombre = nombre;
	}

	public int getId() {
		return id;
	}

	public String getNombre() {
		return nombre;
	}

}
