package zenralin.trainer.clases;

/**
 * One photo of a workout as the galleries list it: its id, the file or link, like and unlike
 * counts, title, the user who took it, the comment count and the point's date.
 */
public class FotoVO {

	private int id;
	private String link;
	private int like;
	private int unlike;
	private String title;
	private int idUsuario;
	private String name;
	private int cuentaComentarios;
	private String fecha;

	public FotoVO(int id, String link, int like, int unlike, String title, int idUsuario, String name, int cuentaComentarios, String fecha) {
		this.id = id;
		this.link = link;
		this.like = like;
		this.unlike = unlike;
		this.title = title;
		this.idUsuario = idUsuario;
		this.name = name;
		this.cuentaComentarios = cuentaComentarios;
		this.fecha = fecha;
	}

	public int getId() {
		return id;
	}

	public String getLink() {
		return link;
	}

	public int getLike() {
		return like;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}

	/** The number of comments on the photo. */
	public int getCuentaComentarios() {
		return cuentaComentarios;
	}

	public String getFecha() {
		return fecha;
	}
}
