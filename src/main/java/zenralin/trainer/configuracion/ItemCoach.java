package zenralin.trainer.configuracion;

/**
 * One coach option: its title, its description and whether the coach reports it.
 */
public class ItemCoach {

	private String titulo;
	private String desc;
	private boolean selected;

	public ItemCoach(String titulo, String desc, boolean selected) {
		this.titulo = titulo;
		this.desc = desc;
		this.selected = selected;
	}

	public String getTitulo() {
		return titulo;
	}

	public String getDesc() {
		return desc;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
