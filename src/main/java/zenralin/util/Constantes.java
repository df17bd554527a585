package zenralin.util;

import android.os.Environment;

/**
 * Constantes compartidas: carpeta de trabajo en la tarjeta, claves de preferencias, claves de los
 * comandos que LocationService envia por broadcast y limites de puntos dibujados.
 */
public class Constantes {

	/** Carpeta de trabajo de la app; termina en "/". */
	public static final String RUTA_COMPLETA = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZenralinTrainer/";
	public static final String DB_BACKUP_FILENAME = "trainer_backup";
	public static final String DB_IMPORT_FILENAME = "trainer_import.sqlite";

	public static final String KEY_GUARDAR_NIVEL = "KEY_GUARDAR_NIVEL";
	public static final String KEY_TIPOCONTROLES = "KEY_TIPOCONTROLES";
	/** El id de usuario que ServicioRegistro guarda. */
	public static final String KEY_USUARIO_CREADO = "KEY_REGISTRATION_USERID";

	public static final String ADSMOB_ID_INTERSTITIALAD = "ca-app-pub-0000000000000000/0000000000";

	public static final String MODE_COMANDOPS_GPS = "MODE_COMANDOPS_GPS";
	public static final String MODE_COMANDOPS_GPSSTATUSLEVEL = "MODE_COMANDOPS_GPSSTATUSLEVEL";
	public static final String MODE_COMANDOPS_SINGPS = "MODE_COMANDOPS_SINGPS";

	public static final int MAXIMO_PUNTOS_DIBUJO_RUTA = 500;
	public static final int MAXIMO_PUNTOS_DIBUJO_STATS = 20;
}
