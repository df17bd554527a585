package zenralin.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Un tema (cancion) de un album, tabla "tema".
 */
@DatabaseTable(tableName = "tema")
public class TemaDao {

	private @DatabaseField(canBeNull = false, generatedId = true, index = true) int id;
	private @DatabaseField String album;
	private @DatabaseField String nombreArchivo;
	private @DatabaseField String pathArchivo;
	private @DatabaseField int rank;

	public TemaDao() {}

	public int getId() {
		return id;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getNombreArchivo() {
		return nombreArchivo;
	}

	public void setNombreArchivo(String nombreArchivo) {
		this.nombreArchivo = nombreArchivo;
	}

	public String getPathArchivo() {
		return pathArchivo;
	}

	public void setPathArchivo(String pathArchivo) {
		this.pathArchivo = pathArchivo;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	/** The song's file name: the row text of the playlist screens, which they match back to the song. */
	@Override
	public String toString() {
		return nombreArchivo;
	}
}
