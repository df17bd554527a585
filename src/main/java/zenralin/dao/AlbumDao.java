/*
 * ORMLite row for one album: a generated id and a name, which toString returns as its display
 * text.
 */
package zenralin.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Un album (lista de temas) del usuario, tabla "album".
 */
@DatabaseTable(tableName = "album")
public class AlbumDao {

	/**
	 * Stays 0 until ORMLite assigns it on insert; there is no setter.
	 */
	private @DatabaseField(canBeNull = false, generatedId = true, index = true) int id;
	private @DatabaseField String album;

	public AlbumDao() {}

	public int getId() {
		return id;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	@Override
	public String toString() {
		return album;
	}
}
