package zenralin.util;

import zenralin.dao.UserWorkoutDao;
import zenralin.data.DataSQLiteHelper;
import zenralin.data.DatabaseManager;
import zenralin.trainer.clases.HttpFileUploader;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Sends the app's database file to the support server, the same way photos are uploaded:
 * user id, "200", file name and title (here the registered user name) as fields, then the file.
 */
public class EnvioBaseDatos {

	private Context mContext;
	private DatabaseManager manager;

	public EnvioBaseDatos(Context mContext, DatabaseManager manager) {
		this.mContext = mContext;
		this.manager = manager;
	}

	/**
	 * Runs on the calling thread. A failed send throws.
	 */
	public void EnviarBase() throws IOException {
		File db = mContext.getDatabasePath(DataSQLiteHelper.DATABASE_NAME);
		String usuario = Util.LoadPreferences(Constantes.KEY_USUARIO_CREADO, "-1", mContext);
		String nombre = "";
		UserWorkoutDao user = manager.getUserWorkoutDao();
		if (user != null) {
			nombre = user.getUserName();
		}
		String[] items = {usuario, "200", db.getName(), nombre};
		HttpFileUploader htfu = new HttpFileUploader("https://trainer-server.example/ws_subebasedatos.php",
				"", db.getName(), items);
		htfu.doStart(new FileInputStream(db));
	}
}
